/*
 * Joined-game server message carrying a game hash and a GameDataInfo snapshot. The PlayerData
 * constructor fills dstPlayer, and setGameData fills the payload afterwards.
 */
package com.welberel.ldibest.socket.msg.svr;

import com.welberel.ldibest.data.GameData;
import com.welberel.ldibest.data.PlayerData;
import com.welberel.ldibest.schema.GameDataInfo;
import com.welberel.ldibest.socket.msg.SvrMessage;

public class JoinedGameMessage extends SvrMessage {
    private String gameHash;
    private GameDataInfo gameDataInfo;

    public JoinedGameMessage(){
        super(SvrMessage.MSG_JOINED_GAME);
    }

    public JoinedGameMessage(PlayerData playerData){
        super(SvrMessage.MSG_JOINED_GAME);

        dstPlayer = playerData.getPlayerHash();
    }

    public String getGameHash() {
        return gameHash;
    }

    /**
     * Sets the hash and the snapshot together from one GameData; until this is called, both
     * getters return null.
     */
    public void setGameData(GameData gameData){
        gameHash = gameData.getGameHash();
        gameDataInfo = GameDataInfo.createFromGameData(gameData);
    }

    public GameDataInfo getGameDataInfo() {
        return gameDataInfo;
    }
}
