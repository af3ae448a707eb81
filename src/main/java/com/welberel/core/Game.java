/*
 * Serves as the shared base for game modes: it holds the state a running game needs (current game
 * hash, latest server snapshot, local player, socket client, background thread) and turns user
 * actions into socket requests tagged with the current game hash. buildStandardSocketClient wires
 * the connection lifecycle. A successful connect resets the reconnect counter and starts the
 * server/client time measurement. Each failure shows a reconnecting message on the UI thread and,
 * after a delay on the game thread, saves state and rejoins. Subclasses supply the socket opening
 * and game-specific handling. The timing and player-lookup helpers here only read gameDataInfo,
 * which this class never assigns.
 */
package com.welberel.core;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welberel.AppLib;
import com.welberel.core.data.Player;
import com.welberel.ldibest.data.SketchPathData;
import com.welberel.ldibest.schema.GameDataInfo;
import com.welberel.ldibest.schema.GamePlayerDataInfo;
import com.welberel.ldibest.schema.GamePlayerRatingInfo;
import com.welberel.ldibest.socket.msg.svr.ChatMessage;
import com.welberel.ldibest.socket.msg.svr.GameListMessage;
import com.welberel.ldibest.socket.msg.svr.GuessMessage;
import com.welberel.ldibest.socket.msg.svr.JoinGameRequestFailedMessage;
import com.welberel.letsdrawlib.R;
import com.welberel.libs.utils.Helper;
import com.welberel.net.AbstractWSClient;
import com.welberel.net.DrawingsLoader;
import com.welberel.net.GameWSClient;
import com.welberel.net.ServerClientTimeDiff;
import com.welberel.ui.GameUI;
import com.welberel.ui.fragment.GameFragment;
import com.welberel.ui.widget.svg.signaturepad.SignaturePad;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Abstract class that defines what is the common behavior of games
 */
public abstract class Game {


    /**
     * Identifiers stored by the constructor and returned by getGameId; each constant has a
     * distinct value.
     */
    public static final int GAME_ID_GND = 1; //guess and draw
    public static final int GAME_ID_DRWB = 2;
    public static final int GAME_ID_DRWBCPY = 3;
    public static final int GAME_ID_HTDRW = 4;


    protected static final String TAG = "Game";

    public static final int PRELOAD_IMAGES_CNT = 50;

    /**
     * Rating codes intended for rateGame, which forwards whatever int it receives unchanged.
     */
    public static final int RATE_THUMB_UP = 1;
    public static final int RATE_THUMB_DOWN = 5;

    /**
     * Exposed through getDrawingsLoader; this class only reads it.
     */
    protected DrawingsLoader drawingsLoader;

    /**
     * Stays null until setClientServerTimeShift runs. After that it is never overwritten, so only
     * the first measured shift counts.
     */
    protected Long clientServerTimeShift;
    /**
     * Background looper thread. startGameThread creates it, and the connection-failure listener
     * posts delayed rejoin attempts to its looper.
     */
    protected HandlerThread gameThread;
    protected WordGuessManager wordGuessManager;
    protected DrawingModeGuessManager guessManager; // responsible for obtaining sketch data from server as well as displaying it
    protected DrawingModeDrawManager drawManager; // responsible for drawing, sending sketch data to server, when drawing
    protected ChatManager chatManager; // anything related to the chat
    /**
     * Every outgoing game request carries this hash, and filterGameMessages rejects incoming
     * messages whose hash differs. It starts as an empty string rather than null, so calling
     * equals on it cannot hit a null reference.
     */
    protected String currentGameHash = "";
    protected GameFragment gameFragment;
    /**
     * Latest server snapshot of the game. getGameNo and getRatingListSorted check it for null; the
     * player lookups, draw-offer check and status-time methods expect it to be set.
     */
    protected GameDataInfo gameDataInfo;
    protected Player playerMe;
    protected GameWSClient wsClient;
    /**
     * Counts failures since the last successful connect. The UI-thread part of onConnected resets
     * it to 0.
     */
    protected int reconnectAttempt = 0;
    /**
     * Milliseconds between a connection failure and the rejoin posted to gameThread.
     */
    protected static final int DELAY_BEFORE_RECONNECT_ATTEMPT = 4000;
    /**
     * Once reconnectAttempt exceeds 30, the UI is finished instead of shown as reconnecting, so
     * the 31st failure in a row ends the game screen.
     */
    protected static final int MAX_RECONNECT_ATTEMPTS_IN_ROW = 30;
    protected boolean isDestroying = false;
    protected boolean isDrawFromHistoryFinished = false;
    /**
     * -1 means no status is known. The reconnect path sets it back to -1 before rejoining.
     */
    protected int currentGameStatus = -1;
    /**
     * Set through setJoinGameNo. getGameNo does not read this field; it answers from gameDataInfo.
     */
    protected Integer gameNo;
    protected int gameId;
    private String gameRoomUrl;

