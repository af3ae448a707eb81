/*
 * Sketch action that removes paths, recording how many paths remain afterwards; its type is always
 * ACTION_TYPE_REMOVE_PATH.
 */
package com.welberel.ldibest.data;

public class SketchRemovePathAction extends SketchAction {
    private int newSketchPathCount;

    /**
     * Leaves the count and both times at 0.
     */
    public SketchRemovePathAction() {
        super(ACTION_TYPE_REMOVE_PATH);
    }

    public SketchRemovePathAction(int newSketchPathCount, int msStart, int msEnd) {
        super(ACTION_TYPE_REMOVE_PATH, msStart, msEnd);
        this.newSketchPathCount = newSketchPathCount;
    }

    public int getNewSketchPathCount() {
        return newSketchPathCount;
    }
}
