package com.welberel.libs.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * DrawerLayout whose open drawer leaves the content usable: touches outside the drawer go to the
 * content (the drawing pad) instead of closing the drawer, and there is no scrim.
 */
public class MyDrawerLayout extends DrawerLayout {

    public MyDrawerLayout(Context context) {
        this(context, null);
    }

    public MyDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyDrawerLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setScrimColor(Color.TRANSPARENT);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = getChildAt(0);
        if (content != null && getDrawerLockMode(content) != LOCK_MODE_UNLOCKED && isOutsideOpenDrawers(ev)) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isOutsideOpenDrawers(ev)) {
            View content = getChildAt(0);
            return content != null && content.dispatchTouchEvent(ev);
        }
        return super.onTouchEvent(ev);
    }

    private boolean isOutsideOpenDrawers(MotionEvent ev) {
        boolean anyOpen = false;
        for (int i = 1; i < getChildCount(); i++) {
            View drawer = getChildAt(i);
            if (isDrawerOpen(drawer)) {
                anyOpen = true;
                if (ev.getX() >= drawer.getLeft() && ev.getX() < drawer.getRight()) return false;
            }
        }
        return anyOpen;
    }
}