    /**
     * In order to detect how much is server and client time shifted during the game we check this a maximum of 10 times.
     * If it fails more than 10 times, something is wrong with networks (upload/download fail, etc.) and crashlytics report is submitted.
     */
    protected static final int MAX_SERVER_CLIENT_TIME_DIFF_CALC_ATTEMPTS = 10;
    /**
     * Consecutive failed time measurements, reset to 0 on any success. At the 11th failure in a
     * row a crash report is recorded and the ping sender is not restarted.
     */
    protected int clientServerTimeDiffAttemptCnt = 0;

    /**
     * Replaced wholesale by gameListHandler. getGameList hands out copies, so callers never hold
     * this live map.
     */
    private ConcurrentHashMap<Integer, Integer> gameList = new ConcurrentHashMap<Integer, Integer>();

    /**
     * The player is read from PlayerManager once, here. It supplies the hash for the socket client
     * and the public id for draw-offer checks.
     */
    public Game(final int gameId) {
        this.playerMe = PlayerManager.getInstance().getPlayer(true);
        this.gameId = gameId;
    }


    /**
     * Open socket connection that allows communication with server and then starts game
     */
    public abstract void openSocket();

    /**
     * Empty in this class; unlike the abstract methods below, overriding it is optional.
     */
    public void destroy() {
    }

    public abstract void removeSketchPath();

    public abstract void initAfterConfigChange(final String gameHash);

    public abstract boolean isMultiPlayerGame();

    protected abstract void cleanAndJoinNewGame(String newGameHash);

    /**
     * Also called from the reconnect path, just before each rejoin request.
     */
    public abstract void persistForReturn();

    protected abstract boolean initForReturn(String gameHash);

    /**
     * A new thread is started only when none exists or the previous one has exited, so repeated
     * calls keep a live thread. It must have run before the failure listener from
     * buildStandardSocketClient fires, because that listener reads gameThread.
     */
    protected void startGameThread() {
        if (gameThread == null || !gameThread.isAlive()) {
            gameThread = new HandlerThread("MyGameThread");
            gameThread.start();
        }
    }

    /**
     * This will throw exception if for some reason gameUI is null.
     */
    public GameUI getGameUI() throws Exception {
        // Returns the UI only when both the fragment and its UI exist. Callers in this class catch
        // the exception and either print it or ignore it.
        GameUI gui;
        if (gameFragment != null && (gui = gameFragment.getGameUI()) != null) {
            return gui;
        }
        throw new NullPointerException("GNDGameActivity NULL");
    }

    public void setJoinGameNo(Integer gameNo) {
        this.gameNo = gameNo;
    }

    /**
     * With no socket client, the path is not sent anywhere and only a crash report is recorded.
     */
    public void sendSketchData(final SketchPathData sketchPath, final int durationMsec) {
        if (this.wsClient != null) {
            wsClient.addPathMessage(currentGameHash, sketchPath, durationMsec);
        } else {
            FirebaseCrashlytics.getInstance().recordException(new Exception("WS client null when still drawing line."));
        }
    }

    /**
     * This and the forwarders below pass straight to wsClient. All of them add currentGameHash,
     * except ping and rateBestDrawing.
     */
    public void sendPing(final long currentTime) {
        wsClient.ping(currentTime);
    }

    public void rateGame(final int rateAction) {
        wsClient.rateGame(currentGameHash, rateAction);
    }

