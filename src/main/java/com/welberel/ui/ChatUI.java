/*
 * Receives the chat messages and the player list for the chat panel to show.
 */
package com.welberel.ui;

import com.welberel.core.data.Player;
import com.welberel.ldibest.socket.msg.svr.ChatMessage;

import java.util.List;

public interface ChatUI {
    void setChatContent(List<ChatMessage> messages);
    void setPlayers(List<Player> players);
}
