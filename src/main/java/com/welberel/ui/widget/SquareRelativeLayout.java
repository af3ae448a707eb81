/*
 * RelativeLayout that measures itself as a square.
 */
package com.welberel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Square: both dimensions get the measure spec of the smaller size.
 */
public class SquareRelativeLayout extends RelativeLayout {
    public SquareRelativeLayout(Context context) {
        super(context);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes the whole spec of the smaller side, mode included: width 400 exactly and height
        // 300 at most both become 300 at most. Equal sizes keep the width spec.
        int size = MeasureSpec.getSize(widthMeasureSpec) > MeasureSpec.getSize(heightMeasureSpec) ? heightMeasureSpec : widthMeasureSpec;
        super.onMeasure(size, size);
    }
}
