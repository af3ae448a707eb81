/*
 * Finds the first ListView, depth first, in the content of the popup window Robolectric saw shown
 * last. It then clicks one of its rows by position through the list's own item-click path.
 */
package com.welberel.testing;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.robolectric.RuntimeEnvironment;

/** Taps an item of the popup menu shown last, as a person would. */
public final class Menus {

    private Menus() {
    }

    public static void choose(int position) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = find(popup.getContentView());
        // The row view is built fresh from the adapter, and its id comes from the adapter too.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
    }

    /**
     * Returns null when no ListView is found, after which choose fails with a
     * NullPointerException.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView list = find(((ViewGroup) view).getChildAt(i));
            if (list != null) return list;
        }
        return null;
    }
}
