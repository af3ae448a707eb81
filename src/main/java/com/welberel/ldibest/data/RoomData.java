/*
 * Holds one room's fixed settings (id, url key, theme, game limit, privacy and custom-word flags,
 * game length) together with its live state: the sets of games, players and watching players, a
 * game-number index and a RoomStatsData. The constructor creates every collection and the stats
 * object, so none of them is null after construction. Getters hand out the live collections, so
 * callers change room state by mutating them directly. The static comparator sorts rooms by the
 * player count kept in RoomStatsData.
 */
package com.welberel.ldibest.data;

import com.welberel.ldibest.score.Score;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class RoomData {
    private Score score;
    private Integer idRoom;
    private String urlKey;
    private ThemeData themeData;
    /**
     * May be null; the constructor always overwrites this initializer with its argument.
     */
    private Integer maxGames = null;
    private boolean flagPrivate;
    private boolean flagCutomWords;
    private int gameDurationSec;
    private RoomStatsData roomStatsData;
    /**
     * Milliseconds since the epoch, taken when the object is built; there is no setter.
     */
    private long tsLoaded = System.currentTimeMillis();

    private Set<GameData> gameDataSet;
    private Set<PlayerData> watchingPlayerDataSet;
    private Set<PlayerData> playerDataSet;

    /**
     * Keyed by an Integer game number; this class does not tie its contents to gameDataSet.
     */
    private Map<Integer, GameData> gameNoMap;


    public RoomData(
            Integer idRoom,
            String urlKey,
            ThemeData themeData,
            Integer maxGames,
            boolean flagPrivate,
            boolean flagCutomWords,
            int gameDurationSec) {
        this.idRoom = idRoom;
        this.urlKey = urlKey;
        this.themeData = themeData;
        this.maxGames = maxGames;
        this.flagPrivate = flagPrivate;
        this.flagCutomWords = flagCutomWords;
        this.gameDurationSec = gameDurationSec;
        this.roomStatsData = new RoomStatsData();
        this.gameDataSet = new HashSet<>();
        this.watchingPlayerDataSet = new HashSet<>();
        this.playerDataSet = new HashSet<>();
        this.gameNoMap = new HashMap<>();
    }

    public ThemeData getThemeData() {
        return themeData;
    }


    public Integer getMaxGames() {
        return maxGames;
    }

    public String getUrlKey() {
        return urlKey;
    }


    public boolean isFlagPrivate() {
        return flagPrivate;
    }

    public RoomStatsData getRoomStatsData() {
        return roomStatsData;
    }


    public Set<GameData> getGameDataSet() {
        return gameDataSet;
    }

    public Set<PlayerData> getPlayerDataSet() {
        return playerDataSet;
    }

    public Set<PlayerData> getWatchingPlayerDataSet() {
        return watchingPlayerDataSet;
    }

    public void setRoomStatsData(RoomStatsData roomStatsData) {
        this.roomStatsData = roomStatsData;
    }

    public Integer getIdRoom() {
        return idRoom;
    }

    public void setIdRoom(Integer idRoom) {
        this.idRoom = idRoom;
    }

    public Score getScore() {
        return score;
    }

    public void setScore(Score score) {
        this.score = score;
    }

    public long getTsLoaded() {
        return tsLoaded;
    }

    public Map<Integer, GameData> getGameNoMap() {
        return gameNoMap;
    }

    public int getGameDurationSec() {
        return gameDurationSec;
    }

    /**
     * Plain int multiplication of the stored seconds, e.g. 90 s gives 90000 ms.
     */
    public int getGameDurationMillis() {
        return gameDurationSec * 1000;
    }

    public boolean isFlagCutomWords() {
        return flagCutomWords;
    }

    @Override
    public String toString() {
        return "Room {" + urlKey + "}ID[" + idRoom + "]";
    }

    // Most players first; ties ordered by accent-stripped theme name
    public static Comparator<RoomData> ByPlayerCountComparator = new Comparator<RoomData>() {
        @Override
        public int compare(RoomData data1, RoomData data2) {
            // Counts are primitive ints, so == compares values; equal counts fall through to the
            // theme-name tie-break.
            if (data2.getRoomStatsData().getCntPlayers() == data1.getRoomStatsData().getCntPlayers()) {
                // Needs a non-null theme on both rooms; the strings come from ThemeData, which
                // strips accents once when it is built.
                return data1.getThemeData().getThemeStripAccent().compareTo(data2.getThemeData().getThemeStripAccent());
            }
            // Subtracting data1's count from data2's yields descending order: 5 players vs 3 gives
            // 3 - 5 = -2, so the 5-player room sorts first.
            return data2.getRoomStatsData().getCntPlayers() - data1.getRoomStatsData().getCntPlayers();
        }
    };


}
