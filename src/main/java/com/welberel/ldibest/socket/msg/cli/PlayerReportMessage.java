/*
 * Client message reporting another player, identified by public id, with a report flag. The
 * constructor fixes the message type as MSG_PLAYER_REPORT through CliMessage.
 */
package com.welberel.ldibest.socket.msg.cli;

import com.welberel.ldibest.socket.msg.CliMessage;

/**
 * Report about another player from Player
 */
public class PlayerReportMessage extends CliMessage {

    private String publicId;
    Integer reportFlag;

    public PlayerReportMessage() {
        super(CliMessage.MSG_PLAYER_REPORT);
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public void setReportFlag(Integer reportFlag) {
        this.reportFlag = reportFlag;
    }

}
