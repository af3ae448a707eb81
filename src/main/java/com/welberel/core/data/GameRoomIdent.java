/*
 * Serializable value holding a room's name and hash, with an optional language and number that
 * only the four-argument constructor sets.
 */
package com.welberel.core.data;

import java.io.Serializable;

public class GameRoomIdent implements Serializable {
    private String name;
    private String hash;
    private String lng;
    private Integer number;

    /**
     * Leaves lng and number null.
     */
    public GameRoomIdent(String name, String hash) {
        this.name = name;
        this.hash = hash;
    }

    public GameRoomIdent(String name, String hash, String lng, Integer number) {
        this.name = name;
        this.hash = hash;
        this.lng = lng;
        this.number = number;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    /**
     * May return null, so unboxing it into an int throws NullPointerException if the short
     * constructor was used and setNumber was never called.
     */
    public Integer getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
