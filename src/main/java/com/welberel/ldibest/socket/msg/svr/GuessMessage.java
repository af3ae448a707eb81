/*
 * Guess server message holding a text, a player id and a flagGuessed flag, all filled through
 * setters after the no-argument constructor.
 */
package com.welberel.ldibest.socket.msg.svr;

import com.welberel.ldibest.socket.msg.SvrMessage;

public class GuessMessage extends SvrMessage {
    private String msg;
    private String publicId;
    /**
     * Stays false unless setFlagGuessed is called.
     */
    private boolean flagGuessed = false;

    public GuessMessage(){
        super(SvrMessage.MSG_GUESS);
    }
    public String getMsg() {
        return msg;
    }
    public void setMsg(String msg) {
        this.msg = msg;
    }


    /**
     * The playerId accessors read and write the field named publicId.
     */
    public String getPlayerId() {
        return publicId;
    }

    public void setPlayerId(String publicId) {
        this.publicId = publicId;
    }

    public boolean isFlagGuessed() {
        return flagGuessed;
    }

    public void setFlagGuessed(boolean flagGuessed) {
        this.flagGuessed = flagGuessed;
    }
}
