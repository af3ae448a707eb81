/*
 * Runs one multiplayer guess-and-draw session over a websocket. openSocket decodes each server
 * message: sketch, chat and guess messages go straight to their managers, and state-changing
 * messages are posted to the game thread's looper. Those handlers refresh the shared gameDataInfo,
 * recompute isUserDrawing in gameSetup and post screen updates to GNDGameUI through
 * Helper.runOnUiThread. Every switch to another game goes through cleanAndJoinNewGame, which
 * clears messages, restores the drawing flag saved by persistForReturn when the same game is
 * re-entered, resets or replays the canvases and confirms the join. destroy tears everything down
 * once.
 */
package com.welberel.letsdrawit.gnd;

import android.os.Handler;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welberel.AppLib;
import com.welberel.core.ChatManager;
import com.welberel.core.DrawingModeGuessManager;
import com.welberel.core.Game;
import com.welberel.core.WordGuessManager;
import com.welberel.ldibest.data.GameData;
import com.welberel.ldibest.schema.GameDataInfo;
import com.welberel.ldibest.socket.msg.JsonMessageDecoder;
import com.welberel.ldibest.socket.msg.SvrMessage;
import com.welberel.ldibest.socket.msg.svr.AccessDeniedMessage;
import com.welberel.ldibest.socket.msg.svr.AddSketchActionMessage;
import com.welberel.ldibest.socket.msg.svr.ChatMessage;
import com.welberel.ldibest.socket.msg.svr.GameListMessage;
import com.welberel.ldibest.socket.msg.svr.GameStatusMessage;
import com.welberel.ldibest.socket.msg.svr.GuessMessage;
import com.welberel.ldibest.socket.msg.svr.JoinGameRequestFailedMessage;
import com.welberel.ldibest.socket.msg.svr.JoinedGameMessage;
import com.welberel.ldibest.socket.msg.svr.MyJoinedGameListMessage;
import com.welberel.ldibest.socket.msg.svr.MyJoinedGameMessage;
import com.welberel.ldibest.socket.msg.svr.PongMessage;
import com.welberel.ldibest.socket.msg.svr.SketchOfferAcceptConfirmationMessage;
import com.welberel.letsdrawit.App;
import com.welberel.letsdrawit.R;
import com.welberel.letsdrawit.gnd.ui.GNDGameFragment;
import com.welberel.libs.utils.Helper;
import com.welberel.net.OnResponseRetrievedListener;
import com.welberel.net.ServerClientTimeDiff;
import com.welberel.ui.widget.svg.MySVGImageView;

import java.util.ArrayList;
import java.util.List;

public class GNDGame extends Game {
    protected static final String TAG = "GNDGame";

    /**
     * True while the local player is the drawing player. It decides whether incoming sketch
     * actions are replayed, which canvases are reset and which start screen is shown, and
     * persistForReturn saves it.
     */
    private boolean isUserDrawing = false;

    public GNDGame(GNDGameFragment gameFragment) {
        super(GAME_ID_GND);

        // Assigned before initGuessManager runs, because that method reaches the guessing canvas
        // through getGameUI.
        this.gameFragment = gameFragment;

        initGuessManager();
        initDrawManager();
        chatManager = new ChatManager(this);
        wordGuessManager = new WordGuessManager(this);

        // Started last; its looper receives the handlers that openSocket posts, so openSocket only
        // works after construction.
        startGameThread();
    }

    @Override
    public void initAfterConfigChange(String currentGameHash) {
        // Rebinds the guess manager to the canvas of the current UI and keeps any chat and word
        // managers that already exist.
        initGuessManager();
        initDrawManager();
        if (chatManager == null) {
            chatManager = new ChatManager(this);
        }
        if (wordGuessManager == null) {
            wordGuessManager = new WordGuessManager(this);
        }

        startGameThread();

        // Only when the fragment is still on the same game are buffered chat and guess messages
        // flushed and the canvas rebuilt: the drawer's own sketch is redrawn from history, and a
        // guesser's canvas is flushed instead.
        if (currentGameHash != null && currentGameHash.equals(this.currentGameHash)) {
            chatManager.flushAll();
            wordGuessManager.flushAll();
            if (isUserDrawing) {
                drawManager.drawFromHistory();
            } else {
                guessManager.flushAll();
            }
        }
    }

    @Override
    public void persistForReturn() {
        // Saved in App so that initForReturn can restore isUserDrawing when this same game hash is
        // joined again.
        App.setPrevGameHash(currentGameHash);
        App.setPrevFlagIsUserDrawing(isUserDrawing);
    }

