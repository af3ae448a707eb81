/*
 * Turns a press and release on a view into one of four swipe callbacks. ACTION_DOWN records the
 * start point, and ACTION_UP measures the distance travelled. If that distance exceeds
 * MIN_DISTANCE pixels along an axis, the matching OnSwipeListener method is called. The listener
 * must be non-null by the time an ACTION_UP arrives, because it is called without a check.
 */
package com.welberel.ui.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 *
 * Touch listener para RelativeLayouts
 */
public class RelativeLayoutTouchListener implements View.OnTouchListener {

    static final String logTag = "ActivitySwipeDetector";
    private OnSwipeListener swipeListener;
    /**
     * Threshold in the view's touch coordinates (pixels); a travel of exactly 100 does not count
     * as a swipe.
     */
    static final int MIN_DISTANCE = 100;
    private float downX, upX;
    private float downY, upY;

    public RelativeLayoutTouchListener(OnSwipeListener activity) {
        this.swipeListener = activity;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        this.swipeListener = listener;
    }

    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = event.getX();
                downY = event.getY();
                // Consuming ACTION_DOWN is what makes the view keep delivering the rest of the
                // gesture, including ACTION_UP, to this listener.
                return true;
            }
            case MotionEvent.ACTION_UP: {
                upX = event.getX();
                upY = event.getY();

                // Deltas are start minus end, so a negative deltaX means the finger moved right:
                // down at 50 and up at 200 gives -150, which triggers onLeftToRight.
                float deltaX = downX - upX;
                float deltaY = downY - upY;

                if (Math.abs(deltaX) > MIN_DISTANCE) {
                    if (deltaX < 0) {
                        swipeListener.onLeftToRight();
                        return true;
                    }
                    if (deltaX > 0) {
                        swipeListener.onRightToLeft();
                        return true;
                    }
                }

                // Horizontal movement is checked first, so a diagonal swipe past the threshold on
                // both axes reports only the horizontal direction.
                if (Math.abs(deltaY) > MIN_DISTANCE) {
                    if (deltaY < 0) {
                        swipeListener.onTopToBottom();
                        return true;
                    }
                    if (deltaY > 0) {
                        swipeListener.onBottomToTop();
                        return true;
                    }
                }

                return false;
            }
        }
        // Other actions, such as ACTION_MOVE, are left unconsumed.
        return false;
    }

    public interface OnSwipeListener {
        public void onRightToLeft();
        public void onLeftToRight();
        public void onTopToBottom();
        public void onBottomToTop();
    }

}
