/*
 * Client message reporting a word with only a report flag, typed MSG_WORD_REPORT through the
 * CliMessage constructor.
 */
package com.welberel.ldibest.socket.msg.cli;

import com.welberel.ldibest.socket.msg.CliMessage;

/**
 * Report about word from Player
 */
public class WordReportMessage extends CliMessage {

    Integer reportFlag;

    public WordReportMessage() {
        super(CliMessage.MSG_WORD_REPORT);
    }

    public void setReportFlag(Integer reportFlag) {
        this.reportFlag = reportFlag;
    }

}
