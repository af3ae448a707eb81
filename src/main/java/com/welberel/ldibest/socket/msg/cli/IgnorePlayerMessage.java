/*
 * Sets or clears ignoring of another player, who is named by public id, under type code
 * MSG_IGNORE_PLAYER (45).
 */
package com.welberel.ldibest.socket.msg.cli;

import com.welberel.ldibest.socket.msg.CliMessage;

/**
 * Player would like to ignore messages from another player.
 */
public class IgnorePlayerMessage extends CliMessage {

    /**
     * Public id of the other player; null until set.
     */
    private String publicId;
    /**
     * Primitive boolean, so it defaults to false when not set.
     */
    boolean flagIgnore;

    public IgnorePlayerMessage() {
        super(CliMessage.MSG_IGNORE_PLAYER);
    }

    public String getPublicId() {
        return publicId;
    }

    public void setPublicId(String publicId) {
        this.publicId = publicId;
    }

    public boolean isFlagIgnore() {
        return flagIgnore;
    }

    public void setFlagIgnore(boolean flagIgnore) {
        this.flagIgnore = flagIgnore;
    }

}
