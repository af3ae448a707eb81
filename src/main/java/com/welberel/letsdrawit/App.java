/*
 * Sets the app-wide configuration fields inherited from AppLib, such as billing, analytics, ad
 * unit, login, tag, default room language and flags, once the base class's own startup has run.
 */
package com.welberel.letsdrawit;

import com.welberel.AppLib;

public class App extends AppLib {

    @Override
    public void onCreate() {
        super.onCreate();

        // These assignments run only after super.onCreate() returns, so code in the base onCreate
        // sees the earlier values.
        INAP_BILLING_KEY = "YOUR_BILLING_PUBLIC_KEY";
        GA_TRACKER_ID = "YOUR_GA_TRACKER_ID";
        ADMOB_NATIVE_ID = "";
        ADMOB_BANNER_ID = "YOUR_ADMOB_BANNER_ID";
        ADMOB_INTERSTITIAL_ID = "YOUR_ADMOB_INTERSTITIAL_ID";
        ADMOB_REWARDED_ID = "YOUR_ADMOB_REWARDED_ID";
        APP_TAG = "DRAWIT";
        FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
        GOOGLE_SERVER_CLIENT_ID = "YOUR_GOOGLE_SERVER_CLIENT_ID";
        DEFAULT_GAME_ROOM_LNG = "en";
        IS_BETA = false;
        DEBUG = false;
    }
}
