/*
 * Tracks a player while joining a game: when the attempt started, an optional requested game
 * number, an optional timeout, and whether another game may be chosen if the request fails.
 */
package com.welberel.ldibest.data;

/**
 * Keeps information about player during joining.
 */
public class JoiningPlayerData {
    private PlayerData playerData;
    /**
     * Set once at construction from the system clock and kept for the whole joining attempt.
     */
    private final long tsStart;
    private Integer requestedGameNo;
    private Integer timeoutMillis;
    private boolean flagChooseOtherOnFail;


    /**
     * Leaves requestedGameNo and timeoutMillis null and flagChooseOtherOnFail false.
     */
    public JoiningPlayerData(PlayerData playerData) {
        this.playerData = playerData;
        this.tsStart = System.currentTimeMillis();
    }

    public JoiningPlayerData(PlayerData playerData, Integer requestedGameNo, Integer timeoutMillis, boolean flagChooseOtherOnFail) {
        this.playerData = playerData;
        this.requestedGameNo = requestedGameNo;
        this.timeoutMillis = timeoutMillis;
        this.flagChooseOtherOnFail = flagChooseOtherOnFail;
        this.tsStart = System.currentTimeMillis();
    }

    public Integer getRequestedGameNo() {
        return requestedGameNo;
    }

    public void setRequestedGameNo(Integer requestedGameNo) {
        this.requestedGameNo = requestedGameNo;
    }

    public Integer getTimeoutMillis() {
        return timeoutMillis;
    }

    public void setTimeoutMillis(Integer timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public boolean isFlagChooseOtherOnFail() {
        return flagChooseOtherOnFail;
    }

    public void setFlagChooseOtherOnFail(boolean flagChooseOtherOnFail) {
        this.flagChooseOtherOnFail = flagChooseOtherOnFail;
    }

    public PlayerData getPlayerData() {
        return playerData;
    }


    public long getTsStart() {
        return tsStart;
    }
}
