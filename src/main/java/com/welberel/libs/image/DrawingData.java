/*
 * Holds one drawing, filled by Gson or Java serialization: canvas size, timestamp, an ordered list
 * of path actions and the word it shows. The timing helpers walk the list in order and count only
 * add-path actions, summing their durations.
 */
package com.welberel.libs.image;

import com.welberel.ldibest.data.SketchAction;
import java.io.Serializable;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

public class DrawingData implements Serializable {

    private String hash;
    private int canvasWidth;
    private int canvasHeight;
    private long ts;
    private List<DrawingDataSketchPathAction> sketchActionList;
    private WordDataInfo wordDataInfo;

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public void setCanvasWidth(int canvasWidth) {
        this.canvasWidth = canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public void setCanvasHeight(int canvasHeight) {
        this.canvasHeight = canvasHeight;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

    public List<DrawingDataSketchPathAction> getSketchActionList() {
        return sketchActionList;
    }

    public void setSketchActionList(List<DrawingDataSketchPathAction> sketchActionList) {
        this.sketchActionList = sketchActionList;
    }

    public void deleteRemovedPaths() {
        // The iterator's remove deletes entries in place while the list is walked; the list must
        // not be null.
        ListIterator<DrawingDataSketchPathAction> iter = this.sketchActionList.listIterator();

        while(iter.hasNext()){
            if(iter.next().getActionTypeId()==SketchAction.ACTION_TYPE_REMOVE_PATH){
                iter.remove();
            }
        }
    }

    public int getTotalAnimDuration() {
        int duration=0;
        for(DrawingDataSketchPathAction pathAction : sketchActionList) {
            if(pathAction.getActionTypeId()==SketchAction.ACTION_TYPE_ADD_PATH) {
                duration+=pathAction.getDuration();
            }
        }
        return duration;
    }

    /**
     * Counts the add-path actions that end at or before time. With durations 100, 200 and 300,
     * time 250 gives 1 (100 ≤ 250, 300 > 250) and time 300 gives 2. A time past the end gives the
     * number of add-path actions.
     */
    public int getPathIndexFromTime(int time)
    {
        int index=0;
        int duration = 0;
        for(DrawingDataSketchPathAction pathAction : sketchActionList) {
            if(pathAction.getActionTypeId()==SketchAction.ACTION_TYPE_ADD_PATH) {
                duration+=pathAction.getDuration();
                if(duration>time) break;
                index++;
            }
        }
        return index;
    }

    /**
     * Returns the end time of the add-path action at pathIndex; with durations 100, 200 and 300,
     * index 1 gives 300. An index past the end gives the total.
     */
    public int getTimeToFromPathIndex(int pathIndex)
    {
        int index=0;
        int duration = 0;
        for(DrawingDataSketchPathAction pathAction : sketchActionList) {
            if(pathAction.getActionTypeId()==SketchAction.ACTION_TYPE_ADD_PATH) {
                duration+=pathAction.getDuration();
                if(index == pathIndex) break;
                index++;
            }
        }
        return duration;
    }

    /**
     * Looks up lang in the dictionary, then "en", and otherwise falls back to the plain word;
     * wordDataInfo must not be null.
     */
    public String getName(String lang) {
        String name=null;
        if(wordDataInfo.dictionaryMap!=null) {
            if (wordDataInfo.dictionaryMap.size() > 0) {
                name = wordDataInfo.dictionaryMap.get(lang);
                if(name == null) name = wordDataInfo.dictionaryMap.get("en");
            }
        }
        if(name==null) name = wordDataInfo.word;
        return name;
    }

    /**
     * Filled only by deserialization; the code sets none of its fields.
     */
    private class WordDataInfo implements Serializable {
        private String wordHash;
        private String word;
        private Map<String,String> dictionaryMap;
    }
}
