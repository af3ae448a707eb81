/*
 * Holds a player's nick, profile hash and score. Sorting a list with compareTo puts the lowest
 * score first, and a null score on either side throws NullPointerException.
 */
package com.welberel.ldibest.score;

/**
 * Session score of one player; ordered ascending by score.
 */
public class ScoreData implements Comparable<ScoreData> {

    private String nick;
    private String profileHash;
    private Integer score;

    public ScoreData(String nick, String profileHash, Integer score) {
        this.nick = nick;
        this.profileHash = profileHash;
        this.score = score;
    }

    public Integer getScore() {
        return score;
    }

    public void setScore(Integer score) {
        this.score = score;
    }

    @Override
    public int compareTo(ScoreData o) {
        return score.compareTo(o.score);
    }
}
