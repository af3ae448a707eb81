/*
 * Per-drawing rating summary: who drew it, its hash, rank and points, the public ids of players
 * who rated it best, and a count of up and down ratings. The owner creates it with the two ids,
 * then fills in rank and points and calls addRating once per rating received.
 */
package com.welberel.ldibest.schema;

import com.welberel.ldibest.data.GameData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GamePlayerRatingInfo implements Serializable{

    private String publicId;
    private String drawingHash;
    private Set<String> ratedBestBy;
    private Map<String, Integer> ratingMap;
    private Integer rank;
    private Integer points;

    public GamePlayerRatingInfo(String publicId, String drawingHash) {
        super();
        this.publicId = publicId;
        this.drawingHash = drawingHash;
        ratedBestBy = new HashSet<>();
        ratingMap = new HashMap<>();
    }

    public String getPublicId() {
        return publicId;
    }

    /**
     * Counts by string key: the THUMB_UP id goes to "up" and every other value goes to "down".
     * Example: ratings up, up, down leave the map as up=2, down=1. A key is absent until its first
     * rating.
     */
    public void addRating(Integer ratingInt){

        String ratingString;
        if(ratingInt == GameData.GameRating.THUMB_UP.getId()){
            ratingString = "up";
        } else {
            ratingString = "down";
        }

        if(!ratingMap.containsKey(ratingString)){
            ratingMap.put(ratingString, 1);
        } else {
            int currentRating = ratingMap.get(ratingString);
            ratingMap.put(ratingString, ++currentRating);
        }
    }

    public String getDrawingHash() {
        return drawingHash;
    }

    public Set<String> getRatedBestBy() {
        return ratedBestBy;
    }

    public Map<String, Integer> getRatingMap() {
        return ratingMap;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }
}
