/*
 * Carries a player's rating of the game as an int under type code MSG_GAME_RATING (81).
 */
package com.welberel.ldibest.socket.msg.cli;

import com.welberel.ldibest.socket.msg.CliMessage;

/**
 * Player's rating of the game
 */
public class GameRatingMessage extends CliMessage {

    /**
     * No range is enforced here; 0 when unset.
     */
    int rating;

    public GameRatingMessage() {
        super(CliMessage.MSG_GAME_RATING);
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

}
