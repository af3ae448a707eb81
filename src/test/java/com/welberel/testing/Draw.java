package com.welberel.testing;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

/** A finger on the drawing pad. */
public final class Draw {

    private Draw() {
    }

    /** A straight stroke at height y, from x1 through the middle to x2. */
    public static void stroke(View pad, float x1, float x2, float y) {
        touch(pad, MotionEvent.ACTION_DOWN, x1, y);
        touch(pad, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, y);
        touch(pad, MotionEvent.ACTION_UP, x2, y);
    }

    public static void touch(View pad, int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
        pad.dispatchTouchEvent(e);
        e.recycle();
    }
}
