/*
 * Picks one drawing, by hash, as the best under type code MSG_RATE_BEST_DRAWING (85); unlike
 * RateDrawingMessage it carries no rating value.
 */
package com.welberel.ldibest.socket.msg.cli;

import com.welberel.ldibest.socket.msg.CliMessage;

/**
 * Best drawing rating from Player
 */
public class RateBestDrawingMessage extends CliMessage {

    /**
     * Hash of the chosen drawing; null until set.
     */
    private String drawingHash;

    public RateBestDrawingMessage() {
        super(CliMessage.MSG_RATE_BEST_DRAWING);
    }

    public String getDrawingHash() {
        return drawingHash;
    }

    public void setDrawingHash(String drawingHash) {
        this.drawingHash = drawingHash;
    }

}
