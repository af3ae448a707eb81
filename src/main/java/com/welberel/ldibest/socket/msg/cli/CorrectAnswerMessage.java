/*
 * Marks one chat message as the correct answer by its id, under type code MSG_CORRECT_ANSWER
 * (107).
 */
package com.welberel.ldibest.socket.msg.cli;

import com.welberel.ldibest.socket.msg.CliMessage;

/**
 * Correct answer
 */
public class CorrectAnswerMessage extends CliMessage {

    /**
     * Id of that chat message; 0 when not set.
     */
    private int chatMsgId;

    public CorrectAnswerMessage() {
        super(CliMessage.MSG_CORRECT_ANSWER);
    }

    public int getChatMsgId() {
        return chatMsgId;
    }

    public void setChatMsgId(int chatMsgId) {
        this.chatMsgId = chatMsgId;
    }

}
