/*
 * Reads app settings from Firebase Remote Config and keeps parsed copies in a singleton created on
 * first use: advertisement settings, product SKU ids, a rating dialog frequency and feature flags.
 * Creating the instance installs in-app defaults from an XML resource, parses the active values
 * right away, then starts a fetch. When the fetch completes, successful values are activated and
 * everything is parsed again. Each getter re-parses on demand while its cached field is null.
 */
package com.welberel.config;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.welberel.AppLib;
import com.welberel.letsdrawlib.R;

public class FirebaseConfigManager {
    private final static String KEY_FEATURES = "features";
    private final static String KEY_ADVERTISEMENT_1 = "advertisement_1";
    private final static String KEY_PRODUCT_SKUS_2 = "product_skus_v2";
    private final static String KEY_RATING_DIALOG_FREQUENCY = "rating_dialog_frequency";

    /**
     * These are the only two names getValue answers, and they match the Advertisement field names
     * that Gson fills.
     */
    public final static String PARAM_AD1_FREQUENCY = "frequency", PARAM_AD1_ENABLED_IF_APP_FIRST_TIME_LAUNCHED = "alwaysFirst";


    private static FirebaseConfigManager instance;


    private FirebaseRemoteConfig mFirebaseRemoteConfig;

    private Advertisement configAdvertisement;

    private String[] configProductSKUs;
    private Integer configRatingDialogFrequency = null;
    private Features configFeatures;

    /**
     * Gson fills these fields by matching JSON key names, so keys missing from the JSON leave
     * false or 0.
     */
    private class Advertisement {
        boolean alwaysFirst;
        int frequency;
    }

    /**
     * Filled by Gson from the features JSON; any flag missing there stays false.
     */
    public class Features {
        public boolean hasAvatars;
        public boolean hasColors;
        public boolean hasRewardedVideo;
    }

    public static FirebaseConfigManager getInstance() {
        if(FirebaseConfigManager.instance == null) {
            FirebaseConfigManager.instance = new FirebaseConfigManager();
        }

        return FirebaseConfigManager.instance;
    }

    private FirebaseConfigManager() {
        mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setDeveloperModeEnabled(false)
                .build();
        mFirebaseRemoteConfig.setConfigSettings(configSettings);
        // The defaults are what getString and getLong return while no fetched values have been
        // activated.
        mFirebaseRemoteConfig.setDefaults(R.xml.firebase_remote_config_defaults);
        // Parsing before the fetch gives the getters values at once, taken from the defaults or
        // from an earlier activated fetch.
        loadConfigFromFirebasePersistence();
        fetchConfigValues();
    }

    public void fetchConfigValues() {
        // Remote Config's fetch takes this in seconds: cached values younger than 86,400 s are
        // reused without a network request.
        long cacheExpiration = 86400; //24h
        if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
            cacheExpiration = 0;
        }
        // In debug builds the age limit is 0, so every fetch asks the server.
        if(AppLib.DEBUG) {
            cacheExpiration = 0;
        }
        mFirebaseRemoteConfig.fetch(cacheExpiration)
        .addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                if (task.isSuccessful()) {
                    // Fetched values take effect only once activated; the re-parse below runs even
                    // after a failed fetch and then reads the values that were already active.
                    mFirebaseRemoteConfig.activateFetched();
                }
                loadConfigFromFirebasePersistence();
            }
        });
    }

    /**
     * Returns a boxed Integer for the frequency and a boxed Boolean for the first-launch flag; any
     * other name gives null.
     */
    public Object getValue(String paramName) {
        if(configAdvertisement == null) {
            loadConfigFromFirebasePersistence();
        }
        switch(paramName) {
            case PARAM_AD1_FREQUENCY:
                return this.configAdvertisement.frequency;
            case PARAM_AD1_ENABLED_IF_APP_FIRST_TIME_LAUNCHED:
                return this.configAdvertisement.alwaysFirst;
        }

        return null;
    }

    /**
     * Synchronized so that the fetch callback and a getter cannot run this parse at the same time.
     */
    private synchronized void loadConfigFromFirebasePersistence() {
        Gson gson = new Gson();
        String jsonAdvertisement = mFirebaseRemoteConfig.getString(KEY_ADVERTISEMENT_1);
        configAdvertisement = gson.fromJson(jsonAdvertisement, Advertisement.class);


        String jsonProductSKUs = mFirebaseRemoteConfig.getString(KEY_PRODUCT_SKUS_2);

        if(jsonProductSKUs != null) {
            configProductSKUs = gson.fromJson(jsonProductSKUs, String[].class);
        }

        // getLong returns a long that is narrowed to int here; once this has run the field is
        // non-null, so getRatingDialogFrequency re-parses only before the first parse.
        configRatingDialogFrequency = (int) mFirebaseRemoteConfig.getLong(KEY_RATING_DIALOG_FREQUENCY);

        String jsonFeatures = mFirebaseRemoteConfig.getString(KEY_FEATURES);
        if(jsonFeatures != null) {
            configFeatures = gson.fromJson(jsonFeatures, Features.class);
        }
    }

    public String getProductSKU(int productNo) {
        if(this.configProductSKUs == null) {
            loadConfigFromFirebasePersistence();
        }

        // Example: with three SKUs, productNo 2 returns the last one and productNo 3 returns null.
        if(this.configProductSKUs != null && productNo < this.configProductSKUs.length) {
            return this.configProductSKUs[productNo];
        }

        return null;
    }

    public int getRatingDialogFrequency() {
        if(this.configRatingDialogFrequency == null) {
            loadConfigFromFirebasePersistence();
        }

        return this.configRatingDialogFrequency;
    }

    public Features getFeatures() {
        if(this.configFeatures == null) {
            loadConfigFromFirebasePersistence();
        }
        return this.configFeatures;
    }
}
