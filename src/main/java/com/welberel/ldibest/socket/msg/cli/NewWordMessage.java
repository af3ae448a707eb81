/*
 * Carries a word proposed by a player under type code MSG_NEW_WORD (41).
 */
package com.welberel.ldibest.socket.msg.cli;

import com.welberel.ldibest.socket.msg.CliMessage;

/**
 * New word from Player
 */
public class NewWordMessage extends CliMessage {

    /**
     * Word text; null until set.
     */
    private String word;

    public NewWordMessage() {
        super(CliMessage.MSG_NEW_WORD);
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
