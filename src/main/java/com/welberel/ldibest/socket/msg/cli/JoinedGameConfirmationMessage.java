package com.welberel.ldibest.socket.msg.cli;

import com.welberel.ldibest.socket.msg.CliMessage;

/**
 * Client sends message to server after successful joinin to game
 */
public class JoinedGameConfirmationMessage extends CliMessage {


    public JoinedGameConfirmationMessage() {
        super(CliMessage.MSG_JOINED_GAME_CONFIRMATION);
    }

}
