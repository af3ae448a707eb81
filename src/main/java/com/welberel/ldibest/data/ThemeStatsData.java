/*
 * Statistics for one theme: word rating counts in a StatsData, a timestamp, and a map from an
 * Integer duration key to StatsData. Both constructors start the timestamp at creation time and
 * the map empty. Only setWordsStatsData moves the timestamp, so it shows when word stats were last
 * replaced.
 */
package com.welberel.ldibest.data;

import java.util.HashMap;
import java.util.Map;

public class ThemeStatsData {
    int idTheme;
    StatsData wordStatsData;
    long ts;

    /**
     * Package-private and empty at creation.
     */
    Map<Integer, StatsData> durationDrawingStatsDataMap;

    public ThemeStatsData(ThemeData themeData) {
        // getIdTheme returns an Integer that is unboxed here, so the theme must have a non-null id
        // or a NullPointerException is thrown.
        this.idTheme = themeData.getIdTheme();
        this.ts = System.currentTimeMillis();
        this.durationDrawingStatsDataMap = new HashMap<>();

    }

    public ThemeStatsData(int idTheme) {
        this.idTheme = idTheme;
        this.ts = System.currentTimeMillis();
        this.durationDrawingStatsDataMap = new HashMap<>();

    }

    public int getIdTheme() {
        return idTheme;
    }

    /**
     * Also resets ts to the current time.
     */
    public void setWordsStatsData(StatsData wordStatsData) {
        this.wordStatsData = wordStatsData;
        this.ts = System.currentTimeMillis();
    }

    public StatsData getWordStatsData() {
        return wordStatsData;
    }

    public long getTs() {
        return ts;
    }

}
