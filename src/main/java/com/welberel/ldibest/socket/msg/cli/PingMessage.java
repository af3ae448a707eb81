/*
 * Ping under type code MSG_PING (3), carrying a client timestamp.
 */
package com.welberel.ldibest.socket.msg.cli;

import com.welberel.ldibest.socket.msg.CliMessage;

/**
 * Ping from client
 */
public class PingMessage extends CliMessage {

    /**
     * A long; 0 when the client sends none.
     */
    private long ts; // timestamp

    public PingMessage() {
        super(CliMessage.MSG_PING);

    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }
}
