/*
 * Join-request-failed server message carrying an integer reason code. The PlayerData constructor
 * sets dstPlayer and the reason, and the no-argument one leaves both unset.
 */
package com.welberel.ldibest.socket.msg.svr;

import com.welberel.ldibest.data.PlayerData;
import com.welberel.ldibest.socket.msg.SvrMessage;

public class JoinGameRequestFailedMessage extends SvrMessage {

    /**
     * The reason codes run from 1 to 5, so the default 0 of an unset reason matches none of them.
     */
    public final static int REASON_TIMEOUT = 1;
    public final static int REASON_GAME_NOT_FOUND = 2;
    public final static int REASON_GAME_FULL = 3;
    public final static int REASON_ALREADY_JOINED = 4;
    public final static int REASON_KICKED = 5;

    private int reason; // one of the REASON_* constants

    public JoinGameRequestFailedMessage(){
        super(SvrMessage.MSG_JOIN_GAME_REQUEST_FAILED);
    }

    public JoinGameRequestFailedMessage(PlayerData pd, int reason){
        super(SvrMessage.MSG_JOIN_GAME_REQUEST_FAILED);
        dstPlayer = pd.getPlayerHash();
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }
}
