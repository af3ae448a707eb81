/*
 * Screen callbacks that DRWBCPYGame calls through Helper.runOnUiThread: start drawing, game over,
 * rating drawings and the choose-picture dialog.
 */
package com.welberel.letsdrawit.drwbcpy;

import com.welberel.ui.GameUI;

import java.util.List;

public interface DRWBCPYGameUI extends GameUI {

	/**
	 * DRWBCPYGame passes the plain word from gameDataInfo here, plus the status's total and
	 * remaining time.
	 */
	void startGameDrawing(String wordToGuessHash, long totalTime, long remainingTime);

	void gameOver(long totalTime, long remainingTime);

	void rateDrawings(long totalTime, long remainingTime);

	void updateUIShowChoosePictureDialog(List<String> imagesList);
}
