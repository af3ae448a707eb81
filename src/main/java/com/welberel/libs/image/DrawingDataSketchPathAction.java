package com.welberel.libs.image;

import com.welberel.ldibest.data.SketchPathData;

import java.io.Serializable;

/**
 * One timed action on a sketch path: its type id (add or remove, as DrawingData checks), start and
 * end times in ms, and the path's data, colour and width.
 */
public class DrawingDataSketchPathAction implements Serializable {

    private int actionTypeId;
    private int msStart;
    private int msEnd;
    private SketchPathData sketchPathData;

    public DrawingDataSketchPathAction(SketchPathData sketchPathData) {
        this.sketchPathData = sketchPathData;
    }

    public int getActionTypeId() {
        return actionTypeId;
    }

    public void setActionTypeId(int actionTypeId) {
        this.actionTypeId = actionTypeId;
    }

    public int getMsStart() {
        return msStart;
    }

    public void setMsStart(int msStart) {
        this.msStart = msStart;
    }

    public int getMsEnd() {
        return msEnd;
    }

    public void setMsEnd(int msEnd) {
        this.msEnd = msEnd;
    }

    public SketchPathData getSketchPathData() {
        return sketchPathData;
    }

    public void setSketchPathData(SketchPathData sketchPathData) {
        this.sketchPathData = sketchPathData;
    }

    /**
     * Duration in ms; start 1000 and end 1200 give 200, and AnimatedView uses it as the animation
     * length of the path.
     */
    public int getDuration() {
        return msEnd - msStart;
    }
}
