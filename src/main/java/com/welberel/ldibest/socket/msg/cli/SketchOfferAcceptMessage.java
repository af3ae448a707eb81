/*
 * Answers a sketch offer under type code MSG_SKETCH_OFFER_RESPONSE (31).
 */
package com.welberel.ldibest.socket.msg.cli;

import com.welberel.ldibest.socket.msg.CliMessage;

/**
 * Player's response to a sketch offer
 */
public class SketchOfferAcceptMessage extends CliMessage {

    /**
     * Starts as true, so a message built without calling setFlagAccept reads as accepted; only
     * setFlagAccept(false) declines.
     */
    boolean flagAccept = true;

    public SketchOfferAcceptMessage() {
        super(CliMessage.MSG_SKETCH_OFFER_RESPONSE);
    }

    public boolean isFlagAccept() {
        return flagAccept;
    }

    public void setFlagAccept(boolean flagAccept) {
        this.flagAccept = flagAccept;
    }

}
