/*
 * Callbacks that GNDGame posts to the UI thread: they show the guessing or drawing start screen
 * with status times, the game-over screen with the word and winner, the guessed-word dialog and
 * the word-choice dialog. The interface also exposes the guessing canvas that GNDGame binds to its
 * guess manager.
 */
package com.welberel.letsdrawit.gnd;

import com.welberel.ldibest.schema.GameDataInfo;
import com.welberel.ui.GameUI;
import com.welberel.ui.widget.svg.MySVGImageView;

import java.util.ArrayList;

public interface GNDGameUI extends GameUI {

    void startGameGuessing(GameDataInfo gameDataInfo, long totalStatusTime, long remainingStatusTime);

    void startGameDrawing(GameDataInfo gameDataInfo, long totalStatusTime, long remainingStatusTime);

    /**
     * gameHash is the finished game's id, and isDrawOfferToMe comes from GNDGame.isDrawOfferToMe.
     */
    void gameOver(String word, String winnerName, long totalStatusTime, long remainingStatusTime,
                  Integer gameFinishReason, boolean isDrawOfferToMe, String gameHash);

    void createDialogWordGuessed();

    void updateUIShowChooseWordDialog(ArrayList<String> listWords);

    MySVGImageView getGuessingCanvas();
}
