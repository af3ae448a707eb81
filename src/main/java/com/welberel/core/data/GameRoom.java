/*
 * Describes one game room with its player and game counts, privacy flag and theme, and sorts so
 * that rooms with more players come first.
 */
package com.welberel.core.data;

import com.welberel.ldibest.schema.ThemeDataInfo;

import java.io.Serializable;
import java.util.Collections;
import java.util.Random;

public class GameRoom implements Serializable, Comparable<GameRoom> {

    int idRoom;
    boolean flagPrivate;
    int cntPlayers;
    int cntGames;
    ThemeDataInfo themeDataInfo;


    /**
     * in case current room is private
     */
    String urlKey;

    public String getUrlKey() {
        return urlKey;
    }

    public void setUrlKey(String urlKey) {
        this.urlKey = urlKey;
    }

    public ThemeDataInfo getThemeDataInfo() {
        return themeDataInfo;
    }

    public void setThemeDataInfo(ThemeDataInfo themeDataInfo) {
        this.themeDataInfo = themeDataInfo;
    }

    public int getCntPlayers() {
        return cntPlayers;
    }

    public void setCntPlayers(int cntPlayers) {
        this.cntPlayers = cntPlayers;
    }

    public int getCntGames() {
        return cntGames;
    }

    public void setCntGames(int cntGames) {
        this.cntGames = cntGames;
    }

    /**
     * themeDataInfo must be set; a null icon list returns unchanged, otherwise the list from
     * getIconList is shuffled in place with a time-seeded Random, so the order varies between
     * calls.
     */
    public void shuffleIconList() {
        if (themeDataInfo.getIconList() == null) return;

        long seed = System.nanoTime();
        Collections.shuffle(themeDataInfo.getIconList(), new Random(seed));
    }

    /**
     * Orders by player count, highest first: a room with 5 players compared with one of 3 returns
     * -1, so Collections.sort puts it first; equal counts return 0.
     */
    @Override
    public int compareTo(GameRoom otherGameRoom) {
        int otherCntPlayers = otherGameRoom.getCntPlayers();
        if (otherCntPlayers < cntPlayers)
            return -1;
        else if (cntPlayers == otherCntPlayers)
            return 0;
        else
            return 1;
    }

    public int getIdRoom() {
        return idRoom;
    }

    public void setIdRoom(int idRoom) {
        this.idRoom = idRoom;
    }

    public boolean isFlagPrivate() {
        return flagPrivate;
    }

    public void setFlagPrivate(boolean flagPrivate) {
        this.flagPrivate = flagPrivate;
    }
}
