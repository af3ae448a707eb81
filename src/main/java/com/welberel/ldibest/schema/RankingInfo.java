/*
 * Read-only record of one ranked user: ids, name, country code, avatar, profile link, score, score
 * position and total games. It has no setters and no constructor taking values, so the int fields
 * read 0 unless set by other means.
 */
package com.welberel.ldibest.schema;

public class RankingInfo {

    private String usrHash;
    private String username;
    private String countryCode;
    private String avatar;
    private String profileUrl;
    private int score;
    private int scoreRank;
    private int gamesTotal;



    public String getUsrHash() {
        return usrHash;
    }

    public String getUsername() {
        return username;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public int getScore() {
        return score;
    }

    public int getScoreRank() {
        return scoreRank;
    }

    public int getGamesTotal() {
        return gamesTotal;
    }
}
