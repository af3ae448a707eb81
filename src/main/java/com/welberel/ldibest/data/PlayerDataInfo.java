/*
 * Copies six fields of a PlayerData into an object without setters, giving a snapshot that does
 * not follow later changes to the nick, letters, user id or activity time.
 */
package com.welberel.ldibest.data;

public class PlayerDataInfo {

    private String playerHash;
    private String publicId;
    private String nick;
    private Integer idUsr;
    private String letters;
    private long tsLastActivity;

    /**
     * Reads the values at the time of the call; playerData must not be null.
     */
    public static PlayerDataInfo createFromPlayerData(PlayerData playerData) {
        PlayerDataInfo playerDataInfo = new PlayerDataInfo();
        playerDataInfo.playerHash = playerData.getPlayerHash();
        playerDataInfo.publicId = playerData.getPublicId();
        playerDataInfo.nick = playerData.getNick();
        playerDataInfo.idUsr = playerData.getIdUsr();
        playerDataInfo.tsLastActivity = playerData.getTsLastActivity();
        playerDataInfo.letters = playerData.getLetters();
        return playerDataInfo;
    }

    public String getPlayerHash() {
        return playerHash;
    }

    public String getPublicId() {
        return publicId;
    }

    public String getNick() {
        return nick;
    }

    public String getLetters() {
        return letters;
    }

    public Integer getIdUsr() {
        return idUsr;
    }

    public long getTsLastActivity() {
        return tsLastActivity;
    }
}
