package com.welberel.libs.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * DrawerLayout whose drawer, when code opens it while it is locked closed (the pickers while the
 * player draws), leaves the content usable: touches outside it go to the content (the drawing pad)
 * instead of closing it. There is no scrim.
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
        // With a transparent scrim the content stays fully visible while a drawer is open.
        setScrimColor(Color.TRANSPARENT);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touches outside a drawer that code opened while it is locked closed are declined, so
        // they reach the child under the finger instead of closing the drawer.
        return !isOutsideLockedOpenDrawer(ev) && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return !isOutsideLockedOpenDrawer(ev) && super.onTouchEvent(ev);
    }

    private boolean isOutsideLockedOpenDrawer(MotionEvent ev) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The content child has no gravity, and any gravity marks a drawer. Only the first
            // open, locked drawer found is checked.
            boolean isDrawer = ((LayoutParams) child.getLayoutParams()).gravity != Gravity.NO_GRAVITY;
            if (isDrawer && isDrawerOpen(child) && getDrawerLockMode(child) == LOCK_MODE_LOCKED_CLOSED) {
                // Left edge inclusive and right edge exclusive, both in this layout's coordinates,
                // like ev.getX().
                return ev.getX() < child.getLeft() || ev.getX() >= child.getRight();
            }
        }
        // With no such drawer, the layout behaves as a plain DrawerLayout.
        return false;
    }
}
