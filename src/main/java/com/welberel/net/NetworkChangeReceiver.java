/*
 * Receives broadcasts and reads the wifi and mobile NetworkInfo from ConnectivityManager to test
 * whether either network is available.
 */
package com.welberel.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChangeReceiver extends BroadcastReceiver {
    public NetworkChangeReceiver() {
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        // Each network type is queried separately, and each result is null-checked before
        // isAvailable is called on it.
        NetworkInfo activeNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

        // devices without a wifi or mobile radio return null here
        if ((activeNetwork != null && activeNetwork.isAvailable()) || (mNetwork != null && mNetwork.isAvailable())) {

        }
    }


}
