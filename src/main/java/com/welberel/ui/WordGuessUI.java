/*
 * Receives the guesses and the player list for the guess panel to show.
 */
package com.welberel.ui;

import com.welberel.core.data.Player;
import com.welberel.ldibest.socket.msg.svr.GuessMessage;

import java.util.List;

public interface WordGuessUI {
    void setGuessContent(List<GuessMessage> guesses);
    void setPlayers(List<Player> players);
}
