package com.welberel.ldibest.socket.msg.cli;

import com.welberel.ldibest.socket.msg.CliMessage;

/**
 * Player has decided what word she/he will draw
 */
public class ChoosingWordMessage extends CliMessage {

    String word;

    public ChoosingWordMessage() {
        super(CliMessage.MSG_CHOOSE_WORD);
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
