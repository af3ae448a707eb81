/*
 * Rates one drawing, given by hash, with an int rating under type code MSG_RATE_DRAWING (83).
 */
package com.welberel.ldibest.socket.msg.cli;

import com.welberel.ldibest.socket.msg.CliMessage;

/**
 * Client send message that has rated
 */
public class RateDrawingMessage extends CliMessage {

    private String drawingHash;
    /**
     * No bounds are checked here; an unset rating reads as 0, which cannot be told apart from an
     * explicit 0.
     */
    private int rating;

    public RateDrawingMessage() {
        super(CliMessage.MSG_RATE_DRAWING);
    }

    public String getDrawingHash() {
        return drawingHash;
    }

    public int getRating() {
        return rating;
    }

    public void setDrawingHash(String drawingHash) {
        this.drawingHash = drawingHash;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

}
