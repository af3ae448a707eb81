/*
 * Base class for messages sent from server to browser: adds destination player, game and room
 * fields and a millisecond timestamp to the type code, and lists the even type codes that
 * JsonMessageDecoder uses as subtype labels.
 */
package com.welberel.ldibest.socket.msg;

/**
 * Messages sent from Server to Browser
 */
public class SvrMessage extends Message {

    final public static int MSG_ACCESS_DENIED = 2;
    
    final public static int MSG_PONG = 4;

    final public static int MSG_JOINED_GAME = 12;
    final public static int MSG_JOIN_GAME_REQUEST_FAILED = 14;

    final public static int MSG_SKETCH_OFFER_ACCEPT_CONFIRMATION = 32;

    
    final public static int MSG_CHAT = 52;
    
    final public static int MSG_GUESS = 56;
    
    final public static int MSG_GAME_STATUS = 60;

    final public static int MSG_GAME_LIST = 70;
    final public static int MSG_MY_JOINED_GAME_LIST = 72;
    final public static int MSG_MY_JOINED_GAME = 74;
    
    final public static int MSG_ADD_SCORE = 82;
    final public static int MSG_SESSION_SCORE_TABLE = 80;
    final public static int MSG_SESSION_SCORE_REASON = 82;

    final public static int MSG_ADD_SKETCH_ACTION = 100;
    

    /**
     * Protected, so subclasses can set them directly; all three start null.
     */
    protected String dstPlayer;
    protected String dstGame;
    protected String dstRoom;
    
   
    private long ts;

    /**
     * The timestamp comes from the wall clock at construction, in milliseconds since the epoch;
     * setTs can overwrite it.
     */
    public SvrMessage(int msgType) {
        super(msgType);
        ts = System.currentTimeMillis() ;
    }

    public String getDstPlayer() {
        return dstPlayer;
    }

    public void setDstPlayer(String dstPlayer) {
        this.dstPlayer = dstPlayer;
    }

    public String getDstGame() {
        return dstGame;
    }

    public void setDstGame(String dstGame) {
        this.dstGame = dstGame;
    }

    public String getDstRoom() {
        return dstRoom;
    }

    public void setDstRoom(String dstRoom) {
        this.dstRoom = dstRoom;
    }

    public long getTs() {
        return ts;
    }

    public void setTs(long ts) {
        this.ts = ts;
    }

}
