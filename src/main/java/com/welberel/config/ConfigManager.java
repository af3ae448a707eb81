/*
 * Keeps the per-game server configuration list in a singleton created on first use and fills it
 * from one of three sources: the server, the copy persisted through PreferencesManager, or a JSON
 * file in the app assets. loadConfigurationFromServer fetches asynchronously through
 * GameRestClient. A valid reply replaces and persists the list, and any other outcome falls back
 * to the persisted copy; each response callback then calls the listener once. getValues serves
 * readers synchronously, falling back from memory to preferences to the asset file.
 */
package com.welberel.config;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.welberel.AppLib;
import com.welberel.core.data.Player;
import com.welberel.libs.utils.IOHelper;
import com.welberel.net.AbstractRestClientOKHttp;
import com.welberel.net.GameRestClient;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public class ConfigManager {
    /**
     * Read from the assets by loadConfigFromFile when neither memory nor preferences have a list.
     */
    public static final String GAME_SERVER_CONFIG_FILE = "game_server_config.json";

    public interface OnConfigLoadedListener {
        void configLoaded(boolean loaded);
    }

    /**
     * Only one listener is kept; setting another replaces it.
     */
    private OnConfigLoadedListener configLoadedListener;

    private List<ConfigValues> values;
    private static ConfigManager instance;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        if(ConfigManager.instance == null) {
            ConfigManager.instance =  new ConfigManager();
        }

        return ConfigManager.instance;
    }

    public void setOnConfigLoadedListener(OnConfigLoadedListener listener) {
        this.configLoadedListener = listener;
    }

    /**
     * The listener must be set beforehand, because every response path calls it without a null
     * check.
     */
    public void loadConfigurationFromServer(final Context context, final Player player) {
        GameRestClient gameRestClient = new GameRestClient(context);
        gameRestClient.setOnResponseRetrievedListener(new AbstractRestClientOKHttp.OnResponseRetrievedListener() {
            @Override
            public void onSuccess(String result, Response response) {
                Gson gson = new Gson();
                // The anonymous TypeToken subclass carries the generic type
                // ArrayList<ConfigValues>, so Gson builds ConfigValues objects instead of generic
                // maps.
                Type listType = new TypeToken<ArrayList<ConfigValues>>(){}.getType();
                List<ConfigValues> loaded = null;
                try {
                    // If parsing throws, loaded stays null and the reply is handled as invalid
                    // below.
                    loaded = gson.fromJson(result, listType);
                } catch (JsonParseException e) {
                    // an unparsable body counts as an invalid list
                }

                // A list counts as valid only with at least three entries; only a valid list is
                // kept, persisted and reported as loaded.
                if(loaded != null && loaded.size() >= 3) {
                    // Example: a reply with two entries fails the size check here, even though
                    // isLoaded would accept such a list.
                    values = loaded;
                    // Persisting happens before the listener is told, so the listener already sees
                    // the new list in preferences.
                    persist();
                    configLoadedListener.configLoaded(true);
                } else {
                    // configuration was invalid, but service was ok: the last persisted list is
                    // used, as after a server error
                    ExceptionLog exceptionLog = new ExceptionLog("Load configuration failed but service returned 200", result, response.toString());
                    FirebaseCrashlytics.getInstance().recordException(new Exception(exceptionLog.toString()));
                    // This overwrites values with whatever preferences hold, possibly null, in
                    // which case isLoaded() reports false.
                    loadFromPreferences();
                    configLoadedListener.configLoaded(isLoaded());
                }
            }

            @Override
            public void onError(String error, Response response) {
                loadFromPreferences();

                if(isLoaded()) {
                    configLoadedListener.configLoaded(true);
                } else {
                    configLoadedListener.configLoaded(false);
                }

                // Logged after the listener has been told, so reporting does not delay the caller.
                ExceptionLog exceptionLog = new ExceptionLog("Load configuration failed:", error, response.toString());
                FirebaseCrashlytics.getInstance().recordException(new Exception(exceptionLog.toString()));
            }

            @Override
            public void onFailure(IOException e) {
                // Without the network the last persisted list is used, as after a server error.
                loadFromPreferences();
                configLoadedListener.configLoaded(isLoaded());
            }
        });

        // The reply arrives later through the listener set above, not through this call.
        gameRestClient.loadConfiguration(player.getUUID(), AppLib.IS_BETA);
    }

    /**
     * An empty list counts as not loaded.
     */
    public boolean isLoaded() {
        return this.values != null && this.values.size() > 0;
    }

    /**
     * Unlike isLoaded, this returns true for an empty list held in memory.
     */
    public boolean exists() {
        return this.values != null || PreferencesManager.getInstance().getConfigValues() != null;
    }

    /**
     * Writes whatever values holds; the response handler calls it only after a list of three or
     * more entries.
     */
    public void persist() {
        PreferencesManager.getInstance().setConfigValues(this.values);
    }

    private void loadFromPreferences() {
        this.values = PreferencesManager.getInstance().getConfigValues();
    }

    public List<ConfigValues> getValues() {

        // Example: with an empty list in memory, preferences are read; if they hold null, the
        // asset file is loaded, but if they hold an empty list, that empty list is returned and
        // the file is skipped.
        if(!isLoaded()) {
            loadFromPreferences();
        }

        if(values == null) {
            loadConfigFromFile();
        }

        return values;
    }

    private void loadConfigFromFile() {
        try {
            String jsonFile = IOHelper.loadJSONFromAsset(ConfigManager.GAME_SERVER_CONFIG_FILE);
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<ConfigValues>>(){}.getType();
            // On an IOException this assignment is skipped, so values keeps its previous value.
            this.values = gson.fromJson(jsonFile, listType);
        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Error while loadin game server config."));
        }
    }
}
