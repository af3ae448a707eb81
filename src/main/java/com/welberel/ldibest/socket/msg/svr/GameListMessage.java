/*
 * Game-list server message carrying an Integer-to-Integer map; the RoomData constructor also sets
 * dstRoom from the room's URL key.
 */
package com.welberel.ldibest.socket.msg.svr;

import com.welberel.ldibest.data.RoomData;
import com.welberel.ldibest.socket.msg.SvrMessage;

import java.util.Map;
import java.util.TreeMap;

public class GameListMessage extends SvrMessage {
    /**
     * A TreeMap, so keys stay in ascending order; the getter hands out this live map for callers
     * to fill in place.
     */
    Map<Integer, Integer> playerCntMap;

    public GameListMessage() {
        super(SvrMessage.MSG_GAME_LIST);
        playerCntMap = new TreeMap<>();
    }

    public GameListMessage(RoomData roomData) {
        super(SvrMessage.MSG_GAME_LIST);
        dstRoom = roomData.getUrlKey();
        playerCntMap = new TreeMap<>();
    }

    public Map<Integer, Integer> getPlayerCntMap() {
        return playerCntMap;
    }

}
