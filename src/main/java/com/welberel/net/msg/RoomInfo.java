/*
 * Pairs a map of Integer keys to Integer player counts with a list of GameRoom entries; the
 * accessors store and return the given references.
 */
package com.welberel.net.msg;

import com.welberel.core.data.GameRoom;

import java.util.List;
import java.util.Map;

public class RoomInfo {

    Map<Integer, Integer> playerCntMap;

    public Map<Integer, Integer> getPlayerCntMap() {
        return playerCntMap;
    }

    public void setPlayerCntMap(Map<Integer, Integer> playerCntMap) {
        this.playerCntMap = playerCntMap;
    }

    public List<GameRoom> getRoomDataInfoList() {
        return roomDataInfoList;
    }

    public void setRoomDataInfoList(List<GameRoom> roomDataInfoList) {
        this.roomDataInfoList = roomDataInfoList;
    }

    /**
     * Package-private like playerCntMap, so code in this package can also reach it directly.
     */
    List<GameRoom> roomDataInfoList;

}
