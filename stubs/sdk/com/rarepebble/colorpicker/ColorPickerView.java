// Stand-in for the HSV colour-picker library, which no registry here serves: a small view showing a
// hue band (left to right) over a brightness ramp (top to bottom); a touch picks the colour under
// the finger, and a strip at the bottom shows the colour picked.
package com.rarepebble.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerView extends View {
    private static final int STEPS = 36;
    private final Paint paint = new Paint();
    private int color = Color.BLACK;

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public int getColor() {
        return color;
    }

    private int colorAt(float x, float y, float width, float height) {
        float hue = 360f * Math.max(0, Math.min(x, width - 1)) / width;
        float value = 1f - Math.max(0, Math.min(y, height - 1)) / height;
        return Color.HSVToColor(new float[]{hue, 1f, value});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float bandHeight = getHeight() * 0.8f;
        if (event.getY() < bandHeight) {
            setColor(colorAt(event.getX(), event.getY(), getWidth(), bandHeight));
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float bandHeight = getHeight() * 0.8f;
        float cellWidth = (float) getWidth() / STEPS, cellHeight = bandHeight / STEPS;
        for (int i = 0; i < STEPS; i++) {
            for (int j = 0; j < STEPS; j++) {
                paint.setColor(colorAt(i * cellWidth, j * cellHeight, getWidth(), bandHeight));
                canvas.drawRect(i * cellWidth, j * cellHeight, (i + 1) * cellWidth, (j + 1) * cellHeight, paint);
            }
        }
        paint.setColor(color);
        canvas.drawRect(0, bandHeight, getWidth(), getHeight(), paint);
    }
}
