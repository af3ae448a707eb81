/*
 * Holds the integer type code shared by every client and server message.
 */
package com.welberel.ldibest.socket.msg;

/**
 * Message
 */
public class Message {

    private int msgType;

    public Message(int msgType) {
        this.msgType = msgType;
    }

    public int getMsgType() {
        return msgType;
    }

}
