/*
 * Server message carrying one sketch action, together with the drawing hash and the integer id it
 * belongs under. Both filling constructors copy the game hash into the inherited dstGame field,
 * but only the one taking PlayerData also fills dstPlayer. The getters return the payload
 * unchanged.
 */
package com.welberel.ldibest.socket.msg.svr;

import com.welberel.ldibest.data.GameData;
import com.welberel.ldibest.data.PlayerData;
import com.welberel.ldibest.data.SketchAction;
import com.welberel.ldibest.socket.msg.SvrMessage;

public class AddSketchActionMessage extends SvrMessage {
    private String drawingHash;
    private int id;
    private SketchAction sketchAction;

    public AddSketchActionMessage(){
        super(SvrMessage.MSG_ADD_SKETCH_ACTION);
    }

    public AddSketchActionMessage(GameData gameData, PlayerData playerData, String drawingHash, int id, SketchAction sketchAction){
        super(SvrMessage.MSG_ADD_SKETCH_ACTION);
        dstGame = gameData.getGameHash();
        dstPlayer = playerData.getPlayerHash();
        this.drawingHash = drawingHash;
        this.id = id;
        this.sketchAction = sketchAction;
    }

    /**
     * Carries the same payload as the constructor above but leaves dstPlayer unset; gameData must
     * be non-null, or getGameHash throws a NullPointerException.
     */
    public AddSketchActionMessage(GameData gameData, String drawingHash, int id, SketchAction sketchAction){
        super(SvrMessage.MSG_ADD_SKETCH_ACTION);
        dstGame = gameData.getGameHash();
        this.id = id;
        this.sketchAction = sketchAction;
        this.drawingHash = drawingHash;
    }

    public SketchAction getSketchAction() {
        return sketchAction;
    }

    public int getId() {
        return id;
    }

    public String getDrawingHash() {
        return drawingHash;
    }
}
