/*
 * Holds one player's profile fields: name, avatar, privacy setting id, mail subscription flag, a
 * properties mask and a hash string. Each field has a plain getter and setter with no checks, so
 * values are stored and returned exactly as set.
 */
package com.welberel.net.msg;

public class PlayerInfoMsg {
    private String username;
    private String avatar;
    private int idCatPrivacySettings;
    private boolean flagMailSubscribe;
    /**
     * Kept as a whole int; no bit in it is read or set by this class.
     */
    private int propertiesMask;
    private String usrHash;


    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getIdCatPrivacySettings() {
        return idCatPrivacySettings;
    }

    public void setIdCatPrivacySettings(int idCatPrivacySettings) {
        this.idCatPrivacySettings = idCatPrivacySettings;
    }

    public boolean isFlagMailSubscribe() {
        return flagMailSubscribe;
    }

    public void setFlagMailSubscribe(boolean flagMailSubscribe) {
        this.flagMailSubscribe = flagMailSubscribe;
    }

    public int getPropertiesMask() {
        return propertiesMask;
    }

    public void setPropertiesMask(int propertiesMask) {
        this.propertiesMask = propertiesMask;
    }

    public String getUsrHash() {
        return usrHash;
    }

    public void setUsrHash(String usrHash) {
        this.usrHash = usrHash;
    }
}
