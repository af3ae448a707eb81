/*
 * Game configuration that only passes the how-to-draw game constant to the shared base config.
 */
package com.welberel.letsdrawit.htdrw.config;

import com.welberel.config.AbstractGameConfig;

public class HTDRWGameConfig extends AbstractGameConfig {

    public HTDRWGameConfig() {
        super(AbstractGameConfig.GAME_HOW_TO_DRAW);
    }

}
