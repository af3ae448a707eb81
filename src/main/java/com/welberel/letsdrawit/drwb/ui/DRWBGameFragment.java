package com.welberel.letsdrawit.drwb.ui;

import com.welberel.letsdrawit.drwb.DRWBGame;
import com.welberel.letsdrawit.drwb.DRWBGameUI;
import com.welberel.ui.fragment.GameFragment;

/**
 * Fragment whose game is created once and then only updated with new game info.
 */
public class DRWBGameFragment extends GameFragment {

	public void createGame(final Integer gameNo, final String rcode, final int prevStatus,
			final int nextStatus, final String gameInfo) {
		// The first call builds the game and uses the join arguments; later calls ignore them and
		// pass only gameInfo.
		if (game == null) {
			game = new DRWBGame(this);
			initGame(gameNo, rcode, prevStatus, nextStatus);
		} else {
			updateGame(gameInfo);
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
