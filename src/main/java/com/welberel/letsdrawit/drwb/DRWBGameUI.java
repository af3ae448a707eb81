/*
 * Callbacks DRWBGame posts to the UI thread for each round phase; timed phases receive total and
 * remaining status time.
 */
package com.welberel.letsdrawit.drwb;

import com.welberel.ui.GameUI;

import java.util.Map;

public interface DRWBGameUI extends GameUI {
    void startGameDrawing(String wordToDraw, long totalTime, long remainingTime);
    void gameOver(long totalTime, long remainingTime);
    void rateDrawings(long totalTime, long remainingTime);
    /**
     * Keys are base words and values are the text to display in the device language.
     */
    void updateUIShowChooseWordDialog(Map<String, String> words);
}
