/*
 * Records one player's part in one game: join and leave times, chat count, ratings, reports, kick
 * votes, points and rank. GameData creates one per added player and reads tsJoined and tsLeft when
 * choosing who is scored. Callers fill and read the other fields through setters and through the
 * live collections the getters return.
 */
package com.welberel.ldibest.data;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GamePlayerData {

    private Integer id;
    /**
     * Created by addReportWord on first use, so getReportWordFlagMap returns null until the first
     * report.
     */
    private Map<WordData,Integer> reportWordFlagMap;
    private int cntChatMessageSent = 0;
    /**
     * Keyed by the other player; PlayerData keys compare by identity.
     */
    private final Map<PlayerData,Integer> ratingSent = new HashMap<>();
    private final Map<PlayerData,Integer> ratingReceived = new HashMap<>();
    private PlayerData ratingBestSent;
    private final Set<PlayerData> ratingBestReceived = new HashSet<>();
    private final Set<PlayerData> reportDrawingReceived = new HashSet<>();
    private final Set<PlayerData> reportPlayerReceived = new HashSet<>();
    /**
     * Null until set. GameData skips players with no join time when scoring, and leaves out those
     * whose leave time is before the game's finish.
     */
    private Long tsJoined;
    private Long tsLeft;
    private boolean sketchOffer = false;
    private GameData gameData;
    private PlayerData playerData;
    private WordData newWord;
    /**
     * Null until assigned, unlike cntChatMessageSent, which starts at zero.
     */
    private Integer points;
    private ChatMessageData lastChatMessageData;
    private WordData requestedWord;
    private DrawingData drawingData;
    /**
     * Maps each voting player to a Long value; a repeat vote by the same player replaces the
     * earlier value.
     */
    private final Map<PlayerData, Long> voteKickReceived = new HashMap<>();
    private final Set<PlayerData> ignoringPlayers = new HashSet<>();
    private Integer rank;

    public GamePlayerData(GameData gameData, PlayerData playerData) {
        this.gameData = gameData;
        this.playerData = playerData;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Long getTsJoined() {
        return tsJoined;
    }

    public void setTsJoined(Long tsJoined) {
        this.tsJoined = tsJoined;
    }

    public Long getTsLeft() {
        return tsLeft;
    }

    public void setTsLeft(Long tsLeft) {
        this.tsLeft = tsLeft;
    }

    public Map<WordData, Integer> getReportWordFlagMap() {
        return reportWordFlagMap;
    }

    /**
     * Creates the map on first use; a second report of the same word overwrites the earlier flag
     * value.
     */
    public void addReportWord(WordData wordData, Integer flagValue) {
        if (this.reportWordFlagMap == null) {
            this.reportWordFlagMap = new HashMap<>();
        }
        this.reportWordFlagMap.put(wordData,flagValue);
    }

    public int getCntChatMessageSent() {
        return cntChatMessageSent;
    }

    /**
     * Adds one per call.
     */
    public void intCntChatMessageSent() {
        this.cntChatMessageSent++;
    }

    public ChatMessageData getLastChatMessageData() {
        return lastChatMessageData;
    }

    public void setLastChatMessageData(ChatMessageData lastChatMessageData) {
        this.lastChatMessageData = lastChatMessageData;
    }

    public DrawingData getDrawingData() {
        return drawingData;
    }

    public void setDrawingData(DrawingData drawingData) {
        this.drawingData = drawingData;
    }

    /**
     * Returns the live map, not a copy, as do the other collection getters here, so callers update
     * ratings, reports and votes by changing these directly.
     */
    public Map<PlayerData, Integer> getRatingSent() {
        return ratingSent;
    }

    public Map<PlayerData, Integer> getRatingReceived() {
        return ratingReceived;
    }

    public Map<PlayerData, Long> getVoteKickReceived() {
        return voteKickReceived;
    }

    public PlayerData getRatingBestSent() {
        return ratingBestSent;
    }

    public void setRatingBestSent(PlayerData ratingBestSent) {
        this.ratingBestSent = ratingBestSent;
    }

    public Set<PlayerData> getRatingBestReceived() {
        return ratingBestReceived;
    }

    public Set<PlayerData> getReportDrawingReceived() {
        return reportDrawingReceived;
    }

    public Set<PlayerData> getReportPlayerReceived() {
        return reportPlayerReceived;
    }

    public WordData getNewWord() {
        return newWord;
    }

    public void setNewWord(WordData newWord) {
        this.newWord = newWord;
    }

    public WordData getRequestedWord() {
        return requestedWord;
    }

    public void setRequestedWord(WordData requestedWord) {
        this.requestedWord = requestedWord;
    }

    public GameData getGameData() {
        return gameData;
    }

    public PlayerData getPlayerData() {
        return playerData;
    }

    public Integer getPoints() {
        return points;
    }

    public void setPoints(Integer points) {
        this.points = points;
    }

    public Integer getRank() {
        return rank;
    }

    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public boolean isSketchOffer() {
        return sketchOffer;
    }

    public void setSketchOffer(boolean sketchOffer) {
        this.sketchOffer = sketchOffer;
    }

    public Set<PlayerData> getIgnoringPlayers() {
        return ignoringPlayers;
    }
}
