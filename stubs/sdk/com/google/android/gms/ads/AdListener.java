// Stand-in for AdMob, an ad service that is not rebuilt: there is no ad network here, so no ad ever loads.
package com.google.android.gms.ads;

public class AdListener {
    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }
}
