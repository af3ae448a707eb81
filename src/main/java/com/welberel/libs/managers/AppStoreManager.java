/*
 * Opens the store page of a package. It first tries a market: URI, which an installed store app
 * handles. If no activity handles it, it opens the https web page in a browser instead.
 */
package com.welberel.libs.managers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class AppStoreManager {

    public static String GOOGLE_URL_APP_MARKET = "market://details?id=";
    public static String GOOGLE_URL_APP_WEB = "https://play.google.com/store/apps/details?id=";


    public static void openAppStore(Context context, String packageName) {
        openAppStore(context, packageName, GOOGLE_URL_APP_MARKET, GOOGLE_URL_APP_WEB);
    }

    private static void openAppStore(Context context, String packageName, String googleUrlAppMarket, String googleUrlAppWeb) {
        Uri appMarketUri = Uri.parse(googleUrlAppMarket + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, appMarketUri);
        // This flag lets a non-Activity context, such as the application context, start the
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException anfe){
            Uri webUri = Uri.parse(googleUrlAppWeb + packageName);
            intent = new Intent(Intent.ACTION_VIEW, webUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
