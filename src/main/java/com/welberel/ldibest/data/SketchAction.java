/*
 * Base of the timed sketch edits: each subclass passes its own type constant, and start and end
 * values are stored with it. getActionTypeId lets a reader branch on the kind of edit without
 * instanceof.
 */
package com.welberel.ldibest.data;

public abstract class SketchAction {
    public final static int ACTION_TYPE_ADD_PATH = 1;
    public final static int ACTION_TYPE_REMOVE_PATH = 2;

    private int actionTypeId;
    private int msStart;
    private int msEnd;

    /**
     * Leaves msStart and msEnd at 0.
     */
    public SketchAction(int actionTypeId) {
        this.actionTypeId = actionTypeId;
    }

    public SketchAction(int actionTypeId, int msStart, int msEnd) {
        this.actionTypeId = actionTypeId;
        this.msStart = msStart;
        this.msEnd = msEnd;
    }

    public int getActionTypeId() {
        return actionTypeId;
    }

    public int getMsStart() {
        return msStart;
    }

    public int getMsEnd() {
        return msEnd;
    }

}
