/*
 * Reports the removal of a sketch path under type code MSG_REMOVE_PATH (105) by giving the path
 * count after removal, not which path went.
 */
package com.welberel.ldibest.socket.msg.cli;

import com.welberel.ldibest.socket.msg.CliMessage;

/**
 * Path removed from the sketch
 */
public class RemovePathMessage extends CliMessage {

    /**
     * Primitive int, so it is 0 if not set.
     */
    private int newSketchPathCount;

    public RemovePathMessage() {
        super(CliMessage.MSG_REMOVE_PATH);
    }

    public int getNewSketchPathCount() {
        return newSketchPathCount;
    }

    public void setNewSketchPathCount(int newSketchPathCount) {
        this.newSketchPathCount = newSketchPathCount;
    }

}
