// Stand-in for AdMob, an ad service that is not rebuilt: there is no ad network here, so no ad ever loads.
package com.google.android.gms.ads;

public class AdSize {
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);

    public AdSize(int width, int height) {
    }
}
