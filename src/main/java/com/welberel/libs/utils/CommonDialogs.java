package com.welberel.libs.utils;

import android.app.Activity;
import android.content.Intent;

public class CommonDialogs {

    /**
     * Opens the system's share chooser with a text that already holds the link.
     */
    public static void openShareDialog(Activity activity, String link, String chooserTitle, String subject, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // Plain text, so every app that accepts shared text is offered.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The chooser is shown each time, even when the user set a default share app.
        activity.startActivity(Intent.createChooser(intent, chooserTitle));
    }
}
