/*
 * An AlertDialog created with the given theme, whose window background is replaced with
 * transparent right after construction.
 */
package com.welberel.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

public class MyAlertDialog extends AlertDialog {

    public MyAlertDialog(Context context, int theme) {
        super(context, theme);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    }
}
