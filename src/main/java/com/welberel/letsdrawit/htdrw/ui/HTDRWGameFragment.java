/*
 * Headless fragment holding the game: createGame builds a new HTDRWGame bound to this fragment, or
 * reinitialises the one it already holds, and starts it either way.
 */
package com.welberel.letsdrawit.htdrw.ui;

import com.welberel.letsdrawit.htdrw.HTDRWGame;
import com.welberel.letsdrawit.htdrw.HTDRWGameUI;
import com.welberel.ui.fragment.GameFragment;

public class HTDRWGameFragment extends GameFragment {

    public HTDRWGameFragment() {
        super();
    }

    public void createGame( int width, int height ) {

        if( game == null ) {
            initGame(width, height);
        } else {
            updateGame();
        }

        ((HTDRWGame)game).start();

    }

    protected void initGame(int width, int height) {

        game = new HTDRWGame( this );

        getGameUI().updateUIShowStartGame();

    }

    protected void updateGame() {
        game.initAfterConfigChange("");
    }

    @Override
    public HTDRWGameUI getGameUI() {
        // The hosting activity acts as the game's UI, so it must implement HTDRWGameUI.
        return (HTDRWGameUI) mActivity;
    }

    @Override
    public HTDRWGame getGame() {
        return (HTDRWGame)game;
    }

}
