package com.welberel.letsdrawit.drwb.ui;

import com.welberel.letsdrawit.drwb.DRWBGame;
import com.welberel.letsdrawit.drwb.DRWBGameUI;
import com.welberel.ui.fragment.GameFragment;

/**
 * Fragment whose game is created once and then only updated with new game info.
 */
public class DRWBGameFragment extends GameFragment {

	public void createGame(final Integer gameNo, final String roomHash, final int canvasWidth,
			final int canvasHeight, final String prevGameHash) {
		// The first call builds the game and uses the join arguments; later calls ignore them and
		// pass only prevGameHash.
		if (game == null) {
			game = new DRWBGame(this);
			initGame(gameNo, roomHash, canvasWidth, canvasHeight);
		} else {
			updateGame(prevGameHash);
		}
	}

	@Override
	public DRWBGameUI getGameUI() {
		// Assumes the hosting activity implements DRWBGameUI; otherwise this cast throws.
		return (DRWBGameUI) mActivity;
	}

	@Override
	public DRWBGame getGame() {
		return (DRWBGame) game;
	}

}
