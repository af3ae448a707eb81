/*
 * Sends game actions to the server over a websocket as JSON. Each method fills one client message
 * type, stamps it with the player hash given at construction, serializes it with a new Gson
 * instance and passes the string to the inherited sendMessage. Only openSocket, joinGame and
 * joinGameConfirmation check whether the socket is open; the two join methods hand their JSON to
 * the two-argument openSocket when it is closed instead of to sendMessage. All other methods call
 * sendMessage without checking the socket state, and game-scoped messages set the game id only
 * when it is non-null.
 */
package com.welberel.net;

import com.google.gson.Gson;
import com.welberel.AppLib;
import com.welberel.ldibest.data.SketchPathData;
import com.welberel.ldibest.socket.msg.cli.AddChatMessage;
import com.welberel.ldibest.socket.msg.cli.AddGuessMessage;
import com.welberel.ldibest.socket.msg.cli.AddPathMessage;
import com.welberel.ldibest.socket.msg.cli.ChooseWordMessage;
import com.welberel.ldibest.socket.msg.cli.ChoosingWordMessage;
import com.welberel.ldibest.socket.msg.cli.CorrectAnswerMessage;
import com.welberel.ldibest.socket.msg.cli.DrawingReportMessage;
import com.welberel.ldibest.socket.msg.cli.GameRatingMessage;
import com.welberel.ldibest.socket.msg.cli.IgnorePlayerMessage;
import com.welberel.ldibest.socket.msg.cli.JoinGameRequestMessage;
import com.welberel.ldibest.socket.msg.cli.JoinedGameConfirmationMessage;
import com.welberel.ldibest.socket.msg.cli.LeftGameMessage;
import com.welberel.ldibest.socket.msg.cli.NewWordMessage;
import com.welberel.ldibest.socket.msg.cli.PingMessage;
import com.welberel.ldibest.socket.msg.cli.PlayerReportMessage;
import com.welberel.ldibest.socket.msg.cli.RateBestDrawingMessage;
import com.welberel.ldibest.socket.msg.cli.RateDrawingMessage;
import com.welberel.ldibest.socket.msg.cli.RemovePathMessage;
import com.welberel.ldibest.socket.msg.cli.SketchOfferAcceptMessage;
import com.welberel.ldibest.socket.msg.cli.WordReportMessage;

/**
 * Basic class to send messages to the server using websocket
 */
public class GameWSClient extends WSOKHttp {
    /**
     * Log tag shared by every outgoing message log line in this class.
     */
    private static String TAG = "SND MSG";
    /**
     * Player hash set once in the constructor; it is passed to openSocket and written as srcPlayer
     * into every message.
     */
    private String playerHash;

    public GameWSClient(String playerHash) {
        this.playerHash = playerHash;
    }

    /**
     * Opens with no initial message and only when the socket is not already open, so repeated
     * calls do not reopen it.
     */
    public void openSocket() {
        if (!isSocketOpen()) {
            AppLib.log(TAG, "OPEN SOCKET - SOCKET CLOSED");
            openSocket(playerHash, null);
        }
    }

    /**
     * flagChooseOtherOnFail is carried in the message unchanged. The JSON is built before the
     * socket check, so the same string goes either to openSocket on a closed socket or to
     * sendMessage on an open one.
     */
    public void joinGame(Integer gameNo, boolean flagChooseOtherOnFail) {
        JoinGameRequestMessage msg = new JoinGameRequestMessage();
        msg.setSrcPlayer(playerHash);
        msg.setGameNo(gameNo);
        msg.setFlagChooseOtherOnFail(flagChooseOtherOnFail);
        String gsonAsString = new Gson().toJson(msg);

        // Firstline connection
        if (!isSocketOpen()) {
            AppLib.log(TAG, "JOINGAME SOCKET - CLOSED");
            openSocket(playerHash, gsonAsString); // otwieranie socketu
        } else {
            AppLib.log(TAG, "JOINGAME SOCKET - OPEN");
            sendMessage(gsonAsString);
        }
    }

    /**
     * gameNo is optional; as in joinGame, a closed socket is opened with this JSON instead of the
     * JSON going through sendMessage.
     */
    public void joinGameConfirmation(String gameNo) {
        JoinedGameConfirmationMessage msg = new JoinedGameConfirmationMessage();
        msg.setSrcPlayer(playerHash);
        if (gameNo != null)
            msg.setSrcGame(gameNo);
        String gsonAsString = new Gson().toJson(msg);

        // Firstline connection
        if (!isSocketOpen()) {
            AppLib.log(TAG, "JOINGAME CONFIRMATION - SOCKET CLOSED");
            openSocket(playerHash, gsonAsString); // Opening socket
        } else {
            AppLib.log(TAG, "JOINGAME CONFIRMATION - SOCKET OPEN");
            sendMessage(gsonAsString);
        }
    }

