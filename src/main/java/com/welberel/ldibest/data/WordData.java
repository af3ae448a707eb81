/*
 * One word with its id, a rating category id and a regex id; all ids are nullable Integers. The
 * public WS_ constants list five ratings with values 1 to 5.
 */
package com.welberel.ldibest.data;

public class WordData {
    /**
     * Values run from verified (1) through certain good, uncertain good and uncertain bad to
     * certain bad (5).
     */
    public static final int WS_VERIFIED = 1;
    public static final int WS_CERTAIN_GOOD = 2;
    public static final int WS_UNCERTAIN_GOOD = 3;
    public static final int WS_UNCERTAIN_BAD = 4;
    public static final int WS_CERTAIN_BAD = 5;

    private static final Integer CORRECT_WORD_FLAG = 0;
    private String word;
    private Integer idWord;
    private Integer idCatStatsRating;
    private Integer idWordBullshitRegex;



    /**
     * Ids may be null; setIdWord and setIdWordBullshitRegex can assign them later, while word and
     * idCatStatsRating have no setters.
     */
    public WordData(String word,
                    Integer idWord,
                    Integer idCatStatsRating,
                    Integer idWordBullshitRegex) {
        this.word = word;
        this.idWord = idWord;
        this.idCatStatsRating = idCatStatsRating;
        this.idWordBullshitRegex = idWordBullshitRegex;
    }

    public String getWord() {
        return word;
    }

    public Integer getIdWord() {
        return idWord;
    }

    public void setIdWord(Integer idWord) {
        this.idWord = idWord;
    }

    public Integer getIdCatStatsRating() {
        return idCatStatsRating;
    }

    public Integer getIdWordBullshitRegex() {
        return idWordBullshitRegex;
    }

    public void setIdWordBullshitRegex(Integer idWordBullshitRegex) {
        this.idWordBullshitRegex = idWordBullshitRegex;
    }
}
