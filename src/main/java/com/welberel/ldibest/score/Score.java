package com.welberel.ldibest.score;

import com.welberel.ldibest.data.PlayerData;
import com.welberel.ldibest.data.RoomData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-room session score board keyed by player hash, with a cached top-ten list rebuilt only when
 * a change can affect it. Mutating methods return RELOAD_SCORE_LIST when that list was rebuilt.
 */
public class Score {

    public static boolean RELOAD_SCORE_LIST = true;
    public static boolean NOT_RELOAD_SCORE_LIST = false;

    public static enum ScoreReason {

        DRAWING_RATING_RECEIVED(1, "js.drawing_rating_received"),
        DRAWING_RATING_SENT(2, "js.drawing_rating_sent");

        private final int id;
        final private String reason;

        private ScoreReason(int id, String reason) {
            this.id = id;
            this.reason = reason;
        }

        public int getId() {
            return id;
        }

        public String getReason() {
            return reason;
        }
    }

    private final ConcurrentHashMap<String, ScoreData> playerHashScoreMap;
    /**
     * Lowest score in the cached top ten; 0 when there are no players. A score at or above it may
     * reorder the list.
     */
    private Integer minPlayerScoreInTopTen = 0;
    private List<ScoreData> topTenScoreDataList;
    private final RoomData roomDataOrNull;

    public Score(RoomData roomDataOrNull) {
        this.roomDataOrNull = roomDataOrNull;
        playerHashScoreMap = new ConcurrentHashMap<>();
        topTenScoreDataList = new ArrayList<>();
    }

    public RoomData getRoomDataOrNull() {
        return roomDataOrNull;
    }

    /**
     * Creates a zero score for a new player; a repeated call for the same hash keeps the existing
     * score. Rebuilds the top ten only while there are at most ten players.
     */
    public synchronized boolean initPlayerScore(PlayerData playerData) throws Exception {
        if (!playerHashScoreMap.containsKey(playerData.getPlayerHash())) {
            playerHashScoreMap.put(playerData.getPlayerHash(), new ScoreData(playerData.getNick(), playerData.getProfileHash(), 0));
        }

        // With more than ten players, a fresh score of 0 is not added to the list here. For example,
        // with an eleventh player at 0 and a minimum of 5 in the top ten, the list is left
        // unchanged.
        if (playerHashScoreMap.size() <= 10) {
            recountTopTenScore();
            return RELOAD_SCORE_LIST;
        } else {
            return NOT_RELOAD_SCORE_LIST;
        }
    }

    /**
     * Returns 0 for a player with no score entry, the same as a player who has scored nothing.
     */
    public int getPlayerScore(PlayerData playerData) {
        if (playerHashScoreMap.containsKey(playerData.getPlayerHash())) {
            return playerHashScoreMap.get(playerData.getPlayerHash()).getScore();
        } else {
            return 0;
        }
    }

    /**
     * @return RELOAD_SCORE_LIST if there is necessity of SCORE_TABLE message
     * sending
     */
    public synchronized boolean addPlayerScore(PlayerData playerData, Integer addScore) throws Exception {
        // The check runs under the same lock as removeScore, so the entry is still there when the
        // block below reads it.
        if (!playerHashScoreMap.containsKey(playerData.getPlayerHash())) {
            throw new Exception("Cannot addPlayerScore! Score for " + playerData.getPlayerHash() + " does not exists");
        }

        boolean playerScoreChanged;
        // The read, add and write are done under one lock, so two concurrent additions for the
        // same player cannot lose an update.
        synchronized (this) {
            Integer newPlayerScore = playerHashScoreMap.get(playerData.getPlayerHash()).getScore() + addScore;
            playerHashScoreMap.get(playerData.getPlayerHash()).setScore(newPlayerScore);
            // Compared with the minimum cached before this change. For example, with a minimum of
            // 12, a new score of 12 triggers a rebuild and 11 does not.
            playerScoreChanged = newPlayerScore >= minPlayerScoreInTopTen;
        }
        if (playerScoreChanged) {
            recountTopTenScore();
            return RELOAD_SCORE_LIST;
        }
        return NOT_RELOAD_SCORE_LIST;
    }

    /**
     * An unknown hash is ignored. Removing a score at or above the top-ten minimum rebuilds the
     * list, because that player may have been on it.
     */
    public synchronized boolean removeScore(String playerHash) {
        if (!playerHashScoreMap.containsKey(playerHash)) {
            return NOT_RELOAD_SCORE_LIST;
        }
        Integer popScore = playerHashScoreMap.get(playerHash).getScore();
        playerHashScoreMap.remove(playerHash);
        if (popScore >= minPlayerScoreInTopTen) {
            recountTopTenScore();
            return RELOAD_SCORE_LIST;
        } else {
            return NOT_RELOAD_SCORE_LIST;
        }
    }

    /**
     * Snapshots the map, sorts it in descending order by ScoreData's natural ordering, and keeps
     * at most ten entries. For example, with 14 players it keeps the first 10 and sets the minimum
     * to the score of the tenth.
     */
    private synchronized void recountTopTenScore() {
        ScoreData[] scoreDataArray = playerHashScoreMap.values().toArray(new ScoreData[0]);
        final int topNCount = scoreDataArray.length <= 10 ? scoreDataArray.length : 10;
        if (topNCount == 0) {
            topTenScoreDataList = new ArrayList<>();
            minPlayerScoreInTopTen = 0;
        } else {
            Arrays.sort(scoreDataArray, Collections.reverseOrder());
            // Produces a fixed-size list over a copied range, so later changes to the map do not
            // alter the published list.
            topTenScoreDataList = Arrays.asList(Arrays.copyOfRange(scoreDataArray, 0, topNCount));
            minPlayerScoreInTopTen = topTenScoreDataList.get(topTenScoreDataList.size() - 1).getScore();
        }
    }

    /**
     * Returns the list most recently built; a rebuild replaces the reference instead of changing
     * the old list.
     */
    public List<ScoreData> getTopTenScoreDataList() {
        return topTenScoreDataList;
    }

}
