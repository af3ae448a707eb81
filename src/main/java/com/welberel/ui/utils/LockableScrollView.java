/*
 * Wraps the platform ScrollView so scrolling can be switched off at run time. While the flag set
 * through setScrollingEnabled is false, both touch interception and touch handling report the
 * event as unconsumed, so the view neither scrolls nor takes gestures away from its children.
 */
package com.welberel.ui.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 *
 * ScrollView que tiene la posibilidad de bloquear el Scroll
 */
public class LockableScrollView extends ScrollView {

    /**
     * Starts true, so the view behaves as a plain ScrollView until it is locked.
     */
    private boolean enableScrolling = true;

    public LockableScrollView(Context context) {
        super(context);
    }

    public LockableScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public LockableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @TargetApi(21)
    public LockableScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning false while locked lets child views keep receiving the whole gesture instead
        // of the scroll view taking it over.
        return isScrollingEnabled() ? super.onInterceptTouchEvent(ev) : false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isScrollingEnabled() ? super.onTouchEvent(ev) : false;
    }

    private boolean isScrollingEnabled() {
        return this.enableScrolling;
    }

    public void setScrollingEnabled(boolean enabled) {
        this.enableScrolling = enabled;
    }
}
