package com.welberel.letsdrawit.gnd.config;

import com.welberel.config.Constants;

/**
 * Game-specific constants, layered on top of the shared Constants.
 */
public class GNDConstants extends Constants {

    /**
     * Delay for loading number of players in a language
     */
    public static final int LNG_LOADER_REFRESH_DELAY = 30000;
}
