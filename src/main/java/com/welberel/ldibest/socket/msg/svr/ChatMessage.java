/*
 * Server chat message of type MSG_CHAT, carrying an id, the text and the sender's public id.
 */
package com.welberel.ldibest.socket.msg.svr;

import com.welberel.ldibest.socket.msg.SvrMessage;

/**
 * Chat message of a player, sent to every player of the game.
 */
public class ChatMessage extends SvrMessage {
    private int id;
    private String msg;
    private String publicId;

    public ChatMessage() {
        super(SvrMessage.MSG_CHAT);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * The player-id getter and setter read and write the publicId field, so the accessor names
     * differ from the field's name.
     */
    public String getPlayerId() {
        return publicId;
    }

    public void setPlayerId(String publicId) {
        this.publicId = publicId;
    }
}
