/*
 * Static helpers for the main thread, HTML text, colours, dp and pixel conversion, time text, the
 * app version and activity state.
 */
package com.welberel.libs.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import java.util.Locale;

/**
 * Small static helpers shared by the screens.
 */
public class Helper {

    /**
     * Bound to the main looper when the class loads, so it works from whichever thread first uses
     * it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Posts the runnable to the main thread; callers run on socket, OkHttp and timer threads.
     */
    public static void runOnUiThread(Runnable runnable) {
        // post always queues, even when called on the main thread, so the runnable runs after the
        // current work rather than inline.
        mainHandler.post(runnable);
    }

    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
    }

    public static int getColor(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }

    public static int dpToPx(Context context, int dp) {
        // With density 2.0, 10 dp gives 20 px; pxToDp rounds the other way, so 15 px gives 8 dp.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int pxToDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }

    /**
     * Milliseconds as "mm:ss".
     */
    public static String getMinSecString(int ms) {
        // Leftover milliseconds are dropped and minutes aren't capped: 125999 gives "02:05", and
        // 3600000 gives "60:00".
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String getVersionText(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An empty version text is shown if the package can't be found.
            return "";
        }
    }

    /**
     * True while the activity can still show a fragment dialog: it is neither finishing nor
     * destroyed.
     */
    public static boolean isAppRunning(Context context) {
        // A non-activity context counts as running whenever it is not null.
        if (!(context instanceof Activity)) return context != null;
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    public static AlertDialog.Builder getAlertDialogBuilder(Context context, int styleRes) {
        return new AlertDialog.Builder(context, styleRes);
    }
}
