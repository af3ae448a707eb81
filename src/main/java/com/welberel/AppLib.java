/*
 * Keeps process-wide state as static fields on the Application subclass: build-time ids and flags,
 * the application context, loaded typefaces, the language manager, the active game config and a
 * reward-based temporary unlock timestamp. onCreate fills the context, instance, fonts, language
 * manager and a default game config, so the matching static getters return null before it runs,
 * and getResource needs the context to be set. The unlock methods share one timestamp that is
 * cached in memory and mirrored to PreferencesManager so that it survives a restart.
 */
package com.welberel;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.Log;

import androidx.multidex.MultiDexApplication;

import com.welberel.config.AbstractGameConfig;
import com.welberel.config.LanguageManager;
import com.welberel.config.PreferencesManager;

public class AppLib extends MultiDexApplication {
    /**
     * Not final, so it can be reassigned at runtime.
     */
    public static String DEFAULT_GAME_ROOM_LNG = "en";
    public static final String CONFIG_SERVER = "https://game-server.example";// no slash at the end "/"
    public static final String COMPANY_EMAIL = "info@studio.example";
    /**
     * The path appended here starts with a slash, which is why CONFIG_SERVER must not end with
     * one.
     */
    public static final String PRIVACY_POLICY = CONFIG_SERVER+"/privacy-policy.xhtml";
    /**
     * These ids and keys are not final and nothing in this class assigns them, so they hold
     * whatever other code sets before they are read.
     */
    public static String ADMOB_NATIVE_ID = "";
    public static String GA_TRACKER_ID = "";
    public static String APP_TAG = "";
    /**
     * Gates log(): while false, every log call is dropped.
     */
    public static boolean DEBUG = false;
    public static String ADMOB_BANNER_ID = "";
    public static String ADMOB_INTERSTITIAL_ID = "";
    public static String ADMOB_REWARDED_ID = "";
    public static String FACEBOOK_APP_ID = "";
    public static String INAP_BILLING_KEY = "";
    public static String GOOGLE_SERVER_CLIENT_ID = "";
    /**
     * Sent to the server by ConfigManager when it requests the game configuration.
     */
    public static boolean IS_BETA = false;

    /**
     * Set from getApplicationContext in onCreate, so it belongs to the whole process rather than
     * to one activity.
     */
    private static Context context;
    private static AppLib mInstance; // singleton reference
    /**
     * Compared by isPrevGame; null means no previous game has been recorded.
     */
    private static String prevGameHash;
    private static boolean prevFlagIsUserDrawing;
    private static LanguageManager languageManager;
    /**
     * Public and null until onCreate has loaded them.
     */
    public static Typeface fontMain, fontMainItalic;
    public static Typeface fontSecRegular, fontSecLight, fontSecItalic, fontSecBold;
    /**
     * Paths are relative to the app's assets folder; if a file is missing,
     * Typeface.createFromAsset throws during onCreate.
     */
    private static String FONT_MAIN = "fonts/Pangolin_Regular.ttf";
    private static String FONT_MAIN_ITALIC = "fonts/Dimbo_Italic.ttf";
    private static String FONT_SECONDARY_REGULAR = "fonts/RobotoCondensed-Regular.ttf";
    private static String FONT_SECONDARY_ITALIC = "fonts/RobotoCondensed-Italic.ttf";
    private static String FONT_SECONDARY_LIGHT = "fonts/RobotoCondensed-Light.ttf";
    private static String FONT_SECONDARY_BOLD = "fonts/RobotoCondensed-Bold.ttf";

    private static AbstractGameConfig gameConfig;

    /**
     * 60 * 60 * 1000 = 3,600,000 ms, which fits easily in an int.
     */
    private static final int TEMPORARY_UNLOCK_TIME_MS = 60 * 60 * 1000; // 1h in ms
    /**
     * Zero means the value has not been read from preferences yet in this process.
     */
    private static long temporarilyUnlockedTstmp = 0L;

    public AppLib() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come before the font loading below, which reads the context through getContext().
        context = getApplicationContext();

        mInstance = this;


        // init fonts
        fontMain = Typeface.createFromAsset(getContext().getAssets(), FONT_MAIN);
        fontMainItalic = Typeface.createFromAsset(getContext().getAssets(), FONT_MAIN_ITALIC);
        fontSecRegular = Typeface.createFromAsset(getContext().getAssets(), FONT_SECONDARY_REGULAR);
        fontSecLight = Typeface.createFromAsset(getContext().getAssets(), FONT_SECONDARY_LIGHT);
        fontSecItalic = Typeface.createFromAsset(getContext().getAssets(), FONT_SECONDARY_ITALIC);
        fontSecBold = Typeface.createFromAsset(getContext().getAssets(), FONT_SECONDARY_BOLD);

        AppLib.languageManager = LanguageManager.getInstance();

        // Starts with the guess-and-draw game; setGameConfig can replace it later.
        gameConfig = new AbstractGameConfig(AbstractGameConfig.GAME_GUESS_N_DRAW);
    }

    public static synchronized AppLib getInstance() {
        return mInstance;
    }

    public static Context getContext() {
        return context;
    }

    public static Resources getResource() {
        return AppLib.context.getResources();
    }

    /**
     * Returns false when no hash is stored, and also when currHash is null while a hash is stored,
     * because equals(null) is false.
     */
    public static boolean isPrevGame(String currHash) {
        return prevGameHash != null && prevGameHash.equals(currHash);
    }

    public static void setPrevGameHash(String hash) {
        AppLib.prevGameHash = hash;
    }

    public static boolean isPrevFlagIsUserDrawing() {
        return prevFlagIsUserDrawing;
    }

    public static void setPrevFlagIsUserDrawing(boolean prevFlagIsUserDrawing) {
        AppLib.prevFlagIsUserDrawing = prevFlagIsUserDrawing;
    }

    /**
     * The first argument is passed to Log.d as the tag.
     */
    public static void log(String s, String msg) {
        if (AppLib.DEBUG) {
            Log.d(s, msg);
        }
    }

    public static LanguageManager getLanguageManager() {
        return languageManager;
    }

    public static void setGameConfig(AbstractGameConfig gameConfig) {
        AppLib.gameConfig = gameConfig;
    }

    public static AbstractGameConfig getGameConfig() {
        return gameConfig;
    }

    /**
     * Save rewarded time for temporarily locked feature.
     */
    public static void setIsTemporarilyUnlocked()  {
        // Stored both in memory and in preferences, so isTemporarilyUnlocked sees the same time
        // after a restart.
        AppLib.temporarilyUnlockedTstmp = System.currentTimeMillis();
        PreferencesManager.getInstance().setRewardedVideoRewardedTime(temporarilyUnlockedTstmp);
    }

    /**
     * Is it temporarily unlocked (due to watching reward video).
     * @return True if unlocked.
     */
    public static boolean isTemporarilyUnlocked()  {
        // Lazy load: preferences are read only while the cached value is 0. If they also yield 0
        // or less, they are read again on the next call.
        if(AppLib.temporarilyUnlockedTstmp == 0) {
            AppLib.temporarilyUnlockedTstmp = PreferencesManager.getInstance().getRewardedVideoRewardedTime();
        }

        if(AppLib.temporarilyUnlockedTstmp > 0) {
            // The bound is inclusive. Unlocked at 1,000,000 ms, a check at 4,600,000 gives a
            // difference of 3,600,000 and returns true, while a check at 4,600,001 returns false.
            return System.currentTimeMillis() - AppLib.temporarilyUnlockedTstmp <= TEMPORARY_UNLOCK_TIME_MS;
        }

        return false;
    }
}
