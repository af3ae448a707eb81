package com.welberel.core.data;

/**
 * A language the app is offered in, with its flag.
 */
public class Language {
    private final String code;
    private final String name;
    private final int flagRes;

    /**
     * The code, name and flag resource are fixed once built, since there are no setters.
     */
    public Language(String code, String name, int flagRes) {
        this.code = code;
        this.name = name;
        this.flagRes = flagRes;
    }
}
