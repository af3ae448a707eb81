/*
 * Access-denied server message; the pid constructor fills the inherited dstPlayer field, and the
 * empty one leaves it unset.
 */
package com.welberel.ldibest.socket.msg.svr;

import com.welberel.ldibest.socket.msg.SvrMessage;

public class AccessDeniedMessage extends SvrMessage {
    public AccessDeniedMessage(){
        super(SvrMessage.MSG_ACCESS_DENIED);
    }

    public AccessDeniedMessage(String pid){
        super(SvrMessage.MSG_ACCESS_DENIED);
        dstPlayer = pid;
    }
}
