/*
 * Server message holding a list of GameDataInfo entries; the PlayerData constructor puts the
 * player's hash into dstPlayer.
 */
package com.welberel.ldibest.socket.msg.svr;

import com.welberel.ldibest.data.PlayerData;
import com.welberel.ldibest.schema.GameDataInfo;
import com.welberel.ldibest.socket.msg.SvrMessage;

import java.util.ArrayList;
import java.util.List;

public class MyJoinedGameListMessage extends SvrMessage {

    private List<GameDataInfo> gameDataInfoList;

    public MyJoinedGameListMessage() {
        super(SvrMessage.MSG_MY_JOINED_GAME_LIST);
    }

    public MyJoinedGameListMessage(PlayerData playerData) {
        super(SvrMessage.MSG_MY_JOINED_GAME_LIST);

        dstPlayer = playerData.getPlayerHash();
    }

    public List<GameDataInfo> getGameDataInfoList() {
        // Creates the list on the first call and keeps it, so callers add entries through this
        // getter and an untouched message still yields an empty list.
        return gameDataInfoList == null ? (gameDataInfoList = new ArrayList<>()) : gameDataInfoList;
    }
}
