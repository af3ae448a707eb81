/*
 * Wraps the Google Mobile Ads SDK behind static methods for interstitial, banner, native express
 * and rewarded video ads. The interstitial is created and loaded once by initInterstitial, and
 * each close queues a reload through loadAd, so showInterstitial finds an ad ready most of the
 * time. Rewarded video is loaded with loadRewardedVideo, which forwards its loaded and rewarded
 * events to the one listener set through setOnAdEventListener. The host activity passes its
 * lifecycle events to onResume, onPause and onDestroy. Banner and native calls each build a fresh
 * view inside the given layout.
 */
package com.welberel.libs.managers;

import android.content.Context;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.welberel.AppLib;

/**
 * Admob Advertising Helper Class
 */
public class AdManagerAdMob {

    /**
     * Null until initInterstitial runs, and loadAd and showInterstitial do nothing while it is
     * null; after that the same object serves every later load and show.
     */
    private static InterstitialAd admobInterstitial;
    private static RewardedVideoAd admobRewardedVideo;
    /**
     * Holds one listener only: a new call replaces the old one, and null turns the callbacks off.
     */
    private static OnAdEventListener onAdEventListener;
    public static final int MIN_NATIVE_AD_WIDTH = 300;

    /**
     * Raised by the rewarded video listener: loaded when an ad is ready to show, rewarded when the
     * user has earned the reward.
     */
    public interface OnAdEventListener{
        void onRewardedVideoLoaded();
        void onRewardedVideoRewarded();
    }

    public static void setOnAdEventListener(OnAdEventListener listener) {
        onAdEventListener = listener;
    }

    public static void initInterstitial(Context context, String adId) {
        // Second and later calls are ignored, even with another ad unit id, so the first id stays
        // in use.
        if (admobInterstitial != null){
            return;
        }
        admobInterstitial = new InterstitialAd(context);
        admobInterstitial.setAdUnitId(adId);
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }
            @Override
            public void onAdClosed() {
                // Queues the next interstitial after the current one closes; force skips the
                // loaded or loading check.
                loadAd(true);
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        admobInterstitial.loadAd(adRequest);
    }


    public static void loadAd(boolean force) {
        if (admobInterstitial == null){
            return;
        }
        // Without force, no request is sent while an ad is already loaded or in flight, which
        // keeps requests from piling up.
        if (!force && (admobInterstitial.isLoaded() || admobInterstitial.isLoading())){
            return;
        }
        // Handler() binds to the calling thread's Looper, so loadAd must be called on a thread
        // that has one, such as the main thread; the request goes out 3000 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                AdRequest adRequest = new AdRequest.Builder().build();
                admobInterstitial.loadAd(adRequest);
            }
        }, 3000);
    }

    public static void showInterstitial() {
        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
            admobInterstitial.show();
        }
    }

    /**
     * Each call creates and adds a new AdView, so calling it twice on one layout adds two banners.
     */
    public static void showBanner(Context context, RelativeLayout parentLayout) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AppLib.ADMOB_BANNER_ID);
        parentLayout.addView(adView);
        // Registering test devices makes those devices receive test ads instead of live ones.
        if (AppLib.DEBUG) {
            AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("Device_ID").build();
            adView.loadAd(adRequest);
        } else {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
        }
    }

    /**
     * The ad size is the layout's current size in dp, so the layout must already be measured.
     * Before layout both values are 0.
     */
    public static void showNative(Context context, RelativeLayout parentLayout) {
        NativeExpressAdView nativeExpressAdView = new NativeExpressAdView(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Pixels are turned into dp. For example, a 1080 by 300 px layout at density 3.0 gives a
        // 360 by 100 dp ad.
        AdSize adSize = new AdSize((int) (parentLayout.getWidth() / density), (int) (parentLayout.getHeight() / density));
        nativeExpressAdView.setAdSize(adSize);
        nativeExpressAdView.setAdUnitId(AppLib.ADMOB_NATIVE_ID);
        AdRequest.Builder adrBuilder = new AdRequest.Builder();
        if (AppLib.DEBUG) {
            adrBuilder.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB");
        }
        parentLayout.addView(nativeExpressAdView);
        nativeExpressAdView.loadAd(adrBuilder.build());
    }


    public static void loadRewardedVideo(Context context){
        // The SDK hands back one shared instance, and each call sets a new listener on it and
        // starts a new load.
        admobRewardedVideo = MobileAds.getRewardedVideoAdInstance(context);
        admobRewardedVideo.setRewardedVideoAdListener(new RewardedVideoAdListener(){

            @Override
            public void onRewardedVideoAdLoaded() {
                if (onAdEventListener != null){
                    onAdEventListener.onRewardedVideoLoaded();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {

            }

            @Override
            public void onRewardedVideoStarted() {

            }

            @Override
            public void onRewardedVideoAdClosed() {

            }

            @Override
            public void onRewarded(RewardItem rewardItem) {
                if (onAdEventListener != null){
                    onAdEventListener.onRewardedVideoRewarded();
                }
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {

            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int i) {

            }
        });
        admobRewardedVideo.loadAd(AppLib.ADMOB_REWARDED_ID, new AdRequest.Builder().build());
    }

    public static void showRewardedVideo(){
        // Nothing is shown before a load has finished; callers can wait for onRewardedVideoLoaded.
        if (admobRewardedVideo != null && admobRewardedVideo.isLoaded()){
            admobRewardedVideo.show();
        }
    }

    /**
     * Called from the host activity's matching lifecycle callbacks, as are onPause and onDestroy;
     * each does nothing before loadRewardedVideo has run.
     */
    public static void onResume(Context context){
        if (admobRewardedVideo != null){
            admobRewardedVideo.resume(context);
        }
    }

    public static void onPause(Context context){
        if (admobRewardedVideo != null){
            admobRewardedVideo.pause(context);
        }
    }

    public static void onDestroy(Context context){
        if (admobRewardedVideo != null){
            admobRewardedVideo.destroy(context);
        }
    }
}
