/*
 * Receives the user count for the top menu to show.
 */
package com.welberel.ui;

public interface TopMenuUI {
    void setUserCount(int userCount);
}
