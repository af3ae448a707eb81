/*
 * Server message for an accepted sketch offer, with dstGame and dstPlayer set by the filling
 * constructor. Its GameDataDrawInfo payload is built separately by setupNewGameData.
 */
package com.welberel.ldibest.socket.msg.svr;

import com.welberel.ldibest.data.GameData;
import com.welberel.ldibest.data.PlayerData;
import com.welberel.ldibest.schema.GameDataDrawInfo;
import com.welberel.ldibest.socket.msg.SvrMessage;

public class SketchOfferAcceptConfirmationMessage extends SvrMessage {
    private GameDataDrawInfo newGameDataInfo;

    public SketchOfferAcceptConfirmationMessage() {
        super(SvrMessage.MSG_SKETCH_OFFER_ACCEPT_CONFIRMATION);
    }

    public SketchOfferAcceptConfirmationMessage(GameData gameData, PlayerData playerData) {
        super(SvrMessage.MSG_SKETCH_OFFER_ACCEPT_CONFIRMATION);

        dstGame = gameData.getGameHash();
        dstPlayer = playerData.getPlayerHash();
    }

    /**
     * Until this is called, getNewGameDataInfo returns null; each call replaces the payload with a
     * fresh snapshot built from gameData.
     */
    public void setupNewGameData(GameData gameData){
        newGameDataInfo = GameDataDrawInfo.createFromGameData(gameData);
    }

    public GameDataDrawInfo getNewGameDataInfo() {
        return newGameDataInfo;
    }
}
