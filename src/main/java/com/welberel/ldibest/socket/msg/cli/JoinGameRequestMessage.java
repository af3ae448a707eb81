/*
 * Asks to join the game numbered gameNo under type code MSG_JOIN_GAME_REQUEST (11), with a flag
 * that allows another game if that join fails.
 */
package com.welberel.ldibest.socket.msg.cli;

import com.welberel.ldibest.socket.msg.CliMessage;

/**
 * Client sends message to server requesting join to gameNo
 */
public class JoinGameRequestMessage extends CliMessage {

    /**
     * Boxed Integer, so a request without a game number leaves it null, and unboxing it would
     * throw.
     */
    private Integer gameNo;
    /**
     * Primitive, so it is false unless set.
     */
    private boolean flagChooseOtherOnFail;

    public JoinGameRequestMessage() {
        super(CliMessage.MSG_JOIN_GAME_REQUEST);
    }

    public Integer getGameNo() {
        return gameNo;
    }

    public void setGameNo(Integer gameNo) {
        this.gameNo = gameNo;
    }

    public boolean isFlagChooseOtherOnFail() {
        return flagChooseOtherOnFail;
    }

    public void setFlagChooseOtherOnFail(boolean flagChooseOtherOnFail) {
        this.flagChooseOtherOnFail = flagChooseOtherOnFail;
    }

}
