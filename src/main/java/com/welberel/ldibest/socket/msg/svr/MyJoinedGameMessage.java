/*
 * Server message carrying a single GameDataInfo; the PlayerData constructor sets dstPlayer and the
 * setter fills the payload.
 */
package com.welberel.ldibest.socket.msg.svr;

import com.welberel.ldibest.data.PlayerData;
import com.welberel.ldibest.schema.GameDataInfo;
import com.welberel.ldibest.socket.msg.SvrMessage;

public class MyJoinedGameMessage extends SvrMessage {

    /**
     * Stays null until setGameDataInfo is called, whichever constructor was used.
     */
    private GameDataInfo gameDataInfo;

    public MyJoinedGameMessage() {
        super(SvrMessage.MSG_MY_JOINED_GAME);
    }

    public MyJoinedGameMessage(PlayerData playerData) {
        super(SvrMessage.MSG_MY_JOINED_GAME);

        dstPlayer = playerData.getPlayerHash();
    }

    public GameDataInfo getGameDataInfo() {
        return gameDataInfo;
    }

    public void setGameDataInfo(GameDataInfo gameDataInfo) {
        this.gameDataInfo = gameDataInfo;
    }
}
