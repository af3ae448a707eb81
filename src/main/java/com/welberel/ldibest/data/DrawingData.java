/*
 * Holds one drawing: its word, id, hash, canvas size and completing and private flags. It also
 * holds two lists: a log of every sketch action and the paths currently on the canvas.
 * addSketchAction appends each action to the log and replays it on the path list; an add-path
 * action appends its path, and a remove-path action cuts the list down to a given count.
 * cloneEmpty copies the metadata but starts both lists empty.
 */
package com.welberel.ldibest.data;

import java.util.ArrayList;
import java.util.List;

public class DrawingData {
    
    private WordData wordData;
    /**
     * Stays null after the first constructor until setIdDrawing is called.
     */
    private Integer idDrawing;
    private String hash;
    private List<SketchAction> sketchActionList;
    private List<SketchPathData> sketchPathDataList;
    private int canvasWidth, canvasHeight;
    private boolean flagCompleting;
    private boolean flagPrivate;
    
    /**
     * Starts with empty lists, a null idDrawing and flagCompleting set to false.
     */
    public DrawingData(String hash, WordData wordData, int canvasWidth, int canvasHeight, boolean flagPrivate) {
        
        this.hash = hash;
        this.wordData = wordData;
        
        sketchActionList = new ArrayList<>();
        sketchPathDataList = new ArrayList<>();
        
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        flagCompleting = false;
        
        this.flagPrivate = flagPrivate;
    }
    
    /**
     * Stores the given lists by reference without copying, so later addSketchAction calls modify
     * the caller's lists.
     */
    public DrawingData(WordData wordData, Integer idDrawing, String hash, 
            List<SketchAction> sketchActionList, List<SketchPathData> sketchPathDataList,
            int width, int height, boolean flagCompleting, boolean flagPrivate) {
        
        this.wordData = wordData;
        this.idDrawing = idDrawing;
        this.hash = hash;
        
        this.sketchActionList = sketchActionList;
        this.sketchPathDataList = sketchPathDataList;
        
        this.canvasWidth = width;
        this.canvasHeight = height;
        this.flagCompleting = flagCompleting;
        
        this.flagPrivate = flagPrivate;
    }
    
    public WordData getWordData() {
        return wordData;
    }
    
    public Integer getIdDrawing() {
        return idDrawing;
    }
    
    public List<SketchAction> getSketchActionList() {
        return sketchActionList;
    }
    
    public List<SketchPathData> getSketchPathDataList() {            
        return sketchPathDataList;
    }
    
    public int getCanvasWidth() {        
        return canvasWidth;
    }
    
    public int getCanvasHeight() {
        return canvasHeight;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setIdDrawing(Integer idDrawing) {
        this.idDrawing = idDrawing;
    }
    
    public boolean isFlagCompleting() {
        return flagCompleting;
    }
    
    public void setFlagCompleting(boolean flag) {
        
        flagCompleting = flag;
    }
    
    public boolean isFlagPrivate() {
        return flagPrivate;
    }

    public void setFlagPrivate(boolean flagPrivate) {
        this.flagPrivate = flagPrivate;
    }
    
    private void addSketchPathData(SketchPathData spd) {
        
        sketchPathDataList.add(spd);
    }
    
    /**
     * Keeps only the first newSketchPathCount paths, so with 5 paths and a count of 3, indices 0
     * to 2 remain. A count at or above the size changes nothing, and a negative count makes
     * subList throw. The field then holds a subList view, so later adds write through it into the
     * underlying list.
     */
    private void removeSketchPathData(int newSketchPathCount) {
        
        if(newSketchPathCount >= sketchPathDataList.size())
            return;
        
        sketchPathDataList = sketchPathDataList.subList(0, newSketchPathCount);
    }
    
    /**
     * Logs the action first, then applies it; the casts require the type id to match the object's
     * class, or a ClassCastException follows, and other type ids are only logged.
     */
    public void addSketchAction(SketchAction sa) {
        
        sketchActionList.add(sa);
        
        switch(sa.getActionTypeId()) {
            // add path action
            case SketchAction.ACTION_TYPE_ADD_PATH:
                addSketchPathData(((SketchAddPathAction)sa).getSketchPathData());
                break;
                
            // remove path action
            case SketchAction.ACTION_TYPE_REMOVE_PATH:
                removeSketchPathData(((SketchRemovePathAction)sa).getNewSketchPathCount());
                break;
        }
    }
    
    /**
     * Shares the same wordData object but gets fresh lists, so actions added to the copy never
     * reach this drawing.
     */
    public DrawingData cloneEmpty() {
        
        return new DrawingData(wordData, idDrawing, hash, 
            new ArrayList<SketchAction>(), new ArrayList<SketchPathData>(),
            canvasWidth, canvasHeight, flagCompleting, flagPrivate);
    }
}
