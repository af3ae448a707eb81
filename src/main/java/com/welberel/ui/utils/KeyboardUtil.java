package com.welberel.ui.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Keeps the content above the soft keyboard in a full-screen window, where adjustResize has no
 * effect: the content gets a bottom padding as high as the keyboard.
 */
public class KeyboardUtil {
    private final View decorView;
    private final View contentView;

    private final ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect visible = new Rect();
            decorView.getWindowVisibleDisplayFrame(visible);
            // Keyboard height is the part of the root view below the visible frame. For example,
            // root 1920 px with visible bottom 1100 gives 820 px. With no keyboard it is 0 or
            // less.
            int keyboardHeight = decorView.getRootView().getHeight() - visible.bottom;
            // Padding is only set when it changes. Setting it lays the view out again, which calls
            // this listener again.
            if (contentView.getPaddingBottom() != Math.max(keyboardHeight, 0)) {
                // Left, top and right padding are set to 0, overwriting any others.
                contentView.setPadding(0, 0, 0, Math.max(keyboardHeight, 0));
            }
        }
    };

    public KeyboardUtil(Activity activity, View contentView) {
        this.decorView = activity.getWindow().getDecorView();
        this.contentView = contentView;
    }

    public void enable() {
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
    }
}
