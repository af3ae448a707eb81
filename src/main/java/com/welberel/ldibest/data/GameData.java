/*
 * Holds the state of one round of a drawing-and-guessing game: its status and sub-status with
 * their timestamps, the drawing player, the word, and the players taking part or watching. Status
 * setters stamp the current time into tsCurrentStatus, tsNextStatus and tsNextTimer, and record
 * tsStart and tsFinish when the game enters running or a later stage. setGameSubStatus narrows
 * tsNextTimer within the current stage. Each added player gets a GamePlayerData kept in
 * gamePlayerDataMap, and getGamePlayerDataListForScoring filters that map by join, leave and
 * finish times. The nested enums carry numeric ids whose order drives isBefore and isAfter.
 */
package com.welberel.ldibest.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class GameData {

    private Integer gameNo;
    private final String gameHash;
    private Integer idGame;
    private final long tsCreated;
    private long tsLastUpdated;
    private final RoomData roomData;
    private Long tsFinish;
    private Long tsStart;
    /**
     * Time the current status was entered. tsNextStatus is when the stage is due to end, and
     * tsNextTimer is the nearer deadline for a sub-stage, which is no later than tsNextStatus when
     * set through setGameSubStatus.
     */
    private long tsCurrentStatus;
    private long tsNextStatus;
    private long tsNextTimer;
    private WordData wordData;
    private final List<WordData> wordsToChooseList;
    private PlayerData drawPlayerData;
    private GameStatus gameStatus;
    private GameSubStatus gameSubStatus;
    private List<ChatMessageData> chatMessageDataList;
    private ChatMessageData winnerChatMessage;
    private final Set<PlayerData> playerDataSet;
    private final Set<PlayerData> watchingPlayerDataSet;
    /**
     * Only players added through addPlayer appear here; watching players have no entry. PlayerData
     * does not override equals or hashCode, so keys compare by identity.
     */
    private Map<PlayerData,GamePlayerData> gamePlayerDataMap;
    private Integer sketchOfferMaxAcceptCnt;
    private int sketchOfferAcceptedCnt;
    private GameFinishReason gameFinishReason;
    private GameData nextGameData;
    private boolean flagFreeWordToChoose;
    private String hint;
    private DrawingData drawingData;

    /**
     * Creates a game with no drawing player, so isRobotGame returns true until setDrawPlayerData
     * is called. The first stage deadline is 15000 ms after creation: created at 1000 gives
     * tsNextStatus and tsNextTimer 16000.
     */
    public GameData(String gameHash, RoomData roomData, List<WordData> wordsToChooseList) {
        this.gameHash = gameHash;
        this.gameNo = null;
        this.tsCreated = System.currentTimeMillis();
        this.roomData = roomData;
        this.wordsToChooseList = wordsToChooseList;
        this.gameStatus = GameStatus.NEW;
        this.tsCurrentStatus = System.currentTimeMillis();
        this.tsNextStatus = this.tsCreated + 15000L;
        this.tsNextTimer = this.tsNextStatus;
        this.chatMessageDataList = new ArrayList<>();
        this.playerDataSet = new HashSet<>();
        this.watchingPlayerDataSet = new HashSet<>();
        this.gamePlayerDataMap = new HashMap<>();
    }

    /**
     * Same start values as the other constructor, but with the drawing player set; passing null
     * here also gives a robot game.
     */
    public GameData(String gameHash, RoomData roomData, PlayerData drawPlayerData, List<WordData> wordsToChooseList) {
        this.gameHash = gameHash;
        this.gameNo = null;
        this.tsCreated = System.currentTimeMillis();
        this.roomData = roomData;
        this.wordsToChooseList = wordsToChooseList;
        this.drawPlayerData = drawPlayerData;
        this.gameStatus = GameStatus.NEW;
        this.tsCurrentStatus = System.currentTimeMillis();
        this.tsNextStatus = this.tsCreated + 15000L;
        this.tsNextTimer = this.tsNextStatus;
        this.chatMessageDataList = new ArrayList<>();
        this.playerDataSet = new HashSet<>();
        this.gamePlayerDataMap = new HashMap<>();
        this.watchingPlayerDataSet = new HashSet<>();
    }

    /**
     * Adds the player to both the set and the map. Calling it again for the same player keeps one
     * set entry but replaces the GamePlayerData with a fresh one, which drops its join time,
     * points and ratings.
     */
    public GamePlayerData addPlayer(PlayerData playerData) {
        this.playerDataSet.add(playerData);
        GamePlayerData gamePlayerData = new GamePlayerData(this, playerData);
        this.gamePlayerDataMap.put(playerData,gamePlayerData);
        return gamePlayerData;
    }

    public void addWatchingPlayer(PlayerData playerData){
        this.watchingPlayerDataSet.add(playerData);
    }
    /**
     * Removes the player from both structures, so the player's record no longer counts for
     * scoring; watching membership is untouched.
     */
    public void removePlayer(PlayerData playerData) {
        this.playerDataSet.remove(playerData);
        this.gamePlayerDataMap.remove(playerData);
    }

    public void removeWatchingPlayer(PlayerData playerData) {
        this.watchingPlayerDataSet.remove(playerData);
    }

    public GamePlayerData getGamePlayerData(PlayerData playerData) {
        return this.gamePlayerDataMap.get(playerData);
    }

    /**
     * Scans the map values in order and returns the first match in HashMap order, or null when no
     * player has that public id.
     */
    public GamePlayerData getGamePlayerByPublicId(String publicId) {
        for (GamePlayerData gamePlayerData: this.gamePlayerDataMap.values()){
            if (gamePlayerData.getPlayerData().getPublicId().equals(publicId)) {
                return gamePlayerData;
            }
        }
        return null;
    }
    public boolean containsPlayerData(PlayerData playerData) {
        return this.gamePlayerDataMap.containsKey(playerData);
    }

    public String getGameHash() {
        return gameHash;
    }

    public PlayerData getDrawPlayerData() {
        return this.drawPlayerData;
    }

    public void setDrawPlayerData(PlayerData playerData) {
        this.drawPlayerData = playerData;
    }

    /**
     * Returns the live set, not a copy; changing it alters this game without touching
     * gamePlayerDataMap.
     */
    public Set<PlayerData> getPlayerDataSet(){
        return this.playerDataSet;
    }

    public Set<PlayerData> getWatchingPlayerDataSet(){
        return this.watchingPlayerDataSet;
    }

    public List<ChatMessageData> getChatMessageDataList() {
        return this.chatMessageDataList;
    }

    public GameStatus getGameStatus() {
        return this.gameStatus;
    }

    /**
     * Both deadlines move to now plus startOfStageTimeMillis; for example, 20000 at time 5000
     * gives tsNextStatus and tsNextTimer 25000. Entering RUNNING overwrites tsStart each time.
     * tsFinish is set once, on the first status whose id exceeds RUNNING's 30, which is FINISHING,
     * FINISHED, DISPOSED or RATING_DRAWINGS.
     */
    public void setGameStatus(GameStatus gameStatus, int startOfStageTimeMillis){
        this.gameStatus = gameStatus;
        this.tsNextStatus = System.currentTimeMillis() + startOfStageTimeMillis;
        this.tsNextTimer = this.tsNextStatus;
        this.tsCurrentStatus = System.currentTimeMillis();
        switch (gameStatus){
            case RUNNING:
                this.tsStart = System.currentTimeMillis();
        }
        if (this.tsFinish == null && gameStatus.isAfter(GameStatus.RUNNING)) {
            this.tsFinish = System.currentTimeMillis();
        }
        updateTs();
    }

    /**
     * Works like the two-argument form, but also sets the sub-status and lets remainingTimeMillis
     * place tsNextTimer apart from the stage end. At time 0, a stage of 60000 with a remaining
     * time of 20000 gives tsNextStatus 60000 and tsNextTimer 20000; a null remaining time makes
     * both 60000. The remaining time is not capped by the stage end here.
     */
    public void setGameStatus(GameStatus gameStatus, int startOfStageTimeMillis,GameSubStatus gameSubStatus, Integer remainingTimeMillis) {
        this.gameStatus = gameStatus;
        this.gameSubStatus = gameSubStatus;
        this.tsNextStatus = System.currentTimeMillis() + startOfStageTimeMillis;
        if (remainingTimeMillis != null) {
            this.tsNextTimer = System.currentTimeMillis() + remainingTimeMillis;
        }else {
            this.tsNextTimer = this.tsNextStatus;
        }
        this.tsCurrentStatus = System.currentTimeMillis();
        switch (gameStatus){
            case RUNNING:
                this.tsStart = System.currentTimeMillis();
        }
        if (this.tsFinish == null && gameStatus.isAfter(GameStatus.RUNNING) ) {
            this.tsFinish = System.currentTimeMillis();
        }
        updateTs();
    }

    /**
     * Changes only the sub-status and tsNextTimer; tsNextStatus and tsLastUpdated stay as they
     * are. RUNNING_WON records tsFinish if it is still null, and RUNNING_COMPLETING flags the
     * drawing, so drawingData must be set beforehand.
     */
    public void setGameSubStatus(GameSubStatus gameSubStatus,Integer remainingTimeMillis) {
        this.gameSubStatus = gameSubStatus;
        if (this.tsFinish == null && gameSubStatus == GameSubStatus.RUNNING_WON) {
            this.tsFinish = System.currentTimeMillis();
        }
        if (gameSubStatus == GameSubStatus.RUNNING_COMPLETING) {
            this.drawingData.setFlagCompleting(true);
        }
        if (remainingTimeMillis != null) {
            // tsNextTimer becomes the earlier of now plus the remaining time and tsNextStatus. At
            // time 0 with tsNextStatus 30000, a remaining time of 10000 gives 10000, while 45000
            // gives 30000.
            long tsSubTimeNext = System.currentTimeMillis() + remainingTimeMillis;
            if (tsSubTimeNext < this.tsNextStatus) {
                this.tsNextTimer = tsSubTimeNext;
            } else {
                this.tsNextTimer = this.tsNextStatus;
            }
        }else {
            this.tsNextTimer = this.tsNextStatus;
        }


    }


    public long getTsCreated() {
        return tsCreated;
    }

    public long getTsLastUpdated() {
        return tsLastUpdated;
    }

    public Long getTsFinish() {
        return tsFinish;
    }

    public Long getTsStart() {
        return tsStart;
    }

    public List<WordData> getWordsToChooseList() {
        return wordsToChooseList;
    }

    public WordData getWordData() {
        return this.wordData;
    }

    public void setWordData(WordData wordData) {
        this.wordData = wordData;
    }

    public RoomData getRoomData() {
        return roomData;
    }

    public Integer getIdGame() {
        return idGame;
    }

    public ChatMessageData getWinnerChatMessage() {
        return winnerChatMessage;
    }

    /**
     * Called by both setGameStatus overloads; the other setters leave tsLastUpdated unchanged.
     */
    public void updateTs(){
        this.tsLastUpdated = System.currentTimeMillis();
    }

    public Integer getSketchOfferMaxAcceptCnt() {
        return sketchOfferMaxAcceptCnt;
    }

    public void setSketchOfferMaxAcceptCnt(Integer sketchOfferMaxAcceptCnt) {
        this.sketchOfferMaxAcceptCnt = sketchOfferMaxAcceptCnt;
    }

    public int getSketchOfferAcceptedCnt() {
        return sketchOfferAcceptedCnt;
    }

    public void setSketchOfferAcceptedCnt(int sketchOfferAcceptedCnt) {
        this.sketchOfferAcceptedCnt = sketchOfferAcceptedCnt;
    }

    public boolean isRobotGame(){
        return this.drawPlayerData == null;
    }

    public long getTsCurrentStatus() {
        return tsCurrentStatus;
    }

    public long getTsNextStatus() {
        return tsNextStatus;
    }

    public long getTsNextTimer() {
        return tsNextTimer;
    }

    public GameFinishReason getGameFinishReason() {
        return gameFinishReason;
    }

    public void setGameFinishReason(GameFinishReason gameFinishReason) {
        this.gameFinishReason = gameFinishReason;
    }

    public void setWinnerChatMessage(ChatMessageData winnerChatMessage) {
        this.winnerChatMessage = winnerChatMessage;
    }

    public GameData getNextGameData() {
        return nextGameData;
    }

    public void setNextGameData(GameData nextGameData) {
        this.nextGameData = nextGameData;
    }

    public Map<PlayerData, GamePlayerData> getGamePlayerDataMap() {
        return gamePlayerDataMap;
    }

    public GameSubStatus getGameSubStatus() {
        return gameSubStatus;
    }

    public boolean isFlagFreeWordToChoose() {
        return flagFreeWordToChoose;
    }

    public void setFlagFreeWordToChoose(boolean flagFreeWordToChoose) {
        this.flagFreeWordToChoose = flagFreeWordToChoose;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public Integer getGameNo() {
        return gameNo;
    }

    public void setGameNo(Integer gameNo) {
        this.gameNo = gameNo;
    }

    public DrawingData getDrawingData() {
        return drawingData;
    }

    public void setDrawingData(DrawingData drawingData) {
        this.drawingData = drawingData;
    }


    /**
     * Returns players who joined, did not leave before the finish and are not the drawing player.
     */
    public List<GamePlayerData> getGamePlayerDataListForScoring(){
        List<GamePlayerData> gamePlayerDataList = new ArrayList<>();
        for (Map.Entry<PlayerData,GamePlayerData> gamePlayerDataEntry: getGamePlayerDataMap().entrySet()) {
            PlayerData playerData = gamePlayerDataEntry.getKey();
            GamePlayerData gamePlayerData = gamePlayerDataEntry.getValue();
            // A player with no join time is skipped.
            if (gamePlayerData.getTsJoined() == null) {
                continue;
            }
            // tsFinish is unboxed here, so any player with a leave time requires the finish time
            // to be recorded already. A player who left at tsFinish or later is still scored.
            if (gamePlayerData.getTsLeft() != null && gamePlayerData.getTsLeft() < this.tsFinish) {
                continue;
            }
            // Compares by identity, which matches the map's key equality because PlayerData keeps
            // Object's equals.
            if (playerData == this.drawPlayerData) {
                continue;
            }
            gamePlayerDataList.add(gamePlayerData);
        }
        return gamePlayerDataList;

    }

    /**
     * Ratings, each with a fixed numeric id returned by getId.
     */
    public enum GameRating{
        THUMB_UP(1),
        THUMB_DOWN(5);

        private final int id;

        GameRating(int id) {
            this.id = id;
        }

        public int getId(){
            return id;
        }
    }

    /**
     * Reasons a game ended, each with a fixed numeric id returned by getId.
     */
    public enum GameFinishReason {
        FINISHED(1),
        WORD_NOT_CHOSEN(2),
        DRAWING_PLAYER_LEFT(3),
        NO_PLAYERS(4),
        TIME(5),
        ALL_GUESSED(6);


        private final int id;

        GameFinishReason(int id) {
            this.id = id;
        }

        public int getId(){
            return id;
        }
    }

    /**
     * Stages of a game with ids spaced by ten. isBefore and isAfter compare ids, so
     * RATING_DRAWINGS (70) counts as after DISPOSED (60).
     */
    public enum GameStatus{
        NEW(0),
        CHOOSING_WORD(10),
        WAITING_FOR_PLAYERS(20),
        RUNNING(30),
        FINISHING(40),
        FINISHED(50),
        DISPOSED(60),
        RATING_DRAWINGS(70);

        private final int id;

        GameStatus(int id) {
            this.id = id;
        }

        public int getId(){
            return id;
        }

        public boolean isBefore(GameStatus gameStatus){
            return this.id < gameStatus.getId();
        }

        public boolean isAfter(GameStatus gameStatus){
            return this.id > gameStatus.getId();
        }
    }


    /**
     * Sub-stages grouped by the hundreds digit of their ids: 3xx during running and 4xx during
     * finishing, ten times the GameStatus ids 30 and 40. Comparing ids puts every running
     * sub-status before every finishing one.
     */
    public enum GameSubStatus{
        RUNNING_GUESSING(300),
        RUNNING_WON(301),
        RUNNING_COMPLETING(302),
        FINISHING1(400),
        FINISHING2(401);


        private final int id;

        GameSubStatus(int id) {
            this.id = id;
        }

        public int getId(){
            return id;
        }

        public boolean isBefore(GameSubStatus gameSubStatus){
            return this.id < gameSubStatus.getId();
        }

        public boolean isAfter(GameSubStatus gameSubStatus){
            return this.id > gameSubStatus.getId();
        }
    }

    /**
     * Shows the hash and idGame; idGame prints as null while unset.
     */
    @Override
    public String toString() {
        return "Game {" + gameHash + "}ID[" + idGame + "]";
    }
}
