package com.welberel.ldibest.socket.msg.cli;

import com.welberel.ldibest.socket.msg.CliMessage;

/**
 * Player has decided what word she/he will draw
 */
public class ChooseWordMessage extends CliMessage {

    String word;

    public ChooseWordMessage() {
        super(CliMessage.MSG_CHOSEN_WORD);
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }
}