    /**
     * Sent through sendMessage whatever the socket state, with gameId set only when non-null.
     */
    public void leaveGame(String gameId) {
        LeftGameMessage msg = new LeftGameMessage();
        msg.setSrcPlayer(playerHash);

        if (gameId != null)
            msg.setSrcGame(gameId);
        AppLib.log(TAG, "LEAVE GAME");
        sendMessage(new Gson().toJson(msg));
    }

    /**
     * Sends the chat text for the given game, with the game id optional.
     */
    public void addChatMessage(String gameNo, String chatMsg) {
        AddChatMessage msg = new AddChatMessage();
        msg.setSrcPlayer(playerHash);
        msg.setMsg(chatMsg);
        if (gameNo != null)
            msg.setSrcGame(gameNo);
        AppLib.log(TAG, "ADD CHAT");
        sendMessage(new Gson().toJson(msg));
    }

    /**
     * The SketchPathData object is serialized by Gson as a nested JSON object inside the message,
     * next to the drawing time in milliseconds.
     */
    public void addPathMessage(String gameNo, SketchPathData sketchPathData, int durationMsec) {
        AddPathMessage msg = new AddPathMessage();
        msg.setSrcPlayer(playerHash);
        msg.setSketchPathData(sketchPathData);
        msg.setDurationMsec(durationMsec);
        if (gameNo != null)
            msg.setSrcGame(gameNo);
        AppLib.log(TAG, "ADD PATH");
        sendMessage(new Gson().toJson(msg));
    }

    /**
     * Sends the word string as a ChooseWordMessage for the given game.
     */
    public void chooseWord(String gameNo, String wordString) {
        ChooseWordMessage msg = new ChooseWordMessage();
        msg.setSrcPlayer(playerHash);
        msg.setWord(wordString);
        if (gameNo != null)
            msg.setSrcGame(gameNo);
        AppLib.log(TAG, "CHOOSE WORD");
        sendMessage(new Gson().toJson(msg));
    }

    /**
     * Function is used to send word info, which is being typed by users
     *
     * @param gameNo
     * @param wordString
     */
    public void choosingWord(String gameNo, String wordString) {
        // Fills the same fields as chooseWord but in a ChoosingWordMessage, so only the message
        // type differs between the two.
        ChoosingWordMessage msg = new ChoosingWordMessage();
        msg.setSrcPlayer(playerHash);
        msg.setWord(wordString);
        if (gameNo != null)
            msg.setSrcGame(gameNo);
        AppLib.log(TAG, "CHOSING WORD");
        sendMessage(new Gson().toJson(msg));
    }

    /**
     * Identifies the chat message by its numeric id within the game.
     */
    public void markCorrectAnswer(String gameNo, int messageId) {
        CorrectAnswerMessage msg = new CorrectAnswerMessage();
        msg.setSrcPlayer(playerHash);
        msg.setChatMsgId(messageId);
        if (gameNo != null)
            msg.setSrcGame(gameNo);
        AppLib.log(TAG, "CORRECT ANSWER");
        sendMessage(new Gson().toJson(msg));
    }

    /**
     * The rating is sent as the int given; no range is checked here.
     */
    public void rateGame(String gameNo, int rate) {
        GameRatingMessage msg = new GameRatingMessage();
        msg.setSrcPlayer(playerHash);
        msg.setRating(rate);
        if (gameNo != null)
            msg.setSrcGame(gameNo);
        AppLib.log(TAG, "RATE GAME");
        sendMessage(new Gson().toJson(msg));
    }


    /**
     * Identifies the drawing by its hash and sends the int rating with the optional game id.
     */
    public void rateDrawing(String gameNo, String rateDrawingHash, int rate) {
        RateDrawingMessage msg = new RateDrawingMessage();
        msg.setSrcPlayer(playerHash);
        msg.setDrawingHash(rateDrawingHash);
        msg.setRating(rate);
        if (gameNo != null)
            msg.setSrcGame(gameNo);
        AppLib.log(TAG, "RATE DRAWING");
        sendMessage(new Gson().toJson(msg));
    }


    /**
     * Unlike rateDrawing, this message carries no game id and no rating value, only the drawing
     * hash.
     */
    public void rateBestDrawing(String rateDrawingHash) {
        RateBestDrawingMessage msg = new RateBestDrawingMessage();
        msg.setSrcPlayer(playerHash);
        msg.setDrawingHash(rateDrawingHash);
        AppLib.log(TAG, "RATE BEST DRAWING");
        sendMessage(new Gson().toJson(msg));
    }

