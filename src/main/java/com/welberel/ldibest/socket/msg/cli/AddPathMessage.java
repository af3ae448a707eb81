/*
 * Carries one path added to the sketch, with a duration in milliseconds, under type code
 * MSG_ADD_PATH (103).
 */
package com.welberel.ldibest.socket.msg.cli;

import com.welberel.ldibest.data.SketchPathData;
import com.welberel.ldibest.socket.msg.CliMessage;

/**
 * Path added to the sketch
 */
public class AddPathMessage extends CliMessage {

    /**
     * Path content; null until set.
     */
    private SketchPathData sketchPathData;
    /**
     * Plain int duration; it reads as 0 when never set.
     */
    private int durationMsec;

    public AddPathMessage() {
        super(CliMessage.MSG_ADD_PATH);
    }

    public SketchPathData getSketchPathData() {
        return sketchPathData;
    }

    public void setSketchPathData(SketchPathData sketchPathData) {
        this.sketchPathData = sketchPathData;
    }

    public int getDurationMsec() {
        return durationMsec;
    }

    public void setDurationMsec(int durationMsec) {
        this.durationMsec = durationMsec;
    }

}