    public void sendChatMessage(final String message) {
        if (wsClient == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("New chat message on NULL WS CLIENT!"));
            return;
        }
        wsClient.addChatMessage(currentGameHash, message);
    }


    public void setChosenWord(String wordHash) {
        wsClient.chooseWord(currentGameHash, wordHash);
    }

    public void setChoosingWord(String word) {
        wsClient.choosingWord(currentGameHash, word);
    }

    public void acceptDrawOfferByClient() {
        wsClient.acceptSketchOffer(currentGameHash);
    }

    public void rateDrawing(final String drawingHash, final int rating) {
        wsClient.rateDrawing(currentGameHash, drawingHash, rating);
    }

    public void ignorePlayer(final String publicId, final boolean ignore) {
        wsClient.ignorePlayer(currentGameHash, publicId, ignore);
    }

    public void reportPlayer(final String publicId, final int reportReasonId) {
        wsClient.reportPlayer(currentGameHash, publicId, reportReasonId);
    }

    public void rateBestDrawing(final String drawingHash) {
        wsClient.rateBestDrawing(drawingHash);
    }

    public void reportDrawing(String drawingHash, boolean ignoreAuthor) {
        wsClient.reportDrawing(currentGameHash, drawingHash, ignoreAuthor);
    }

    /**
     * The manager is created once and reused, but the canvas is re-attached on every call, so a
     * call after the UI is rebuilt points drawing at the new canvas. If the UI is missing, no
     * canvas is attached and a crash report is recorded.
     */
    protected void initDrawManager() {
        if (drawManager == null) {
            drawManager = new DrawingModeDrawManager(this);
        }
        try {
            SignaturePad signaturePad = getGameUI().getDrawingCanvas();
            drawManager.setDrawingCanvas(signaturePad);
        } catch (Exception ex) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("GNDGameActivity NULL"));
        }
    }

    protected GameWSClient buildStandardSocketClient() {
        // The local variable shadows the field; this method does not assign this.wsClient, so the
        // caller must store the result.
        GameWSClient wsClient = new GameWSClient(playerMe.getPlayerHash());
        wsClient.setOnConnectedListener(new AbstractWSClient.OnConnectedListener() {
            @Override
            public void onConnected() {
                //we have just (re)connected to socket: reset the attempt counter and start measuring the time difference
                Helper.runOnUiThread((new Runnable() {
                    @Override
                    public void run() {
                        try {
                            reconnectAttempt = 0;
                            getGameUI().connected();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }));
                final ServerClientTimeDiff timeDiff = ServerClientTimeDiff.getInstance();
                // The completion listener is set on the shared ServerClientTimeDiff instance at
                // each connect, before pinging starts, so the first result reaches it. For
                // example, after 10 failures in a row the counter is 10 and the sender restarts.
                // The 11th failure makes it 11, which is greater than 10, so a report is recorded
                // and retries stop.
                timeDiff.setOnCalculationCompletedListener(new ServerClientTimeDiff.OnCalculationCompleted() {
                    @Override
                    public void finished(boolean result) {
                        if (!result) {
                            clientServerTimeDiffAttemptCnt++;
                            if (clientServerTimeDiffAttemptCnt > MAX_SERVER_CLIENT_TIME_DIFF_CALC_ATTEMPTS) {
                                FirebaseCrashlytics.getInstance().recordException(new Exception("Unable to measure network delay"));
                            } else {
                                timeDiff.startPingSender(Game.this);
                            }
                        } else {
                            clientServerTimeDiffAttemptCnt = 0;
                        }
                    }
                });
                timeDiff.startPingSender(Game.this);
            }
        });

        wsClient.setOnConnectionFailedListener(new AbstractWSClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(final int reasonId) {
                // Incremented before the message is built, so the text shows the current attempt
                // number, e.g. 1 after the first failure.
                reconnectAttempt++;

                String msg = "";

                // Reason ids other than 1 and 2 leave msg empty, so the UI gets an empty
                // reconnecting text.
                switch (reasonId) {
                    //user's internet connection is gone
                    case 1:
                        msg = AppLib.getResource().getString(R.string.err_internet_connectivity_lost) + "\n" + AppLib.getResource().getString(R.string.err_internet_connectivity_protocols) + "\n\n" + String.format(AppLib.getResource().getString(R.string.err_connectivity_reconnecting), reconnectAttempt);
                        break;
                    //server connection dropped
                    case 2:
                        msg = AppLib.getResource().getString(R.string.err_server_connectivity_lost) + "\n" + String.format(AppLib.getResource().getString(R.string.err_connectivity_reconnecting), reconnectAttempt);
                        break;
                }

                final String finalMessage = msg;
                Helper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // The counter is read when the Runnable runs on the UI thread, not
                            // when it is posted.
                            if (reconnectAttempt > MAX_RECONNECT_ATTEMPTS_IN_ROW) {
                                getGameUI().finish();
                            } else {
                                getGameUI().reconnecting(finalMessage);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });

                //reconnect
                //Try reconnecting, just do it on separate thread after some time
                if (gameThread.isAlive()) {
                    new Handler(gameThread.getLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // State is saved first. The status and history flag are then reset so
                            // the rejoined game is processed from scratch. sendJoinGame(null,
                            // true) then leaves the current hash and joins again.
                            persistForReturn();
                            currentGameStatus = -1;
                            //after reconnection success just go through the game (make sure that some of the status methods is called in order to cancel all timers)
                            isDrawFromHistoryFinished = false;
                            sendJoinGame(null, true);
                        }
                    }, DELAY_BEFORE_RECONNECT_ATTEMPT);
                }
            }
        });

        return wsClient;
    }


    public void sendGuessMessage(final String guessString) {
        if (wsClient == null) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("New guess message on NULL WS CLIENT!"));
            return;
        }
        wsClient.addGuessMessage(currentGameHash, guessString);
    }

    public String getCurrentGameHash() {
        return currentGameHash;
    }

    public int getGameNo() {
        // Before any snapshot exists, this answers 1.
        return (gameDataInfo != null) ? gameDataInfo.getGameNo() : 1; //Default value on first enter
    }

    /**
     * Scans the player list in order and returns the nick of the first entry whose public id
     * matches, or null when none does. A null id returns null without touching gameDataInfo.
     */
    public String getPlayerName(final String publicId) {
        if (publicId == null) {
            return null;
        } else {
            List<GamePlayerDataInfo> list = gameDataInfo.getPlayerList();
            GamePlayerDataInfo playerData;
            for (int i = 0; i < list.size(); i++) {
                playerData = list.get(i);
                if (publicId.equals(playerData.getPublicId())) {
                    return playerData.getNick();
                }
            }
            return null;
        }
    }


    /**
     * Same scan as getPlayerName, but returns the whole entry.
     */
    public GamePlayerDataInfo getPlayerDataInfo(final String publicId) {
        if (publicId == null) {
            return null;
        } else {
            List<GamePlayerDataInfo> list = gameDataInfo.getPlayerList();
            GamePlayerDataInfo playerDataInfo;
            for (int i = 0; i < list.size(); i++) {
                playerDataInfo = list.get(i);
                if (publicId.equals(playerDataInfo.getPublicId())) {
                    return playerDataInfo;
                }
            }
            return null;
        }
    }


    /**
     * Returns true when the message should be handled. A null hash always passes, and a hash equal
     * to currentGameHash passes. For example, current "a" and received "b" gives false, with a log
     * line only in debug builds.
     */
    protected boolean filterGameMessages(final String gameHash) {
        if (gameHash != null && !currentGameHash.equals(gameHash)) {
            if (AppLib.DEBUG) {
                Log.e("message", "filtered out, hashes current: " + currentGameHash + ", received: " + gameHash);
            }
            return false;
        }
        return true;
    }

    /**
     * True only when the local player's own entry has the sketch-offer flag set. A null player
     * list or a null own public id gives false.
     */
    protected boolean isDrawOfferToMe() {
        boolean isOfferToMe = false;
        List<GamePlayerDataInfo> playersInGame = gameDataInfo.getPlayerList();
        GamePlayerDataInfo playerDataInfo;
        String myPublicId = playerMe.getPublicId();

        if (playersInGame != null && myPublicId != null) {
            int iterations = playersInGame.size();

            for (int i = 0; i < iterations; i++) {
                playerDataInfo = playersInGame.get(i);
                if (myPublicId.equals(playerDataInfo.getPublicId()) && playerDataInfo.isFlagSketchOffer()) {
                    isOfferToMe = true;        ////this is game that is offered to me
                    break;
                }
            }
        }

        return isOfferToMe;
    }

    /**
     * Runs on the caller's thread. A missing UI is printed and otherwise ignored.
     */
    public void setChatContent(List<ChatMessage> chatMessageList) {
        try {
            getGameUI().getChatUI().setChatContent(chatMessageList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setWordGuessContent(final List<GuessMessage> guessMessages) {
        try {
            getGameUI().getWordGuessUI().setGuessContent(guessMessages);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posted to the UI thread; failures there are silently dropped.
     */
    protected void statusWaiting4Players(final String message) {
        Helper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    getGameUI().waiting4Players(message);
                } catch (Exception e) {
                }
            }
        });
    }

    protected long getRemainingStatusTime() {
        //if difference between server and client is greater than 5min, there's a problem... Let's take the last known server time
        long currentServerTime = ServerClientTimeDiff.getInstance().getCurrentServerTs();

        // Example: tsNextStatus 100000, tsNow 40000, estimated server time 70000. The diff is
        // 30000, under 300000 ms, so 70000 is used and 30000 remains. With server time 0, tsNow is
        // used and 60000 remains. The result goes negative once the next status time has passed.
        long diff = Math.abs(currentServerTime - gameDataInfo.getTsNow());
        //if client (real time) and server (last known) time differ less than 5min, we can assume that there's no great lag (buffering or something to that format)
        long realCurrentTime = (currentServerTime > 0 && diff < 300000L) ? currentServerTime : gameDataInfo.getTsNow();

        return gameDataInfo.getTsNextStatus() - realCurrentTime;
    }

    /**
     * Length of the current status from the snapshot alone, e.g. tsCurrentStatus 40000 and
     * tsNextStatus 100000 give 60000.
     */
    protected long getTotalStatusTime() {
        return gameDataInfo.getTsNextStatus() - gameDataInfo.getTsCurrentStatus();
    }

    private void setClientServerTimeShift(final long serverCurrentTime) {
        if (clientServerTimeShift == null) {
            clientServerTimeShift = System.currentTimeMillis() - serverCurrentTime;
        }
    }

    /**
     * Sends leave for the current hash, then join, over the same client. With no client, nothing
     * is sent.
     */
    public void sendJoinGame(final Integer gameNo, final boolean reconnect) {
        if (wsClient != null) {
            wsClient.leaveGame(currentGameHash);
            wsClient.joinGame(gameNo, reconnect);
        }
    }

    protected void joinGameTimeoutMsgHandler(final JoinGameRequestFailedMessage joinGameTimeoutMessage) {
        final int reasonCode = joinGameTimeoutMessage.getReason();
        // Only REASON_KICKED triggers a reaction, a dialog on the UI thread. Every other reason is
        // ignored.
        switch (reasonCode) {
            // player was kicked off the game
            case JoinGameRequestFailedMessage.REASON_KICKED:
                Helper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            getGameUI().showUserKickedOffDialog();
                        } catch (Exception e) {

                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    protected void gameListHandler(final GameListMessage gameListMessage) {
        // Copies the message's map, so later changes to that map do not show here. Readers of
        // gameList see either the old map or the new one.
        gameList = new ConcurrentHashMap<Integer, Integer>(gameListMessage.getPlayerCntMap());
    }

    public HashMap<Integer, Integer> getGameList() {
        // Each call returns a new HashMap snapshot; changes made to it do not reach gameList.
        return new HashMap<Integer, Integer>(Collections.unmodifiableMap(gameList));
    }

    public List<String> getIgnoredPlayers() {
        // Delegates to the fragment, so gameFragment must be set.
        return gameFragment.getIgnoredPlayers();
    }

    public int getGameId() {
        return gameId;
    }

    public DrawingsLoader getDrawingsLoader() {
        return drawingsLoader;
    }

    /**
     * @return <code>List<GamePlayerRatingInfo> sorted by rank.</code>
     */
    public List<GamePlayerRatingInfo> getRatingListSorted() {
        // Sorts the snapshot's own list in place, ascending by rank, and returns that same list,
        // so every holder of the list sees the new order. Returns null when there is no snapshot
        // or no list.
        if (gameDataInfo == null || gameDataInfo.getRatingList() == null)
            return null;
        Collections.sort(gameDataInfo.getRatingList(), new Comparator<GamePlayerRatingInfo>() {
            @Override
            public int compare(GamePlayerRatingInfo lhs, GamePlayerRatingInfo rhs) {
                return lhs.getRank().compareTo(rhs.getRank());
            }
        });
        return gameDataInfo.getRatingList();
    }

    public String getGameRoomUrl() {
        return gameRoomUrl;
    }

    /**
     * GameHelper.joinRoom sets this to the room hash right after opening the socket.
     */
    public void setGameRoomUrl(String gameRoomUrl) {
        this.gameRoomUrl = gameRoomUrl;
    }

}
