/*
 * Operations the game logic calls on its screen: access to the drawing canvas, the Game and the
 * four panel interfaces, sending chat, messages and dialogs, and callbacks for joining,
 * reconnecting, waiting for players and the finished game.
 */
package com.welberel.ui;

import com.welberel.core.Game;
import com.welberel.ui.widget.svg.signaturepad.SignaturePad;

public interface GameUI {

    SignaturePad getDrawingCanvas();
    Game getGame() throws NullPointerException;
    TopMenuUI getTopMenuUI();
    ChatUI getChatUI();
    WordGuessUI getWordGuessUI();
    PlayersUI getPlayersUI();
    void submitChatMessage(String msg);
    void showMessage(String msgText);
    void finish();
    void showUserKickedOffDialog();
    void updateUIChangeTopBarText(String topBarText);
    void updateUIShowJoiningGame();
    void reconnecting(String message);
    void connected();
    void waiting4Players(String players);
    void gameFinished();
}
