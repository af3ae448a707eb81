/*
 * Reports the app's language and country as lowercase codes, taken from the Android context that
 * AppLib supplies. It also holds a fixed table of supported languages, each with a code, a
 * native-script name and a flag drawable. Both getters are static and read the resources afresh on
 * every call, so they do not depend on the singleton instance.
 */
package com.welberel.config;

import com.welberel.AppLib;
import com.welberel.core.data.Language;
import com.welberel.letsdrawlib.R;

public class LanguageManager {

    private static final String DEFAULT_LNG = "en";

    /**
     * Each entry pairs a language code with its name as written in that language and a flag
     * resource from R.drawable; the order here is the order of the array.
     */
    private static final Language[] gameLanguages = new Language[]{
            new Language("en", "english", R.drawable.flag_en),
            new Language("de", "deutsch", R.drawable.flag_de),
            new Language("es", "español", R.drawable.flag_es),
            new Language("fr", "français", R.drawable.flag_fr),
            new Language("cs", "česky", R.drawable.flag_cs),
            new Language("pl", "polski", R.drawable.flag_pl),
            new Language("it", "italiano", R.drawable.flag_it),
            new Language("nl", "nederlands", R.drawable.flag_nl),
            new Language("ru", "русский язык", R.drawable.flag_ru),
            new Language("fi", "suomi", R.drawable.flag_fi),
            new Language("hr", "hrvatski", R.drawable.flag_hr),
            new Language("hi", "हिन्दी", R.drawable.flag_hi),
            new Language("in", "bahasa indonesia", R.drawable.flag_in),
            new Language("sk", "slovensky", R.drawable.flag_sk),
            new Language("ja", "日本語", R.drawable.flag_ja),
            new Language("da", "dansk", R.drawable.flag_da),
            new Language("hu", "magyar", R.drawable.flag_hu),
            new Language("th", "ภาษาไทย", R.drawable.flag_th),
            new Language("zh", "汉语, 漢語", R.drawable.flag_zh),
            new Language("pt", "português", R.drawable.flag_pt),
            new Language("el", "Ελληνικά", R.drawable.flag_el),
            new Language("tr", "Türkçe", R.drawable.flag_tr)
    };

    private static LanguageManager instance;

    private String appLanguage;
    private String appCountry;

    private LanguageManager() {
    }

    /**
     * Creates the single instance lazily on the first call and hands back the same object on later
     * calls.
     */
    public static LanguageManager getInstance() {
        if (instance == null) instance = new LanguageManager();
        return instance;
    }

    /**
     * The string resource is resolved against the device's current configuration, so the result
     * follows the active resource locale rather than any stored preference or DEFAULT_LNG.
     */
    public static String getAppLanguage() {

        // Get language from resources
        String lng = AppLib.getContext().getString(R.string.lng);
        lng = lng.toLowerCase();// This is just to force lowercase
        return lng;
    }

    public static String getAppCountry() {
        // Locale.getCountry gives an uppercase region code such as "US", which becomes "us" here;
        // a locale without a region yields an empty string.
        return AppLib.getContext().getResources().getConfiguration().locale.getCountry().toLowerCase();
    }

}
