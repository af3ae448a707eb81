/*
 * Identifies one game variant by a name code and resolves its entry from the server configuration
 * list that ConfigManager holds; each game name constant is paired with a short subdomain string.
 * getServerConfigValues scans the list for the first entry whose appName equals the name code and
 * caches it on success. On a miss it reports every scanned entry to Crashlytics and returns null,
 * so the next call scans again.
 */
package com.welberel.config;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AbstractGameConfig {
    public final static String GAME_GUESS_N_DRAW        = "LetsDrawIt";
    public final static String GAME_SUBDOMAIN_GUESS        = "guess";
    public final static String GAME_DRAW_BEST           = "LetsDrawItBest";
    public final static String GAME_SUBDOMAIN_BEST           = "best";
    public final static String GAME_DRAW_BEST_COPY      = "LetsDrawItCopy";
    public final static String GAME_SUBDOMAIN_COPY      = "copy";
    public final static String GAME_HOW_TO_DRAW = "HowToDraw";
    private String gameNameCode;
    private ConfigValues configValues;

    public AbstractGameConfig(String gameName) {
        this.gameNameCode = gameName;
    }

    public String getGameNameCode() {
        return this.gameNameCode;
    }

    public boolean isServerConfigAvailable() {
        return ConfigManager.getInstance().getValues() != null;
    }

    public ConfigValues getServerConfigValues() {
        if(this.configValues != null) {
            return this.configValues;
        }

        String arrLogs = "";

        for(ConfigValues serverConfig : ConfigManager.getInstance().getValues()) {
            arrLogs+=serverConfig.toString()+"\n";
            // The comparison is case-sensitive, and when several entries share an appName the
            // earliest one wins.
            if(serverConfig.getAppName().equals(this.gameNameCode)) {
                this.configValues = serverConfig;
                return configValues;
            }
        }

        FirebaseCrashlytics.getInstance().recordException(new Exception("Game config not found for "+gameNameCode+" "+arrLogs));

        return null;
    }

}
