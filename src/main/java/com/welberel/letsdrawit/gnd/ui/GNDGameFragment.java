package com.welberel.letsdrawit.gnd.ui;

import com.welberel.letsdrawit.gnd.GNDGame;
import com.welberel.letsdrawit.gnd.GNDGameUI;
import com.welberel.ui.fragment.GameFragment;

/**
 * Game fragment bound to GNDGame; its activity must implement GNDGameUI.
 */
public class GNDGameFragment extends GameFragment {
	
	@Override
	public GNDGameUI getGameUI() {
		return (GNDGameUI) mActivity;
	}

	@Override
	public GNDGame getGame()
	{
		return (GNDGame) game;
	}
	
    /**
     * The first call creates and initialises the game; later calls only update it with the previous game
     * hash, ignoring the other arguments.
     */
    public void createGame(Integer gameNo, 
            String roomHash, int canvasWidth,
            int canvasHeight, String prevGameHash) {
        if (game == null) {
            game = new GNDGame(this);
            initGame(gameNo, roomHash,
                    canvasWidth, canvasHeight);
        } else {
            updateGame(prevGameHash);
        }
	}
}
