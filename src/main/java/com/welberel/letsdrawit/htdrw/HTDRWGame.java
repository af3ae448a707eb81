/*
 * Single-player drawing game that binds the given fragment and starts from a cleared draw manager.
 * After a configuration change the draw manager is rebuilt and repainted from its history, and
 * undo removes the most recent path.
 */
package com.welberel.letsdrawit.htdrw;

import com.welberel.core.Game;
import com.welberel.letsdrawit.htdrw.ui.HTDRWGameFragment;

public class HTDRWGame extends Game {

    protected static final String TAG = HTDRWGame.class.getSimpleName();
    private boolean isUserDrawing = false;

    public HTDRWGame(HTDRWGameFragment fragment) {
        super(GAME_ID_HTDRW);
        this.gameFragment = fragment;
        initDrawManager();
        drawManager.clear();
    }

    public void start() {
        drawManager.getSignaturePad();
    }

    @Override
    public void initAfterConfigChange(String theme) {
        // Unlike the constructor, which clears, this path replays the stored history so existing
        // strokes survive the configuration change.
        initDrawManager();
        drawManager.drawFromHistory();
    }

    @Override
    protected boolean initForReturn(String sketchId) {
        return false;
    }

    @Override
    public void persistForReturn() {

    }

    @Override
    public boolean isMultiPlayerGame() {
        return false;
    }

    @Override
    protected void cleanAndJoinNewGame(String sketchId) {

    }

    @Override
    public void openSocket() {

    }

    @Override
    public void removeSketchPath() {
        drawManager.removeLastPath();
    }
}
