/*
 * Serializable record of one player's identity, server account data, flags, avatar, karma and a
 * bit mask of granted properties; PlayerManager creates it, persists it and fills it from server
 * responses.
 */
package com.welberel.core.data;

import com.welberel.config.Constants;
import com.welberel.enums.EnumAvatar;

import java.io.Serializable;
import java.util.UUID;

public class Player implements Serializable {
    private String nickname;
    /**
     * Client-generated identity; setUUID() fills it with a random UUID string, and PlayerManager
     * sends it when registering and logging in.
     */
    private String uuid;
    private String playerHash;
    private String publicId;
    private long tsLeft;
    private boolean isDrawing;
    /**
     * PlayerManager sets this true once the server accepts registration or reports the device as
     * already registered.
     */
    private boolean isRegistered;
    private boolean isSignedInReg;
    private boolean flagSubscribeEmail;
    /**
     * PlayerManager sets this from the server's privacy category, true only when that category id
     * is 1.
     */
    private boolean flagPublicDrawings;
    private String serverUserAccountId;
    private String serverUserAccountHash;
    private EnumAvatar avatar;
    /**
     * Each bit is one property, counted from 0 at the lowest bit; see hasProperty.
     */
    private int propertiesMask;

    /**
     * True if this player is ignored.
     */
    private boolean isIgnored = false;

    /**
     * Player karma; values below 15 count as low.
     */
    private int karma = 0;

    /**
     * Player nickname getter.
     *
     * @return string
     */
    public String getNickname() {
        return nickname;
    }

    /**
     * Player nickname setter.
     *
     * @param nickname - string.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUUID() {
        return uuid;
    }

    public void setUUID(String uuid) {
        this.uuid = uuid;
    }

    /*
        set random generated UUID
     */
    public void setUUID() {
        // UUID.randomUUID gives a random version 4 UUID, so each call replaces the identity with a
        // new one.
        this.uuid = UUID.randomUUID().toString();
    }

    public String getPlayerHash() {
        return playerHash;
    }

    public void setPlayerHash(String playerHash) {
        this.playerHash = playerHash;
    }

    public String getPublicId() {
        return publicId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public long getTsLeft() {
        return tsLeft;
    }

    public void setTsLeft(long tsLeft) {
        this.tsLeft = tsLeft;
    }

    public boolean isDrawing() {
        return isDrawing;
    }

    public void setDrawing(boolean drawing) {
        isDrawing = drawing;
    }

    public boolean isRegistered() {
        return isRegistered;
    }

    public void setRegistered(boolean registered) {
        isRegistered = registered;
    }

    /**
     * Subscribe flag
     *
     * @return true if subscribe
     */
    public boolean isFlagSubscribeEmail() {
        return flagSubscribeEmail;
    }

    /**
     * Set subscribe
     *
     * @param flagSubscribeEmail true/false
     */
    public void setFlagSubscribeEmail(boolean flagSubscribeEmail) {
        this.flagSubscribeEmail = flagSubscribeEmail;
    }

    /**
     * Private or public.
     *
     * @return true if public
     */
    public boolean isFlagPublicDrawings() {
        return flagPublicDrawings;
    }

    /**
     * Set public
     *
     * @param flagPublicDrawings true/false
     */
    public void setFlagPublicDrawings(boolean flagPublicDrawings) {
        this.flagPublicDrawings = flagPublicDrawings;
    }

    public boolean isSignedInReg() {
        return isSignedInReg;
    }

    public void setSignedInReg(boolean signedInReg) {
        isSignedInReg = signedInReg;
    }

    /**
     * Server user account ID, taken from the server response header.
     *
     * @return string
     */
    public String getServerUserAccountId() {
        return serverUserAccountId;
    }

    public void setServerUserAccountId(String serverUserAccountId) {
        this.serverUserAccountId = serverUserAccountId;
    }

    public EnumAvatar getAvatar() {
        return avatar;
    }

    public void setAvatar(EnumAvatar avatar) {
        this.avatar = avatar;
    }

    public int getPropertiesMask() {
        return propertiesMask;
    }

    /**
     * Replaces the whole mask; PlayerManager passes the server's value unchanged.
     */
    public void setPropertiesMask(int propertiesMask) {
        this.propertiesMask = propertiesMask;
    }

    /**
     * Tests the bit at position property: with mask 5 (binary 101), property 2 gives 4 & 5 = 4, so
     * true, and property 1 gives 2 & 5 = 0, so false. Java int shifts use only the low five bits,
     * so position 32 tests the same bit as 0.
     */
    public boolean hasProperty(int property) {
        return ((1 << property) & propertiesMask) != 0;
    }

    public String getServerUserAccountHash() {
        return serverUserAccountHash;
    }

    public void setServerUserAccountHash(String serverUserAccountHash) {
        this.serverUserAccountHash = serverUserAccountHash;
    }

    public boolean isIgnored() {
        return isIgnored;
    }

    public void setIgnored(boolean isIgnored) {
        this.isIgnored = isIgnored;
    }

    /**
     * Karma.
     *
     * @return karma
     */
    public int getKarma() {
        return karma;
    }

    public void setKarma(int karma) {
        this.karma = karma;
    }

    /**
     * @return true if karma is below 15
     */
    public boolean isKarmaLow() {
        // The threshold comes from Constants.MIN_KARMA_LOW; with the default karma of 0 this is
        // true for any positive threshold.
        return karma < Constants.MIN_KARMA_LOW;
    }

    @Override
    public String toString() {
        // Prints only identity and game-state fields; the avatar appears as its id, or null when
        // unset, and the account, flag, mask and karma fields are left out.
        return "Player{" +
                "nickname='" + nickname + '\'' +
                ", uuid='" + uuid + '\'' +
                ", playerHash='" + playerHash + '\'' +
                ", publicId='" + publicId + '\'' +
                ", tsLeft=" + tsLeft +
                ", isDrawing=" + isDrawing +
                ", isRegistered=" + isRegistered +
                ", avatarId=" + (avatar != null ? avatar.getId() : null) +
                '}';
    }
}
