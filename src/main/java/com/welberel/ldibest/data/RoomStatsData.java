/*
 * Mutable counters for one room: total players and their split into web and app players, best and
 * missing players, the game count, the current game limit, and two timestamps. Fields are
 * package-private, so classes in this package can read and write them without the accessors. No
 * setter validates its value or refreshes statsTs.
 */
package com.welberel.ldibest.data;

public class RoomStatsData {
    int cntPlayers = 0;
    int bestPlayers = 0;
    int missingPlayers = 0;
    int cntGames = 0;
    /**
     * Starts at 1, unlike the other counters, which start at 0.
     */
    int currentMaxGames = 1;
    int cntWebPlayers = 0;
    int cntAppPlayers = 0;

    /**
     * Milliseconds, set at creation; only setStatsTs changes it, not the counter setters.
     */
    long statsTs = System.currentTimeMillis();
    /**
     * Starts at 0 rather than at creation time, unlike statsTs.
     */
    long lastGameListMessageTs = 0;

    /**
     * RoomData.ByPlayerCountComparator orders rooms by this value.
     */
    public int getCntPlayers() {
        return cntPlayers;
    }

    public void setCntPlayers(int cntPlayers) {
        this.cntPlayers = cntPlayers;
    }

    public int getBestPlayers() {
        return bestPlayers;
    }

    public void setBestPlayers(int bestPlayers) {
        this.bestPlayers = bestPlayers;
    }

    public int getMissingPlayers() {
        return missingPlayers;
    }

    public void setMissingPlayers(int missingPlayers) {
        this.missingPlayers = missingPlayers;
    }

    public long getStatsTs() {
        return statsTs;
    }

    public void setStatsTs(long statsTs) {
        this.statsTs = statsTs;
    }

    public int getCntGames() {
        return cntGames;
    }

    public void setCntGames(int cntGames) {
        this.cntGames = cntGames;
    }

    public int getCurrentMaxGames() {
        return currentMaxGames;
    }

    public void setCurrentMaxGames(int currentMaxGames) {
        this.currentMaxGames = currentMaxGames;
    }

    public int getCntWebPlayers() {
        return cntWebPlayers;
    }

    public void setCntWebPlayers(int cntWebPlayers) {
        this.cntWebPlayers = cntWebPlayers;
    }

    public int getCntAppPlayers() {
        return cntAppPlayers;
    }

    public void setCntAppPlayers(int cntAppPlayers) {
        this.cntAppPlayers = cntAppPlayers;
    }

    public long getLastGameListMessageTs() {
        return lastGameListMessageTs;
    }

    public void setLastGameListMessageTs(long lastGameListMessageTs) {
        this.lastGameListMessageTs = lastGameListMessageTs;
    }
}
