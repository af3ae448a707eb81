/*
 * A fragment for the draw-best-copy game. It creates its DRWBCPYGame on the first createGame call
 * and reuses that game afterwards. It narrows the inherited game and activity references to the
 * DRWBCPY types and holds a background Bitmap that other code sets and reads.
 */
package com.welberel.letsdrawit.drwbcpy.ui;

import android.graphics.Bitmap;

import com.welberel.letsdrawit.drwbcpy.DRWBCPYGame;
import com.welberel.letsdrawit.drwbcpy.DRWBCPYGameUI;
import com.welberel.ui.fragment.GameFragment;

public class DRWBCPYGameFragment extends GameFragment {

    /**
     * Set and read only through the accessors below; this fragment never fills it itself.
     */
    private Bitmap backgroundImage;

    public DRWBCPYGameFragment() {
    }

    /**
     * Only the first call builds the game; later calls just update it with the previous game hash,
     * ignoring the other arguments.
     */
    public void createGame(Integer gameNo, String roomHash, int canvasWidth, int canvasHeight, String prevGameHash) {
        if (game == null) {
            game = new DRWBCPYGame(this);
            // initGame receives the number, room and canvas size only on this first call, so later
            // calls cannot change them.
            initGame(gameNo, roomHash, canvasWidth, canvasHeight);
        } else {
            updateGame(prevGameHash);
        }
    }

    @Override
    public DRWBCPYGameUI getGameUI() {
        // The hosting activity must implement DRWBCPYGameUI, or this cast throws
        // ClassCastException.
        return (DRWBCPYGameUI)mActivity;
    }

    @Override
    public DRWBCPYGame getGame() {
        return (DRWBCPYGame)game;
    }

    public Bitmap getBackgroundImage() {
        return backgroundImage;
    }

    public void setBackgroundImage(Bitmap backgroundImage) {
        this.backgroundImage = backgroundImage;
    }
}
