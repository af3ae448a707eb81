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
     * The first call creates and initialises the game; later calls only update it with the new app
     * mode, ignoring the other arguments.
     */
    public void createGame(Integer room, 
            String complexHash, int updateFullGameStatusDelay,
            int updateShortGameStatusDelay, String app_mode) {
        if (game == null) {
            game = new GNDGame(this);
            initGame(room, complexHash,
                    updateFullGameStatusDelay, updateShortGameStatusDelay);
        } else {
            updateGame(app_mode);
        }
	}
}
