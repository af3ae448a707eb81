/*
 * Defines the numeric type codes for messages the browser sends and the base class those messages
 * extend, adding the source game and source player fields to the type code kept by Message.
 */
package com.welberel.ldibest.socket.msg;

/**
 * Messages sent from Browser to Server
 */
public class CliMessage extends Message {

    /**
     * Every code here is odd and every SvrMessage code is even, so a code alone tells the
     * direction; several server replies use the request code plus one, as ping 3 and pong 4, chat
     * 51 and 52, guess 55 and 56.
     */
    final public static int MSG_PING = 3;
    

    final public static int MSG_JOIN_GAME_REQUEST = 11;
    final public static int MSG_JOINED_GAME_CONFIRMATION = 13;
    final public static int MSG_LEFT_GAME = 21;

    final public static int MSG_SKETCH_OFFER_RESPONSE = 31;
    final public static int MSG_COMPLETE_DRAWING = 35;
    
    final public static int MSG_DRAWING_REPORT = 37;
    final public static int MSG_PLAYER_REPORT = 39;
    final public static int MSG_NEW_WORD = 41;
    final public static int MSG_WORD_REPORT = 43;
    final public static int MSG_IGNORE_PLAYER = 45;

    final public static int MSG_ADD_CHAT = 51;

    final public static int MSG_ADD_GUESS = 55;

    
    final public static int MSG_GAME_RATING = 81;
    
    final public static int MSG_RATE_DRAWING = 83;
    final public static int MSG_RATE_BEST_DRAWING = 85;
    
    final public static int MSG_ADD_PATH = 103;
    final public static int MSG_REMOVE_PATH = 105;
    
    /**
     * ChoosingWordMessage sends 17 and ChooseWordMessage sends 101, each carrying a word.
     */
    final public static int MSG_CHOOSE_WORD = 17;
    final public static int MSG_CHOSEN_WORD = 101;
    final public static int MSG_CORRECT_ANSWER = 107;
    final public static int MSG_PLAY = 111;

    private String srcGame;
    private String srcPlayer;

    /**
     * Subclasses pass one of the codes above; Message has no setter, so the code stays fixed,
     * while the source fields stay null until set.
     */
    public CliMessage(int msgType) {
        super(msgType);
    }

    public String getSrcPlayer() {
        return srcPlayer;
    }

    public String getSrcGame() {
        return srcGame;
    }

    public void setSrcPlayer(String srcPlayer) {
        this.srcPlayer = srcPlayer;
    }

    public void setSrcGame(String srcGame) {
        this.srcGame = srcGame;
    }

}
