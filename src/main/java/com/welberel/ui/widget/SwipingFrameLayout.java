/*
 * FrameLayout that, as a touch listener, turns a horizontal drag of more than 100 pixels between
 * finger down and finger up into a left or right swipe callback. onTouch gets events only from
 * views it is set on with setOnTouchListener.
 */
package com.welberel.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipingFrameLayout extends FrameLayout implements View.OnTouchListener {

    public void setOnSwipeListener(OnSwipeListener onSwipeListener) {
        this.onSwipeListener = onSwipeListener;
    }

    private OnSwipeListener onSwipeListener;
    // Kept from the touch-down, so the ACTION_UP distance is measured from the touch-down point.
    private int offset_x = 0;

    public SwipingFrameLayout(Context context) {
        super(context);
    }

    public SwipingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipingFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        int maxSwipeX = 100;
        int min_distance = -maxSwipeX;
        int max_distance = maxSwipeX;

        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            offset_x = (int) motionEvent.getX();
            // Consuming the down event is what makes the view deliver the later up event.
            return true;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // Runs on every release, swipe or not, so a swipe also counts as a click.
            view.performClick();
            int distance = ((int) motionEvent.getX()) - offset_x;

            // Exactly 100 pixels either way is neither swipe; down at x=50 and up at x=200 give
            // distance 150, a right swipe.
            if (distance > max_distance) {
                //swipe right
                if (onSwipeListener != null) {
                    onSwipeListener.onSwipeRight();
                }
            } else if (distance < min_distance) {
                //swipe left
                if (onSwipeListener != null) {
                    onSwipeListener.onSwipeLeft();
                }
            }
            return true;
        }

        return false;
    }

    public interface OnSwipeListener {
        void onSwipeLeft();

        void onSwipeRight();
    }
}
