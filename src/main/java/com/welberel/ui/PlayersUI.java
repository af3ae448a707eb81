/*
 * Receives the current player list to display.
 */
package com.welberel.ui;

import com.welberel.core.data.Player;

import java.util.List;

public interface PlayersUI {
    void setPlayers(List<Player> players);
}
