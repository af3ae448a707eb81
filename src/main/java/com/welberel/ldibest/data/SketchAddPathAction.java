/*
 * Sketch action that adds one path; its type is always ACTION_TYPE_ADD_PATH.
 */
package com.welberel.ldibest.data;

public class SketchAddPathAction extends SketchAction {
    private SketchPathData sketchPathData;

    /**
     * Leaves the path null and both times at 0.
     */
    public SketchAddPathAction() {
        super(ACTION_TYPE_ADD_PATH);
    }

    public SketchAddPathAction(SketchPathData sketchPathData, int msStart, int msEnd) {
        super(ACTION_TYPE_ADD_PATH, msStart, msEnd);
        this.sketchPathData = sketchPathData;
    }

    public SketchPathData getSketchPathData() {
        return sketchPathData;
    }
}
