/*
 * Lists the selectable avatars, each tied to an SVG file name that serves as its string id and to
 * an Android drawable resource. A constant can be found from a stored id string with getById or
 * from a stored position with getFromOrdinal, and getResource turns it into a drawable id. gender
 * derives a one-letter code from the prefix of the constant's name.
 */
package com.welberel.enums;

import com.welberel.letsdrawlib.R;

public enum EnumAvatar {
    UNDEFINED("0-default.svg"),
    W_1("1-w.svg"),
    W_2("2-w.svg"),
    W_3("3-w.svg"),
    W_4("4-w.svg"),
    W_5("5-w.svg"),
    W_6("6-w.svg"),
    W_7("7-w.svg"),
    W_8("8-w.svg"),
    W_9("9-w.svg"),
    W_10("10-w.svg"),
    W_11("11-w.svg"),
    W_12("12-w.svg"),
    M_1("101-m.svg"),
    M_2("102-m.svg"),
    M_3("103-m.svg"),
    M_4("104-m.svg"),
    M_5("105-m.svg"),
    M_6("106-m.svg"),
    M_7("107-m.svg"),
    M_8("108-m.svg"),
    M_9("109-m.svg"),
    M_10("110-m.svg"),
    M_11("111-m.svg"),
    M_12("112-m.svg"),
    M_13("113-m.svg");

    /**
     * SVG file name used as the lookup key in getById, so each value must stay unique across
     * constants.
     */
    private String id;
    
    EnumAvatar(String id) {
        this.id = id;
    }
    
    public String getId() {
        return id;
    }

    /**
     * Cached once so getFromOrdinal avoids the copy values() makes on every call; its order is the
     * declaration order, so inserting or reordering constants changes which avatar a stored
     * ordinal resolves to.
     */
    private static EnumAvatar[] vals = values();

    /**
     * Each constant has its own case; a constant added without a matching case falls to default
     * and yields 0.
     */
    public int getResource() {
        int avatarId;

        switch (this) {
            case UNDEFINED:
                avatarId = R.drawable.avatar_0_default;
                break;
            case W_1:
                avatarId = R.drawable.avatar_1_w;
                break;
            case W_2:
                avatarId = R.drawable.avatar_2_w;
                break;
            case W_3:
                avatarId = R.drawable.avatar_3_w;
                break;
            case W_4:
                avatarId = R.drawable.avatar_4_w;
                break;
            case W_5:
                avatarId = R.drawable.avatar_5_w;
                break;
            case W_6:
                avatarId = R.drawable.avatar_6_w;
                break;
            case W_7:
                avatarId = R.drawable.avatar_7_w;
                break;
            case W_8:
                avatarId = R.drawable.avatar_8_w;
                break;
            case W_9:
                avatarId = R.drawable.avatar_9_w;
                break;
            case W_10:
                avatarId = R.drawable.avatar_10_w;
                break;
            case W_11:
                avatarId = R.drawable.avatar_11_w;
                break;
            case W_12:
                avatarId = R.drawable.avatar_12_w;
                break;
            case M_1:
                avatarId = R.drawable.avatar_101_m;
                break;
            case M_2:
                avatarId = R.drawable.avatar_102_m;
                break;
            case M_3:
                avatarId = R.drawable.avatar_103_m;
                break;
            case M_4:
                avatarId = R.drawable.avatar_104_m;
                break;
            case M_5:
                avatarId = R.drawable.avatar_105_m;
                break;
            case M_6:
                avatarId = R.drawable.avatar_106_m;
                break;
            case M_7:
                avatarId = R.drawable.avatar_107_m;
                break;
            case M_8:
                avatarId = R.drawable.avatar_108_m;
                break;
            case M_9:
                avatarId = R.drawable.avatar_109_m;
                break;
            case M_10:
                avatarId = R.drawable.avatar_110_m;
                break;
            case M_11:
                avatarId = R.drawable.avatar_111_m;
                break;
            case M_12:
                avatarId = R.drawable.avatar_112_m;
                break;
            case M_13:
                avatarId = R.drawable.avatar_113_m;
                break;
            default:
                avatarId = 0;
                break;
        }

        return avatarId;
    }

    /**
     * Checks "M_" before "W_" and returns 'M', 'F' or 'U'; for example M_3 gives 'M', W_10 gives
     * 'F', and UNDEFINED, which contains neither, gives 'U'.
     */
    public char gender() {
        char ret;
        
        if(name().contains("M_"))
            ret = 'M';
        else if(name().contains("W_"))
            ret = 'F';
        else
            ret = 'U';
        
        return ret;
    }
    
    /**
     * Linear, case-sensitive scan comparing ids with equals; returns null when nothing matches,
     * including for a null argument.
     */
    public static EnumAvatar getById(String id) {
        for(EnumAvatar e : EnumAvatar.values()) {
            if(e.getId().equals(id))
                return e;
        }
        
        return null;
    }

    /**
     * Valid ordinals are 0 to 25; 13 gives M_1, because UNDEFINED is 0 and W_1 to W_12 take 1 to
     * 12, while anything outside that range throws ArrayIndexOutOfBoundsException.
     */
    public static EnumAvatar getFromOrdinal(int ordinal) {
        return vals[ordinal];
    }
}
