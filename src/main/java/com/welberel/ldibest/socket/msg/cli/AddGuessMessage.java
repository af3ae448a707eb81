/*
 * Carries a player's guess as text under type code MSG_ADD_GUESS (55), separate from ordinary
 * chat.
 */
package com.welberel.ldibest.socket.msg.cli;

import com.welberel.ldibest.socket.msg.CliMessage;

/**
 * Guess
 */
public class AddGuessMessage extends CliMessage {

    /**
     * Guess text; null until set.
     */
    private String msg;

    public AddGuessMessage() {
        super(CliMessage.MSG_ADD_GUESS);
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

}
