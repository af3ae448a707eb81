package com.welberel.ldibest.socket.msg.cli;

import com.welberel.ldibest.socket.msg.CliMessage;

/**
 * Client send message that he has left the game
 */
public class LeftGameMessage extends CliMessage {


    public LeftGameMessage() {
        super(CliMessage.MSG_LEFT_GAME);
    }

}
