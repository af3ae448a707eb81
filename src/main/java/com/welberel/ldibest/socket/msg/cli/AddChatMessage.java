/*
 * Carries a chat line typed by a player, tagged with type code MSG_ADD_CHAT (51).
 */
package com.welberel.ldibest.socket.msg.cli;

import com.welberel.ldibest.socket.msg.CliMessage;

/**
 * Chat message from Player
 */
public class AddChatMessage extends CliMessage {

    /**
     * Text of the chat line; null until set.
     */
    private String msg;

    public AddChatMessage() {
        super(CliMessage.MSG_ADD_CHAT);
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
