/*
 * Describes a connected player: identity hashes, locale, nick, guest and mobile-app flags, canvas
 * size, current room and last activity time. Without equals and hashCode overrides, instances
 * compare by identity, and that is how GameData and GamePlayerData key their sets and maps.
 */
package com.welberel.ldibest.data;

/**
 * Player data. Keeps information about player.
 */
public class PlayerData {
    /**
     * The hash, public id and locale are fixed at construction; the nick, letters, user id and
     * room can change later.
     */
    private final String playerHash;
    private final String publicId;
    private final String locale;
    private Integer idUsr;
    private String nick;
    private String profileHash;
    /**
     * Starts at construction time and moves only through updateLastActivity.
     */
    private long tsLastActivity;
    private RoomData roomData;
    private String letters;
    private boolean flagGuest;
    // Canvas size that player will draw on
    private int canvasWidth;
    /**
     * Neither dimension has a setter, so both keep their constructor values.
     */
    private int canvasHeight;
    private boolean flagMobileApp;

    public PlayerData(int idUsr, String playerHash, String publicId, String nick, String letters,
                      String profileHash, boolean flagGuest, String locale,
                      int canvasWidth, int canvasHeight, boolean flagMobileApp) {
        // The int idUsr is boxed here; setIdUsr can later set it to null.
        this.idUsr = idUsr;
        this.playerHash = playerHash;
        this.nick = nick;
        this.letters = letters;
        this.profileHash = profileHash;
        this.tsLastActivity = System.currentTimeMillis();
        this.publicId = publicId;
        this.flagGuest = flagGuest;
        this.locale = locale;
        this.canvasWidth = canvasWidth;
        this.canvasHeight = canvasHeight;
        this.flagMobileApp = flagMobileApp;
    }

    public String getPlayerHash() {
        return playerHash;
    }

    public String getPublicId() {
        return publicId;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getLetters() {
        return letters;
    }

    public void setLetters(String letters) {
        this.letters = letters;
    }

    public Integer getIdUsr() {
        return idUsr;
    }

    public void setIdUsr(Integer idUsr) {
        this.idUsr = idUsr;
    }

    public RoomData getRoomData() {
        return roomData;
    }

    public void setRoomData(RoomData roomData) {
        this.roomData = roomData;
    }

    public long getTsLastActivity() {
        return tsLastActivity;
    }

    public void updateLastActivity() {
        this.tsLastActivity = System.currentTimeMillis();
    }

    public String getProfileHash() {
        return profileHash;
    }

    public int getCanvasWidth() {
        return canvasWidth;
    }

    public int getCanvasHeight() {
        return canvasHeight;
    }

    public boolean isFlagMobileApp() {
        return flagMobileApp;
    }

    public boolean isFlagGuest() {
        return flagGuest;
    }

    public String getLocale() {
        return locale;
    }

    @Override
    public String toString() {
        // Shows nick, playerHash and idUsr; a null nick or idUsr prints as null.
        return nick + "{" + playerHash + "}" + "[ID:" + idUsr + "]";
    }
}
