/*
 * Pairs the sending player's data with the message text and stamps the moment the object was
 * built.
 */
package com.welberel.ldibest.data;

import java.util.Date;

public class ChatMessageData {

    private PlayerData playerData;
    private String message;
    private long ts;
    
    public ChatMessageData(PlayerData playerData, String message) {
        this.playerData = playerData;
        this.message = message;
        
        // Creation time in milliseconds since the epoch, taken when the object is constructed.
        ts = (new Date()).getTime();
    }

    public PlayerData getPlayerData() {
        return playerData;
    }

    public String getMessage() {
        return message;
    }
}
