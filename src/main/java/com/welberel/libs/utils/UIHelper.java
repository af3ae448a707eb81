package com.welberel.libs.utils;

import android.app.Activity;
import android.content.Context;

public class UIHelper {

    /**
     * False for null or for an activity that is finishing or destroyed, where views and image
     * loads must not be started.
     */
    public static boolean isValidContext(Context context) {
        // Same rule as Helper.isAppRunning: any non-null context that is not an activity passes.
        return Helper.isAppRunning(context);
    }
}
