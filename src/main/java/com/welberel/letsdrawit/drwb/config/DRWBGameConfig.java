/*
 * Game configuration whose only behaviour is passing GAME_DRAW_BEST to the base configuration
 * constructor.
 */
package com.welberel.letsdrawit.drwb.config;

import com.welberel.config.AbstractGameConfig;

public class DRWBGameConfig extends AbstractGameConfig {

    public DRWBGameConfig() {
        super(AbstractGameConfig.GAME_DRAW_BEST);
    }
}
