/*
 * Fixed set of statistics time windows, each with a numeric id and a short string used as a URL
 * parameter.
 */
package com.welberel.ldibest.data;

public enum StatsInterval {
    ALL(1, "all"),
    LASTDAY(2, "24h"),
    LASTWEEK(3, "w"),
    LASTMONTH(4, "m"),
    LASTYEAR(5, "y");

    /**
     * The ids run from 1 to 5 in declaration order, so each is one more than the constant's
     * ordinal().
     */
    private final int idCatStatsInterval;
    private final String urlParam;

    StatsInterval(final int idCatStatsInterval, final String urlParam) {
        this.idCatStatsInterval = idCatStatsInterval;
        this.urlParam = urlParam;
    }

    public int getIdCatStatsInterval() {
        return idCatStatsInterval;
    }

    public String getUrlParam() {
        return urlParam;
    }

}
