/*
 * Session-score-table server message carrying a list of ScoreData and a defaultScore flag; neither
 * constructor sets a destination field.
 */
package com.welberel.ldibest.socket.msg.svr;

import com.welberel.ldibest.score.ScoreData;
import com.welberel.ldibest.socket.msg.SvrMessage;

import java.util.ArrayList;
import java.util.List;

public class SessionScoreTableMessage extends SvrMessage {
    /**
     * The no-argument constructor keeps this empty list, so on that path the getter does not
     * return null.
     */
    private List<ScoreData> scoreDataList = new ArrayList<>();
    private boolean defaultScore;

    public SessionScoreTableMessage() {
        super(SvrMessage.MSG_SESSION_SCORE_TABLE);
    }

    public SessionScoreTableMessage(List<ScoreData> scoreDataList, boolean defaultScore) {
        super(SvrMessage.MSG_SESSION_SCORE_TABLE);
        // Stores the caller's list reference itself, so later changes to that list show up in the
        // message.
        this.scoreDataList = scoreDataList;
        this.defaultScore = defaultScore;
    }

    public List<ScoreData> getScoreDataList() {
        return scoreDataList;
    }

    public boolean getDefaultScore() {
        return defaultScore;
    }
}