    @Override
    public boolean initForReturn(String gameHash) {
        // Returns true only when gameHash matches the saved previous game. In that case the saved
        // drawing flag replaces the current one; otherwise the flag is left as it is.
        if (App.isPrevGame(gameHash)) {
            isUserDrawing = App.isPrevFlagIsUserDrawing();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void openSocket() {
        // The client and its listener are built only once; later calls only reopen the existing
        // socket.
        if (wsClient == null) {
            wsClient = buildStandardSocketClient();

            wsClient.setOnResponseRetrievedListener(new OnResponseRetrievedListener() {
                @Override
                public void onResponse(String response) {
                    final SvrMessage message = new JsonMessageDecoder().decode(response);

                    // Messages addressed to another game are dropped before any dispatch.
                    if (!filterGameMessages(message.getDstGame())) return;

                    // Each message gets a fresh Handler on the game thread's looper, so posted
                    // handlers run one after another on that thread, in the order they were
                    // posted.
                    Handler handler = new Handler(gameThread.getLooper()) {
                    }; //Le handler n'est plus le handler du MainThread

                    // Sketch actions feed the guess canvas only when this user is not drawing.
                    // Chat and guess messages are handled directly on the socket callback thread,
                    // without posting.
                    if (message instanceof AddSketchActionMessage && !isUserDrawing) {
                        guessManager.doSketchActionMsgHandler(((AddSketchActionMessage) message).getSketchAction());
                    } else if (message instanceof ChatMessage) {
                        chatManager.addChatMsgHandler((ChatMessage) message);
                    } else if (message instanceof JoinedGameMessage) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                joinedGameMsgHandler((JoinedGameMessage) message);
                            }
                        });
                    } else if (message instanceof GameStatusMessage) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                gameStatusMsgHandler((GameStatusMessage) message);
                            }
                        });
                    } else if (message instanceof SketchOfferAcceptConfirmationMessage) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                drawOfferAcceptedByServerMsgHandler((SketchOfferAcceptConfirmationMessage) message);
                            }
                        });
                    } else if (message instanceof JoinGameRequestFailedMessage) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                joinGameTimeoutMsgHandler((JoinGameRequestFailedMessage) message);
                            }
                        });
                    } else if (message instanceof MyJoinedGameListMessage) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                myJoinedGameListHandler((MyJoinedGameListMessage) message);
                            }
                        });
                    } else if (message instanceof AccessDeniedMessage) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                accessDeniedHandler();
                            }
                        });
                    } else if (message instanceof PongMessage) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                ServerClientTimeDiff.getInstance().addPongMessageHandler((PongMessage) message);
                            }
                        });
                    } else if (message instanceof MyJoinedGameMessage) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                myJoinedGameHandler((MyJoinedGameMessage) message);
                            }
                        });
                    } else if (message instanceof GameListMessage) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                gameListHandler((GameListMessage) message);
                            }
                        });
                    } else if (message instanceof GuessMessage) {
                        // The guess is passed to wordGuessManager on the callback thread, unlike
                        // the status messages above.
                        final GuessMessage guessMsg = (GuessMessage) message;
                        wordGuessManager.addGuessMsgHandler(guessMsg);
                    }
                }
            });
        }

        wsClient.openSocket();
    }

    /**
     * When the server reports a game this player already joined, switches to it; otherwise asks to
     * join game number gameNo.
     */
    private void myJoinedGameHandler(MyJoinedGameMessage message) {
        GameDataInfo gdInfo = message.getGameDataInfo();
        if (gdInfo != null) {
            cleanAndJoinNewGame(gdInfo.getId());
        } else {
            sendJoinGame(gameNo, true);
        }
    }

    /**
     * Only the first listed game is rejoined; a null or empty list leads to a new join request for
     * gameNo.
     */
    private void myJoinedGameListHandler(MyJoinedGameListMessage message) {
        List<GameDataInfo> gdInfoList = message.getGameDataInfoList();
        if (gdInfoList != null && gdInfoList.size() > 0) {
            cleanAndJoinNewGame(gdInfoList.get(0).getId());
        } else {
            sendJoinGame(gameNo, true);
        }
    }

    /**
     * gameSetup runs first so that isUserDrawing matches the new drawing player before
     * cleanAndJoinNewGame chooses which canvases to reset. initForReturn inside
     * cleanAndJoinNewGame may still replace the flag with the saved one.
     */
    private void joinedGameMsgHandler(final JoinedGameMessage message) {
        gameDataInfo = message.getGameDataInfo();
        gameSetup();
        cleanAndJoinNewGame(gameDataInfo.getId());
    }

    @Override
    protected synchronized void cleanAndJoinNewGame(String newGameHash) {
        chatManager.clearMessages();
        wordGuessManager.clearMessages();

        // Captured as final so the UI runnable sees the result computed at join time.
        final boolean isSetDrawFromHistory = initForReturn(newGameHash);

        currentGameHash = newGameHash;

        Helper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A drawer re-entering the saved game replays their sketch once;
                // isDrawFromHistoryFinished blocks later replays. Any other drawer gets a cleared
                // canvas, and a guesser gets both the draw and guess canvases cleared.
                if (isUserDrawing) {
                    if (isSetDrawFromHistory && !isDrawFromHistoryFinished) {
                        isDrawFromHistoryFinished = true;
                        drawManager.drawFromHistory();
                    } else {
                        drawManager.clear();
                    }
                } else {
                    drawManager.clear();
                    guessManager.clear();
                }
            }
        });

        // inform the server that a new game join by the user
        wsClient.joinGameConfirmation(newGameHash);
    }

    /**
     * Recomputes isUserDrawing from the drawing player's id. For example, a false flag with
     * drawingPlayer equal to my id becomes true, and a true flag with a null or different
     * drawingPlayer becomes false. A null public id makes equals throw; the exception is reported
     * to Crashlytics and the flag keeps its previous value.
     */
    private void gameSetup() {
        String playerMyPublicId = playerMe.getPublicId();

        try {
            if (!isUserDrawing
                    && gameDataInfo.getDrawingPlayer() != null
                    && playerMyPublicId.equals(gameDataInfo.getDrawingPlayer())) {
                isUserDrawing = true;
            } else if (isUserDrawing) {
                if (gameDataInfo.getDrawingPlayer() == null
                        || !playerMyPublicId.equals(gameDataInfo.getDrawingPlayer())) {
                    isUserDrawing = false;
                }
            }
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(new Exception("Player public ID NULL:" + playerMe.toString()));
        }

        // A guesser stores the drawing player's canvas width and height in guessManager.
        if (!isUserDrawing) {
            guessManager.setCanvasDrawingPlayerWidth(gameDataInfo.getCanvasWidth());
            guessManager.setCanvasDrawingPlayerHeight(gameDataInfo.getCanvasHeight());
        }

        // The player list and drawer are shown on the UI thread; any exception there is swallowed.
        Helper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    gameFragment.setPlayers(gameDataInfo.getPlayerList(), gameDataInfo.getDrawingPlayer());
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * gameSetup runs on every status message, before the status branches use isUserDrawing.
     */
    private void gameStatusMsgHandler(GameStatusMessage message) {
        gameDataInfo = message.getGameDataInfo();
        gameSetup();

        int newGameStatus = gameDataInfo.getGameStatus();

        // The waiting text appears only when the status changes to WAITING. For example, two
        // WAITING messages in a row show it once. The other statuses react to every message.
        if (newGameStatus == GameData.GameStatus.WAITING_FOR_PLAYERS.getId() &&
                currentGameStatus != newGameStatus) {
            statusWaiting4Players(AppLib.getContext().getString(R.string.msg_game_waiting_for_players));
        } else if (newGameStatus == GameData.GameStatus.FINISHING.getId()) {
            statusFinishing();
        } else if (newGameStatus == GameData.GameStatus.FINISHED.getId()) {
            statusFinished();
        }else if (newGameStatus == GameData.GameStatus.RUNNING.getId()) {
            statusRunning();
        }

        // Updated last so that the comparison above sees the previous status.
        currentGameStatus = newGameStatus;
    }

    /**
     * During RUNNING_WON or RUNNING_COMPLETING, the guessed-word dialog opens only if my public id
     * is in guessedList. During RUNNING_GUESSING, the hint is shown with spaces around each
     * underscore: "c_t" becomes "c _ t", after the t_hint text and a colon.
     */
    private void statusRunning() {
        updateUIGameStarts(isUserDrawing);

        int gameSubStatus = gameDataInfo.getGameSubStatus();
        if (gameSubStatus == GameData.GameSubStatus.RUNNING_WON.getId() ||
                gameSubStatus == GameData.GameSubStatus.RUNNING_COMPLETING.getId()) {

            List<String> guessedList = gameDataInfo.getGuessedList();

            if (guessedList != null && guessedList.contains(playerMe.getPublicId())) {
                updateUIShowWordGuessedInfo();
            }
        } else if (gameSubStatus == GameData.GameSubStatus.RUNNING_GUESSING.getId()) {

            String currentHint = gameDataInfo.getHint();
            if (currentHint != null) {
                try {
                    updateUIChangeTopBarText(gameFragment.getString(R.string.t_hint) + ": " + currentHint.replaceAll("_", " _ "));
                } catch (Exception e) {

                }
            }
        }
    }

    private void statusFinishing() {
        updateUIGameOver();
    }

    /**
     * After telling the UI that the game finished, switches straight to the next game when the
     * server supplied one; otherwise requests a new join without a game number.
     */
    private void statusFinished() {
        Helper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    getGameUI().gameFinished();
                } catch (Exception e) {
                }
            }
        });

        if (gameDataInfo.getNextGameDataInfo() != null) {
            cleanAndJoinNewGame(gameDataInfo.getNextGameDataInfo().getId());
        } else {
            sendJoinGame(null, true);
        }
    }


    /**
     * The parameter hides the field, so the value passed at call time picks the drawing or
     * guessing screen even if the field changes before the runnable runs. The times are read when
     * the runnable runs on the UI thread.
     */
    public void updateUIGameStarts(final boolean isUserDrawing) {
        Helper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (isUserDrawing) {
                        ((GNDGameUI) getGameUI()).startGameDrawing(gameDataInfo,
                                getTotalStatusTime(), getRemainingStatusTime());
                    } else {
                        ((GNDGameUI) getGameUI()).startGameGuessing(gameDataInfo,
                                getTotalStatusTime(), getRemainingStatusTime());
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    public void updateUIGameOver() {
        int guessedSituation = gameDataInfo.getGameSubStatus();
        Helper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Evaluated outside the try, so only failures inside the try are swallowed.
                boolean isDrawOfferToMe = isDrawOfferToMe();
                try {
                    String winnerId = null;
                    if (gameDataInfo.getGuessedList() != null && gameDataInfo.getGuessedList().size() > 0) {
                        // The winner is the first entry of guessedList; it stays null when nobody
                        // guessed.
                        winnerId = gameDataInfo.getGuessedList().get(0);
                    }
                    String winnerName = getPlayerName(winnerId);
                    ((GNDGameUI) getGameUI()).gameOver(gameDataInfo.getWord(), winnerName,
                            getTotalStatusTime(), getRemainingStatusTime(), gameDataInfo.getGameFinishReason(),
                            isDrawOfferToMe, gameDataInfo.getId());
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Posts the text to the UI thread; any exception from the UI call is swallowed.
     */
    public void updateUIChangeTopBarText(final String newText) {
        Helper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    getGameUI().updateUIChangeTopBarText(newText);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Posts the guessed-word dialog to the UI thread; exceptions are swallowed.
     */
    public void updateUIShowWordGuessedInfo() {
        Helper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ((GNDGameUI) getGameUI()).createDialogWordGuessed();
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Logs the denial, reports it to Crashlytics, then requests a fresh join without a game
     * number.
     */
    private void accessDeniedHandler() {
        Log.e(TAG, "ACCESS DENIED");
        FirebaseCrashlytics.getInstance().recordException(new Exception("Websocket ACCESS DENIED"));
        sendJoinGame(null, true);
    }

    /**
     * Adopts the new game data from the confirmation and switches to that game before the
     * word-choice dialog is posted with the offered words.
     */
    private void drawOfferAcceptedByServerMsgHandler(SketchOfferAcceptConfirmationMessage message) {
        gameDataInfo = message.getNewGameDataInfo();
        cleanAndJoinNewGame(gameDataInfo.getId());
        final ArrayList<String> listWords = new ArrayList<String>(message.getNewGameDataInfo().getWordsToChoose());

        Helper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ((GNDGameUI) getGameUI()).updateUIShowChooseWordDialog(listWords);
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public synchronized void destroy() {
        // isDestroying makes repeat calls return at once, so each resource is released only on the
        // first call.
        if (isDestroying) {
            return;
        }
        isDestroying = true;
        // The socket is torn down first, then the managers, and the game thread's looper is quit
        // last.
        if (wsClient != null) {
            wsClient.destroy();
        }
        if (guessManager != null) {
            guessManager.destroy();
        }
        if (chatManager != null) {
            chatManager.destroy();
        }
        if (wordGuessManager != null) {
            wordGuessManager.destroy();
        }
        if (gameThread != null) {
            gameThread.quit();
        }
    }

    @Override
    public void removeSketchPath() {
        // A negative result means no path was removed, so nothing is sent. Otherwise the removed
        // path's index goes to the server for the current game, provided a socket client exists.
        int pathRemoved = drawManager.removeLastPath();
        if (pathRemoved >= 0) {
            if (wsClient != null) {
                wsClient.removePath(currentGameHash, pathRemoved);
            }
        }
    }

    protected void initGuessManager() {
        // The manager is created only once, but the canvas view is rebound on every call, so after
        // a configuration change it points at the current UI's canvas.
        if (guessManager == null) {
            guessManager = new DrawingModeGuessManager(this);
        }

        try {
            MySVGImageView svgImage = ((GNDGameUI) getGameUI()).getGuessingCanvas();
            guessManager.setMySVGImageView(svgImage);

        } catch (Exception e) {
            // If the UI is missing or is not a GNDGameUI, the failure is only recorded, and the
            // manager keeps whatever view it had.
            FirebaseCrashlytics.getInstance().recordException(new Exception("GNDGameActivity NULL"));
        }
    }

    @Override
    public boolean isMultiPlayerGame() {
        // Always reports multiplayer.
        return true;
    }
}
