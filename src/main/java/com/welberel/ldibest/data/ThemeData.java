/*
 * Describes one theme: id, name and an accent-stripped copy of the name, a path, a language id, an
 * optional permanent duration, two flags, icon image paths and stats. It also points to its public
 * room and collects its private rooms, and each RoomData points back through getThemeData. The
 * stripped name is computed once in the constructor, and RoomData's comparator uses it as a
 * tie-break.
 */
package com.welberel.ldibest.data;

import com.welberel.ldibest.utils.Converters;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ThemeData {
    private Integer idTheme;
    private String theme;
    /**
     * Derived from theme in the constructor; theme has no setter, so the two cannot drift apart.
     */
    private String themeStripAccent;
    private String fullPath;
    private RoomData publicRoomData;
    /**
     * Null until the first addPrivateRoomData call, so getPrivateRoomDataSet returns null for a
     * theme without private rooms.
     */
    private Set<RoomData> privateRoomDataSet;
    private String idCatLanguage;
    /**
     * Null means not permanent; isFlagPermanent tests only this.
     */
    private Integer permanentDurationSec;
    private boolean flagAll;
    private boolean flagVerified;
    private List<String> iconList;
    /**
     * Package-private, like tsLoaded, so classes in this package can reach it directly.
     */
    ThemeStatsData themeStatsData;

    long tsLoaded = System.currentTimeMillis();

    public ThemeData(Integer idTheme,
                     String theme, String fullPath, String idCatLanguage,
                     ThemeStatsData themeStatsData,
                     Integer permanentSecDuration,
                     boolean flagAll, boolean flagVerified,
                     String iconNames) {
        this.idTheme = idTheme;
        this.theme = theme;
        this.themeStripAccent = Converters.stripAccents(theme);
        this.fullPath = fullPath;
        this.idCatLanguage = idCatLanguage;
        this.themeStatsData = themeStatsData;
        this.permanentDurationSec = permanentSecDuration;
        this.flagAll = flagAll;
        this.flagVerified = flagVerified;
        setIconList(iconNames);
    }

    // Icon names are '#'-separated
    public final void setIconList(String iconLabels) {
        iconList = new ArrayList<>();
        if (iconLabels == null) {
            return;
        }
        // String.split drops trailing empty parts, so "cat#" yields a single path.
        for (String iconLabel : Arrays.asList(iconLabels.split("#"))) {
            iconList.add("/drawing/transparent/" + iconLabel + ".png");
        }

    }

    public Integer getIdTheme() {
        return idTheme;
    }

    public String getTheme() {
        return theme;
    }

    public String getThemeStripAccent() {
        return themeStripAccent;
    }

    public String getFullPath() {
        return fullPath;
    }

    public RoomData getPublicRoomData() {
        return publicRoomData;
    }

    public void setPublicRoomData(RoomData publicRoomData) {
        this.publicRoomData = publicRoomData;
    }

    public Set<RoomData> getPrivateRoomDataSet() {
        return privateRoomDataSet;
    }

    public void addPrivateRoomData(RoomData privateRoomData) {
        // The set is created on first use, and HashSet ignores a room that is already present.
        if (privateRoomDataSet == null) {
            privateRoomDataSet = new HashSet<>();
        }
        privateRoomDataSet.add(privateRoomData);
    }

    public String getIdCatLanguage() {
        return idCatLanguage;
    }

    public boolean isFlagPermanent() {
        // True for any non-null duration, including 0.
        return permanentDurationSec != null;
    }

    public Integer getPermanentDurationSec() {
        return permanentDurationSec;
    }

    public void setPermanentDurationSec(Integer permanentDurationSec) {
        this.permanentDurationSec = permanentDurationSec;
    }

    public boolean isFlagAll() {
        return flagAll;
    }

    public long getTsLoaded() {
        return tsLoaded;
    }

    public boolean isFlagVerified() {
        return flagVerified;
    }

    public void setFlagVerified(boolean flagVerified) {
        this.flagVerified = flagVerified;
    }

    public List<String> getIconList() {
        return iconList;
    }

    public ThemeStatsData getThemeStatsData() {
        return themeStatsData;
    }

    public void setThemeStatsData(ThemeStatsData themeStatsData) {
        this.themeStatsData = themeStatsData;
    }

    @Override
    public String toString() {
        return "Theme {" + fullPath + "}ID[" + idTheme + "]";
    }

}