    /**
     * Sends the word string as a NewWordMessage for the given game.
     */
    public void newWord(String gameNo, String wordString) {
        NewWordMessage msg = new NewWordMessage();
        msg.setSrcPlayer(playerHash);
        msg.setWord(wordString);
        if (gameNo != null)
            msg.setSrcGame(gameNo);
        AppLib.log(TAG, "NEW WORD");
        sendMessage(new Gson().toJson(msg));
    }


    /**
     * Sends a path count rather than any path data or path identifier.
     */
    public void removePath(String gameNo, int newPathsAmount) {
        RemovePathMessage msg = new RemovePathMessage();
        msg.setSrcPlayer(playerHash);
        msg.setNewSketchPathCount(newPathsAmount);
        if (gameNo != null)
            msg.setSrcGame(gameNo);
        AppLib.log(TAG, "REMOVE PATH");
        sendMessage(new Gson().toJson(msg));
    }

    /**
     * The message carries only the player hash and the optional game id.
     */
    public void acceptSketchOffer(String gameNo) {
        SketchOfferAcceptMessage msg = new SketchOfferAcceptMessage();
        msg.setSrcPlayer(playerHash);
        if (gameNo != null)
            msg.setSrcGame(gameNo);
        AppLib.log(TAG, "ACCEPT SKETCH OFFER");
        sendMessage(new Gson().toJson(msg));
    }


    /**
     * Only the int report flag and the optional game id are set besides the player hash; no word
     * text is included.
     */
    public void reportWord(String gameNo, String reportType, int reportFlag) {
        WordReportMessage msg = new WordReportMessage();
        msg.setSrcPlayer(playerHash);
        msg.setReportFlag(reportFlag);
        if (gameNo != null)
            msg.setSrcGame(gameNo);
        AppLib.log(TAG, "REPORT WORD");
        sendMessage(new Gson().toJson(msg));
    }

    /**
     * The timestamp comes from the caller and no game id is attached.
     */
    public void ping(long ts) {
        PingMessage msg = new PingMessage();
        msg.setSrcPlayer(playerHash);
        msg.setTs(ts);
        AppLib.log(TAG, "PING");
        sendMessage(new Gson().toJson(msg));
    }

    /**
     * publicId is the public id of the reported player.
     */
    public void reportPlayer(String gameNo, String publicId, Integer reportFlag) {
        // Sends the reported player's public id and the report flag for the given game.
        PlayerReportMessage msg = new PlayerReportMessage();
        msg.setSrcPlayer(playerHash);
        msg.setPublicId(publicId);
        msg.setReportFlag(reportFlag);
        if (gameNo != null)
            msg.setSrcGame(gameNo);
        AppLib.log(TAG, "REPORT PLAYER");
        sendMessage(new Gson().toJson(msg));
    }

    /**
     * publicId is the public id of the player to ignore or unignore.
     */
    public void ignorePlayer(String gameNo, String publicId, boolean flagIgnore) {
        // One method serves both directions: flagIgnore true ignores the public id and false lifts
        // the ignore.
        IgnorePlayerMessage msg = new IgnorePlayerMessage();
        msg.setSrcPlayer(playerHash);
        msg.setPublicId(publicId);
        msg.setFlagIgnore(flagIgnore);
        if (gameNo != null)
            msg.setSrcGame(gameNo);
        AppLib.log(TAG, "IGNORE PLAYER");
        sendMessage(new Gson().toJson(msg));
    }

    /**
     * flagIgnoreAuthor travels in the same message as the drawing hash, so reporting and ignoring
     * the author need only one send.
     */
    public void reportDrawing(String gameNo, String drawingHash, boolean flagIgnoreAuthor) {
        DrawingReportMessage msg = new DrawingReportMessage();
        msg.setSrcPlayer(playerHash);
        msg.setDrawingHash(drawingHash);
        msg.setFlagIgnoreAuthor(flagIgnoreAuthor);
        if (gameNo != null)
            msg.setSrcGame(gameNo);
        AppLib.log(TAG, "REPORT DRAWING");
        sendMessage(new Gson().toJson(msg));
    }


    /**
     * Built like addChatMessage but as an AddGuessMessage, and logged under the same ADD CHAT
     * label.
     */
    public void addGuessMessage(String gameNo, String guessMsg) {
        AddGuessMessage msg = new AddGuessMessage();
        msg.setSrcPlayer(playerHash);
        msg.setMsg(guessMsg);
        if (gameNo != null)
            msg.setSrcGame(gameNo);
        AppLib.log(TAG, "ADD CHAT");
        sendMessage(new Gson().toJson(msg));
    }


}
