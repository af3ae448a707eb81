package com.welberel.testing;

import com.welberel.core.Game;

/** A game with no socket and no screen, for tests of the parts a game drives. */
public abstract class NoSocketGame extends Game {

    /**
     * Every socket, screen and return hook does nothing, and initForReturn reports false.
     */
    protected NoSocketGame() {
        super(2);
    }

    @Override public void openSocket() { }
    @Override public void removeSketchPath() { }
    @Override public void initAfterConfigChange(String gameHash) { }
    @Override public boolean isMultiPlayerGame() { return true; }
    @Override protected void cleanAndJoinNewGame(String gameHash) { }
    @Override public void persistForReturn() { }
    @Override protected boolean initForReturn(String gameHash) { return false; }
}
