package com.welberel.ldibest.socket.msg.cli;

import com.welberel.ldibest.socket.msg.CliMessage;

/**
 * Player want to play game at current room
 */
public class PlayMessage extends CliMessage {


    public PlayMessage() {
        super(CliMessage.MSG_PLAY);
    }

}
