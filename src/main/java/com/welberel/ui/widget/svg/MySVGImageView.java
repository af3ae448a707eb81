/*
 * SVG image view that keeps a drawing color, style, size and background color, a draw listener and
 * a list of drawables that cleanPage empties. The background setter stores the color before
 * applying it.
 */
package com.welberel.ui.widget.svg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.caverock.androidsvg.SVGImageView;
import com.welberel.ui.widget.svg.fabricview.CDrawable;

import java.util.ArrayList;

public class MySVGImageView extends SVGImageView {
    /**
     * Defaults: opaque black color, stroke style, size 5 and an opaque white background.
     */
    private int mColor = 0xFF000000;
    private Paint.Style mStyle = Paint.Style.STROKE;
    private float mSize = 5;
    private int mBackgroundColor = 0xFFFFFFFF;
    private OnDrawListener drawListener;

    public interface OnDrawListener {

        void onDraw(String svgPath);

    }


    private ArrayList<CDrawable> mDrawableList = new ArrayList<>();

    /**
     * Field initializers run before this body, so the background set here is the white default;
     * the constructors taking attributes skip these steps.
     */
    public MySVGImageView(Context context) {
        super(context);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setBackgroundColor(mBackgroundColor);
    }

    public MySVGImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MySVGImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnDrawListener(OnDrawListener drawListener){
        this.drawListener = drawListener;
    }

    /**
     * Lets subclasses reach the listener set through setOnDrawListener.
     */
    protected OnDrawListener getDrawListener(){
        return this.drawListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void cleanPage() {
        while (!mDrawableList.isEmpty()) {
            mDrawableList.remove(0);
        }
        // Requests a redraw once the list is empty.
        invalidate();
    }

    /**
     * Stores the color and applies it through the View implementation.
     */
    public void setBackgroundColor(int backgroundColor) {
        mBackgroundColor = backgroundColor;
        super.setBackgroundColor(backgroundColor);
    }
}
