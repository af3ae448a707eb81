package com.welberel.testing;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** A finger on the screen. */
public final class Draw {

    private Draw() {
    }

    /** A straight stroke at height y, from x1 through the middle to x2. */
    public static void stroke(View pad, float x1, float x2, float y) {
        // The middle point gives the view at least one ACTION_MOVE between the down and the up.
        touch(pad, MotionEvent.ACTION_DOWN, x1, y);
        touch(pad, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, y);
        touch(pad, MotionEvent.ACTION_UP, x2, y);
    }

    /** A quick horizontal swipe from x1 to x2 at height y, 100 ms long. */
    public static void swipe(View view, float x1, float x2, float y) {
        long t = SystemClock.uptimeMillis();
        // All three events share one downTime; their event times are 0, 50 and 100 ms after it.
        touch(view, t, t, MotionEvent.ACTION_DOWN, x1, y);
        touch(view, t, t + 50, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, y);
        touch(view, t, t + 100, MotionEvent.ACTION_UP, x2, y);
    }

    public static void touch(View pad, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // A single event whose downTime equals its event time.
        touch(pad, t, t, action, x, y);
    }

    private static void touch(View view, long downTime, long time, int action, float x, float y) {
        MotionEvent e = MotionEvent.obtain(downTime, time, action, x, y, 0);
        view.dispatchTouchEvent(e);
        // Handed back to the pool after dispatch, so a view must not keep the event.
        e.recycle();
    }
}
