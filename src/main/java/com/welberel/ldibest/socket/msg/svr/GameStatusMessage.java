/*
 * Game-status server message wrapping a GameDataInfo snapshot of a game. createFromGameData builds
 * that snapshot and passes it to the full constructor, which sets dstGame and, when a player is
 * given, dstPlayer.
 */
package com.welberel.ldibest.socket.msg.svr;

import com.welberel.ldibest.data.GameData;
import com.welberel.ldibest.data.PlayerData;
import com.welberel.ldibest.schema.GameDataInfo;
import com.welberel.ldibest.socket.msg.SvrMessage;

public class GameStatusMessage extends SvrMessage {
    private GameDataInfo gameDataInfo;

    public GameStatusMessage() {
        super(SvrMessage.MSG_GAME_STATUS);
    }

    public GameStatusMessage(GameData gameData, PlayerData playerData, GameDataInfo gameDataInfo) {
        super(SvrMessage.MSG_GAME_STATUS);
        this.gameDataInfo = gameDataInfo;

        setDstGame(gameData.getGameHash());
        // A null playerData is accepted and leaves dstPlayer unset, while a null gameData throws
        // before this point.
        if (playerData != null) {
            setDstPlayer(playerData.getPlayerHash());
        }
    }

    public static GameStatusMessage createFromGameData(GameData gameData, PlayerData playerData) {
        GameDataInfo gameDataInfo = GameDataInfo.createFromGameData(gameData);
        return new GameStatusMessage(gameData, playerData, gameDataInfo);
    }

    public GameDataInfo getGameDataInfo() {
        return gameDataInfo;
    }
}
