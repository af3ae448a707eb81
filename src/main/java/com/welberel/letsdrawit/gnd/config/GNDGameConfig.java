/*
 * Configuration object that hands AbstractGameConfig.GAME_GUESS_N_DRAW to the shared base
 * configuration and adds nothing else.
 */
package com.welberel.letsdrawit.gnd.config;

import com.welberel.config.AbstractGameConfig;

public class GNDGameConfig extends AbstractGameConfig {
    public GNDGameConfig() {
        super(AbstractGameConfig.GAME_GUESS_N_DRAW);
    }
}
