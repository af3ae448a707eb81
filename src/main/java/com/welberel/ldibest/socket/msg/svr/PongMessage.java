/*
 * Pong server message carrying one long timestamp, set by the constructor or the setter; the
 * no-argument constructor leaves it at 0.
 */
package com.welberel.ldibest.socket.msg.svr;

import com.welberel.ldibest.socket.msg.SvrMessage;

public class PongMessage extends SvrMessage {

    private long pingTs;

    public PongMessage() {
        super(SvrMessage.MSG_PONG);
    }

    public PongMessage(long pingTs) {
        super(SvrMessage.MSG_PONG);
        this.pingTs = pingTs;
    }

    public long getPingTs() {
        return pingTs;
    }

    public void setPingTs(long pingTs) {
        this.pingTs = pingTs;
    }
}
