/*
 * A game configuration whose constructor only passes AbstractGameConfig.GAME_DRAW_BEST_COPY to the
 * base configuration.
 */
package com.welberel.letsdrawit.drwbcpy.config;

import com.welberel.config.AbstractGameConfig;

public class DRWBCPYGameConfig extends AbstractGameConfig {

    public DRWBCPYGameConfig() {
        super(AbstractGameConfig.GAME_DRAW_BEST_COPY);
    }
}
