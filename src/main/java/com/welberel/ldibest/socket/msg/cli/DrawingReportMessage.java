/*
 * Reports a drawing, identified by its hash, with a report flag and an option to ignore its
 * author, under type code MSG_DRAWING_REPORT (37).
 */
package com.welberel.ldibest.socket.msg.cli;

import com.welberel.ldibest.socket.msg.CliMessage;

/**
 * Report about drawing from Player
 */
public class DrawingReportMessage extends CliMessage {

    /**
     * Boxed, so it stays null when absent rather than defaulting to 0; getReportFlag can return
     * null, and unboxing that would throw.
     */
    Integer reportFlag;
    private String drawingHash;
    /**
     * Package-private and primitive, so it is false unless set.
     */
    boolean flagIgnoreAuthor;

    public DrawingReportMessage() {
        super(CliMessage.MSG_DRAWING_REPORT);
    }

    public String getDrawingHash() {
        return drawingHash;
    }

    public void setDrawingHash(String drawingHash) {
        this.drawingHash = drawingHash;
    }

    public Integer getReportFlag() {
        return reportFlag;
    }

    public void setReportFlag(Integer reportFlag) {
        this.reportFlag = reportFlag;
    }

    public boolean isFlagIgnoreAuthor() {
        return flagIgnoreAuthor;
    }

    public void setFlagIgnoreAuthor(boolean flagIgnoreAuthor) {
        this.flagIgnoreAuthor = flagIgnoreAuthor;
    }

}
