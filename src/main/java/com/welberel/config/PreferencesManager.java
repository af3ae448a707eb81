/*
 * Stores the app's settings and cached data in one private SharedPreferences file, read and
 * written through a single lazily created instance. Simple values (language codes, counters,
 * flags, indices, a timestamp) are stored directly. The player, the paid SKU list, the product
 * list and the config values are serialized to JSON with Gson. Each setter writes through the
 * shared editor and commits at once. Each JSON getter returns null when the key is missing, has
 * zero length or fails to parse; parse failures are reported to Crashlytics.
 */
package com.welberel.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.welberel.AppLib;
import com.welberel.core.data.Player;
import com.welberel.core.data.Product;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PreferencesManager {

    /**
     * Codes for the rate-us state kept under KEY_RATE_US; getRateUs falls back to RATE_US_UNRATED
     * (0) when nothing has been stored yet.
     */
    public static int RATE_US_UNRATED = 0;
    public static int RATE_US_YES = 1;
    public static int RATE_US_NO = 2;
    public static int RATE_US_LATER = 3;
    public static int RATE_US_FEEDBACK = 4;

    private static final String PREF_FILENAME = "MainPref";
    private static final String KEY_APP_LANGUAGE = "app_language";
    private static final String KEY_GAME_ROOM_LNG = "game_room_lng";
    private static final String KEY_PLAYER = "player";
    private static final String KEY_GAME_ACTIVITY_LAUNCH_CNT = "game_activity_launch_cnt";
    private static final String KEY_PAID_PROD = "paid_product_list";
    private static final String KEY_PROD = "products";
    private static final String KEY_CONFIG_VALUES = "config_values";
    private static final String KEY_DEFAULT_BRUSH_THICKNESS = "default_brush";
    public static final String KEY_RATE_US = "rate_us";
    public static final String KEY_SETTINGS_IS_MELODY_ON = "key_is_melody_on";
    public static final String KEY_SETTINGS_IS_SOUND_EFFECT_ON = "key_is_sound_effect_on";
    public static final String KEY_SETTINGS_IS_CUSTOM_KEYBOARD = "key_is_custom_keyboard_on";
    public static final String KEY_SELECTED_COLOR_PALETTE_INDEX = "key_selected_color_palette_index";
    public static final String KEY_GAME_CHAT_ON = "key_chat_on";
    private static final String KEY_NOT_SHOW_REWARDED_VIDEO_DIALOG = "not_show_rewarded_video_dialog";
    private static final String KEY_REWARDED_VIDEO_REWARDED_TIME = "rewarded_video_rewarded_time";

    /**
     * Fallback values for the getters. The JSON getters check the value's length, so a stored
     * value of zero length is treated the same as a missing key and yields null.
     */
    private static final String KEY_APP_LANGUAGE_VAL = "";
    private static final String KEY_GAME_ROOM_LNG_VAL = "";
    private static final String KEY_PLAYER_VAL = "";
    private static final int KEY_GAME_ACTIVITY_LAUNCH_CNT_VAL = 0;
    private static final String KEY_PAID_PROD_VAL = "";
    private static final String KEY_PROD_VAL = "";
    private static final String KEY_CONFIG_VALUES_VAL = "";
    private static final int KEY_DEFAULT_BRUSH_THICKNESS_VAL = 1;

    /**
     * The editor is created once in the constructor and shared by every setter. Each setter calls
     * commit(), which writes synchronously and persists that single change before returning.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    private static PreferencesManager instance;

    /**
     * AppLib.getContext() must already return a usable context by the time getInstance is first
     * called, because the preferences file is opened here.
     */
    private PreferencesManager() {
        pref = AppLib.getContext().getSharedPreferences(PREF_FILENAME, Context.MODE_PRIVATE);
        editor = pref.edit();
    }

    public static PreferencesManager getInstance() {
        if (instance == null) instance = new PreferencesManager();
        return instance;
    }

    /**
     * contains() tells an absent key apart from a stored value, which getAppLanguage cannot do
     * because it returns the default in both cases.
     */
    public boolean isSetAppLanguage() {
        return pref.contains(KEY_APP_LANGUAGE);
    }

    public String getAppLanguage() {
        return pref.getString(KEY_APP_LANGUAGE, KEY_APP_LANGUAGE_VAL);
    }

    public void setAppLanguage(String lng) {
        editor.putString(KEY_APP_LANGUAGE, lng);
        editor.commit();
    }

    public boolean isSetGameRoomLng() {
        return pref.contains(KEY_GAME_ROOM_LNG);
    }

    public String getGameRoomLng() {
        return pref.getString(KEY_GAME_ROOM_LNG, KEY_GAME_ROOM_LNG_VAL);
    }

    public void setDefaultBrushThickness(int thickness) {
        editor.putInt(KEY_DEFAULT_BRUSH_THICKNESS, thickness);
        editor.commit();
    }

    public int getDefaultBrushThickness() {
        return pref.getInt(KEY_DEFAULT_BRUSH_THICKNESS, KEY_DEFAULT_BRUSH_THICKNESS_VAL);
    }

    public void setGameRoomLng(String lng) {
        editor.putString(KEY_GAME_ROOM_LNG, lng);
        editor.commit();
    }

    /**
     * Returns null when nothing is stored or the JSON cannot be parsed into a Player. A parse
     * failure is logged to Crashlytics instead of being thrown, so callers only ever see null.
     */
    public Player getPlayer() {
        String playerJson = pref.getString(KEY_PLAYER, KEY_PLAYER_VAL);
        if (playerJson.length() < 1) return null;
        Gson gson = new Gson();
        try {
            return gson.fromJson(playerJson, Player.class);
        } catch (JsonParseException e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Json parser exception.Player not deserialized."));
            return null;
        }
    }

    /**
     * Gson turns a null player into the text "null"; that string is stored, and getPlayer later
     * parses it back to null.
     */
    public void setPlayer(final Player player) {
        Gson gson = new Gson();
        String playerJson = gson.toJson(player);
        if (playerJson != null) {
            editor.putString(KEY_PLAYER, playerJson);
            editor.commit();
        }
    }

    public int getGameActivityLaunchCnt() {
        return pref.getInt(KEY_GAME_ACTIVITY_LAUNCH_CNT, KEY_GAME_ACTIVITY_LAUNCH_CNT_VAL);
    }

    /**
     * Reads the stored count and writes back that value plus one, so the first call stores 1 and a
     * stored 4 becomes 5.
     */
    public void addGameActivityLaunchCnt() {
        int lnchCnt = getGameActivityLaunchCnt();
        editor.putInt(KEY_GAME_ACTIVITY_LAUNCH_CNT, ++lnchCnt);
        editor.commit();
    }

    /**
     * Returns a list decoded from JSON, null when nothing is stored or parsing fails, and an empty
     * list when "[]" was stored.
     */
    public List<String> getPaidProductSKUs() {
        String paidProductSKUsJson = pref.getString(KEY_PAID_PROD, KEY_PAID_PROD_VAL);
        if (paidProductSKUsJson.length() < 1) {
            return null;
        }
        // The anonymous TypeToken subclass preserves the ArrayList<String> generic type, which
        // Gson needs to decode the elements as strings.
        Type preferenceType = new TypeToken<ArrayList<String>>() {
        }.getType();
        Gson gson = new Gson();
        List<String> paidProductSKUs = null;

        try {
            paidProductSKUs = gson.fromJson(paidProductSKUsJson, preferenceType);
        } catch (JsonParseException e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Json parser exception"));
            e.printStackTrace();
            return null;
        }
        return paidProductSKUs;
    }

    public void setPaidProductSKUs(final List<String> paidProductSKUs) {
        Gson gson = new Gson();
        String paidProductSkusJson = gson.toJson(paidProductSKUs);
        if (paidProductSkusJson != null) {
            editor.putString(KEY_PAID_PROD, paidProductSkusJson);
            editor.commit();
        }
    }

    /**
     * Returns the stored JSON text unparsed, with the same null rule as getProducts, for callers
     * that want the raw form.
     */
    public String getProductsJson() {
        String productJson = pref.getString(KEY_PROD, KEY_PROD_VAL);
        if (productJson.length() < 1) return null;
        return productJson;
    }

    /**
     * Parses the JSON again on every call, so each call returns a newly built list.
     */
    public List<Product> getProducts() {
        String productJson = pref.getString(KEY_PROD, KEY_PROD_VAL);
        if (productJson.length() < 1) {
            return null;
        }

        Type prodType = new TypeToken<ArrayList<Product>>() {
        }.getType();
        Gson gson = new Gson();
        List<Product> products = null;
        try {
            products = gson.fromJson(productJson, prodType);
        } catch (JsonParseException e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Json parser exception.Products not deserialized."));
            e.printStackTrace();
            return null;
        }
        return products;
    }

    public void setProducts(final List<Product> products) {
        Gson gson = new Gson();
        String productsStr = gson.toJson(products);
        if (productsStr != null) {
            editor.putString(KEY_PROD, productsStr);
            editor.commit();
        }
    }

    /**
     * Uses the same decode-or-null pattern as getProducts, but on a parse failure it only records
     * the error and prints no stack trace.
     */
    public List<ConfigValues> getConfigValues() {
        String configValuesJson = pref.getString(KEY_CONFIG_VALUES, KEY_CONFIG_VALUES_VAL);
        if (configValuesJson.length() < 1) return null;
        Gson gson = new Gson();
        Type configValuesType = new TypeToken<ArrayList<ConfigValues>>() {
        }.getType();
        List<ConfigValues> configValues = null;
        try {
            configValues = gson.fromJson(configValuesJson, configValuesType);
        } catch (JsonParseException e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Config not deserialized"));
            return null;
        }
        return configValues;
    }

    public void setConfigValues(final List<ConfigValues> configValues) {
        Gson gson = new Gson();
        String configValuesJson = gson.toJson(configValues);
        if (configValuesJson != null) {
            editor.putString(KEY_CONFIG_VALUES, configValuesJson);
            editor.commit();
        }
    }

    /**
     * Any int is accepted and stored as-is; nothing limits it to the RATE_US_* codes.
     */
    public void setRateUs(int progress) {
        editor.putInt(KEY_RATE_US, progress);
        editor.commit();
    }

    public int getRateUs() {
        return pref.getInt(KEY_RATE_US, RATE_US_UNRATED);
    }

    /**
     * Melody, sound effects, custom keyboard and chat default to on when never set; the
     * rewarded-video dialog flag defaults to false.
     */
    public boolean isMelodyOn() {
        return pref.getBoolean(KEY_SETTINGS_IS_MELODY_ON, true);
    }

    public void setMelodyOn(boolean isMelodyOn) {
        editor.putBoolean(KEY_SETTINGS_IS_MELODY_ON, isMelodyOn);
        editor.commit();
    }

    public boolean isSoundEffectOn() {
        return pref.getBoolean(KEY_SETTINGS_IS_SOUND_EFFECT_ON, true);
    }

    public void setSoundEffectOn(boolean isSoundEffectOn) {
        editor.putBoolean(KEY_SETTINGS_IS_SOUND_EFFECT_ON, isSoundEffectOn);
        editor.commit();
    }

    public boolean isCustomKeyboardOn() {
        return pref.getBoolean(KEY_SETTINGS_IS_CUSTOM_KEYBOARD, true);
    }

    public void setCustomKeyboardOn(boolean isCustomKeyboardOn) {
        editor.putBoolean(KEY_SETTINGS_IS_CUSTOM_KEYBOARD, isCustomKeyboardOn);
        editor.commit();
    }

    /**
     * Reads the same key and default as getSelectedColorPaletteIndex, so both return the same
     * value.
     */
    public int getSelectedPaletteIndex() {
        return pref.getInt(KEY_SELECTED_COLOR_PALETTE_INDEX, 0);
    }

    public void setSelectedColorPaletteIndex(int index) {
        editor.putInt(KEY_SELECTED_COLOR_PALETTE_INDEX, index);
        editor.commit();
    }

    public int getSelectedColorPaletteIndex() {
        return pref.getInt(KEY_SELECTED_COLOR_PALETTE_INDEX, 0);
    }

    public void setNotShowRewardedVideoDialog(boolean value) {
        editor.putBoolean(KEY_NOT_SHOW_REWARDED_VIDEO_DIALOG, value);
        editor.commit();
    }

    public boolean getNotShowRewardedVideoDialog() {
        return pref.getBoolean(KEY_NOT_SHOW_REWARDED_VIDEO_DIALOG, false);
    }

    public void setRewardedVideoRewardedTime(long time) {
        editor.putLong(KEY_REWARDED_VIDEO_REWARDED_TIME, time);
        editor.commit();
    }

    /**
     * Returns 0 until setRewardedVideoRewardedTime has stored a value.
     */
    public long getRewardedVideoRewardedTime() {
        return pref.getLong(KEY_REWARDED_VIDEO_REWARDED_TIME, 0);
    }

    public boolean isChatOn() {
        return pref.getBoolean(KEY_GAME_CHAT_ON, true);
    }

    public void setChatOn(boolean isChatOn) {
        editor.putBoolean(KEY_GAME_CHAT_ON, isChatOn);
        editor.commit();
    }
}
