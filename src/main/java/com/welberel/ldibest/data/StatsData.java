/*
 * Five counters for word ratings (confirmed, certain good, certain bad, uncertain good, uncertain
 * bad), all 0 unless set. getCntUsable derives a total from them, so any setter changes its result
 * at once.
 */
package com.welberel.ldibest.data;

public class StatsData {
    private int cntConfirmed = 0;
    private int cntCertainGood = 0;
    private int cntCertainBad = 0;
    private int cntUncertainGood = 0;
    private int cntUncertainBad = 0;

    /**
     * Keeps every counter at 0.
     */
    public StatsData() {
    }

    public StatsData(int cntConfirmed, int cntCertainGood, int cntCertainBad, int cntUncertainGood, int cntUncertainBad) {
        this.cntConfirmed = cntConfirmed;
        this.cntCertainGood = cntCertainGood;
        this.cntCertainBad = cntCertainBad;
        this.cntUncertainGood = cntUncertainGood;
        this.cntUncertainBad = cntUncertainBad;
    }

    public int getCntConfirmed() {
        return cntConfirmed;
    }

    public int getCntCertainGood() {
        return cntCertainGood;
    }

    public int getCntCertainBad() {
        return cntCertainBad;
    }

    public int getCntUncertainGood() {
        return cntUncertainGood;
    }

    public int getCntUncertainBad() {
        return cntUncertainBad;
    }

    public int getCntUsable() {
        // Adds every counter except cntCertainBad: built with (2, 3, 4, 5, 6), it returns 2 + 3 +
        // 6 + 5 = 16, leaving out the 4 certain-bad words.
        return cntConfirmed + cntCertainGood + cntUncertainBad + cntUncertainGood;
    }

    public void setCntConfirmed(int cntConfirmed) {
        this.cntConfirmed = cntConfirmed;
    }

    public void setCntCertainGood(int cntCertainGood) {
        this.cntCertainGood = cntCertainGood;
    }

    public void setCntCertainBad(int cntCertainBad) {
        this.cntCertainBad = cntCertainBad;
    }

    public void setCntUncertainGood(int cntUncertainGood) {
        this.cntUncertainGood = cntUncertainGood;
    }

    public void setCntUncertainBad(int cntUncertainBad) {
        this.cntUncertainBad = cntUncertainBad;
    }
}
