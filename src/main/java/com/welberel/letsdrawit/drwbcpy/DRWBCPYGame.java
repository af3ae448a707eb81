/*
 * Client side of a multiplayer drawing game driven by server messages over a websocket. openSocket
 * builds the client once and decodes each response. Messages that filterGameMessages rejects are
 * dropped, sketch-hash and chat messages are handled inline, and every other handled type is
 * posted to the game thread's looper. Status messages replace gameDataInfo, refresh the players
 * and branch on the status code to UI updates run through Helper.runOnUiThread, whose exceptions
 * are swallowed. Joining a game clears the chat, either replays the drawing history or clears the
 * canvas, and confirms the join to the server; destroy tears down the socket, the managers and the
 * thread once.
 */
package com.welberel.letsdrawit.drwbcpy;

import android.os.Handler;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welberel.AppLib;
import com.welberel.core.ChatManager;
import com.welberel.core.Game;
import com.welberel.ldibest.data.GameData;
import com.welberel.ldibest.schema.GameDataInfo;
import com.welberel.ldibest.schema.WordDataInfo;
import com.welberel.ldibest.socket.msg.JsonMessageDecoder;
import com.welberel.ldibest.socket.msg.SvrMessage;
import com.welberel.ldibest.socket.msg.svr.AccessDeniedMessage;
import com.welberel.ldibest.socket.msg.svr.AddSketchActionMessage;
import com.welberel.ldibest.socket.msg.svr.ChatMessage;
import com.welberel.ldibest.socket.msg.svr.GameListMessage;
import com.welberel.ldibest.socket.msg.svr.GameStatusMessage;
import com.welberel.ldibest.socket.msg.svr.JoinGameRequestFailedMessage;
import com.welberel.ldibest.socket.msg.svr.JoinedGameMessage;
import com.welberel.ldibest.socket.msg.svr.MyJoinedGameMessage;
import com.welberel.ldibest.socket.msg.svr.PongMessage;
import com.welberel.letsdrawit.App;
import com.welberel.letsdrawit.R;
import com.welberel.letsdrawit.drwbcpy.ui.DRWBCPYGameFragment;
import com.welberel.libs.utils.Helper;
import com.welberel.net.DrawingsLoader;
import com.welberel.net.OnResponseRetrievedListener;
import com.welberel.net.ServerClientTimeDiff;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DRWBCPYGame extends Game {

    protected static final String TAG = "DRWBCPYGame";
    /**
     * Drawing hash from the most recent AddSketchActionMessage, null until one arrives;
     * statusRatingDrawings removes it from the list it builds for rating.
     */
    private String myDrawingHash;
    private String lng = AppLib.getContext().getResources().getConfiguration().locale.getLanguage();

    public DRWBCPYGame(final DRWBCPYGameFragment gameFragment) {
        super(GAME_ID_DRWBCPY);
        this.gameFragment = gameFragment;
        // The draw and chat managers are created before startGameThread, and the thread has to be
        // running before openSocket's handlers can use its looper.
        initDrawManager();
        chatManager = new ChatManager(this);
        startGameThread();
    }

    @Override
    public void initAfterConfigChange(final String gameHash) {
        this.initDrawManager();
        if (chatManager == null){
            chatManager = new ChatManager(this);
        }
        startGameThread();
        if (gameHash != null && gameHash.equals(currentGameHash)) {
            chatManager.flushAll();
            drawManager.drawFromHistory();
        }
    }

    @Override
    public void   persistForReturn(){
        // Stores the current hash so that a later initForReturn with the same hash returns true
        // and cleanAndJoinNewGame replays history instead of clearing the canvas.
        App.setPrevGameHash(this.currentGameHash);
    }

    @Override
    public boolean initForReturn(final String gameHash){
        return App.isPrevGame(gameHash);
    }

    @Override
    public void openSocket() {
        // The listener is attached only when the client is first built; later calls just reopen
        // the existing socket.
        if (wsClient == null) {
            wsClient = buildStandardSocketClient();
            wsClient.setOnResponseRetrievedListener(new OnResponseRetrievedListener() {
                @Override
                public void onResponse(final String response) {
                    final SvrMessage message = new JsonMessageDecoder().decode(response);
                    if (! filterGameMessages(message.getDstGame())) {
                        return;
                    }

                    // A new Handler on the game thread's looper is made for each message, so
                    // gameThread must already be started.
                    final Handler handler = new Handler(gameThread.getLooper()) {
                    };

                    // Posted runnables run one at a time on the game thread in the order they were
                    // posted, while the two types below are handled at once in this callback.
                    if (message instanceof AddSketchActionMessage) {
                        storeMyDrawingHash((AddSketchActionMessage) message);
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
                    } else if (message instanceof JoinGameRequestFailedMessage) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                joinGameTimeoutMsgHandler((JoinGameRequestFailedMessage) message);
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
                    }
                }
            });
        }
        wsClient.openSocket();
    }

    private void storeMyDrawingHash(AddSketchActionMessage message) {
        myDrawingHash = message.getDrawingHash();
    }

    /**
     * If the server reports a game this player is already in, that game is joined again; otherwise
     * a join is requested for gameNo.
     */
    private void myJoinedGameHandler(final MyJoinedGameMessage svrMessage) {
        final GameDataInfo gameDataInfo = svrMessage.getGameDataInfo();
        if (gameDataInfo != null){
            cleanAndJoinNewGame(gameDataInfo.getId());
        } else {
            sendJoinGame(gameNo, true);
        }
    }

    /**
     * The field is set before gameSetup because gameSetup's UI runnable reads gameDataInfo when it
     * runs.
     */
    private void joinedGameMsgHandler(final JoinedGameMessage svrMessage) {
        gameDataInfo = svrMessage.getGameDataInfo();

        gameSetup();
        cleanAndJoinNewGame(gameDataInfo.getId());
    }

    @Override
    protected synchronized void cleanAndJoinNewGame(final String newGameHash) {
        chatManager.clearMessages();
        // Checked before currentGameHash is overwritten.
        final boolean isSetDrawFromHistory = initForReturn(newGameHash);
        currentGameHash = newGameHash;
        Helper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isSetDrawFromHistory && ! isDrawFromHistoryFinished){
                    isDrawFromHistoryFinished = true;
                    drawManager.drawFromHistory();
                } else {
                    drawManager.clear();
                }}
        });
        // Sent after the canvas work is handed to the UI thread, not necessarily after that work
        // has run.
        wsClient.joinGameConfirmation(newGameHash);
    }


    private void gameSetup() {
        Helper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // gameDataInfo is read when the runnable runs, so a later status message may
                    // already have replaced it; any exception is swallowed.
                    gameFragment.setPlayers(gameDataInfo.getPlayerList(), gameDataInfo.getDrawingPlayer());
                } catch (Exception e) {
                }
            }
        });


    }

    private void gameStatusMsgHandler(final GameStatusMessage svrMessage) {
        gameDataInfo = svrMessage.getGameDataInfo();

        gameSetup();
        int status = gameDataInfo.getGameStatus();

        // WAITING_FOR_PLAYERS, FINISHING and RATING_DRAWINGS act only when the status changes,
        // while FINISHED, RUNNING and CHOOSING_WORD act on every message that carries them. For
        // example, two RUNNING messages call statusRunning twice, but two FINISHING messages call
        // statusFinishing once.
        if (status == GameData.GameStatus.WAITING_FOR_PLAYERS.getId() && currentGameStatus != status) {
            statusWaiting4Players(AppLib.getContext().getString(R.string.msg_game_waiting_for_players));
        } else if (status == GameData.GameStatus.FINISHING.getId() && currentGameStatus != status) {
            statusFinishing();
        } else if (status == GameData.GameStatus.FINISHED.getId()) {
            statusFinished();
        } else if (status == GameData.GameStatus.RUNNING.getId()) {
            statusRunning();
        } else if (status == GameData.GameStatus.CHOOSING_WORD.getId()) {
            statusChoosingWord();
        } else if (status == GameData.GameStatus.RATING_DRAWINGS.getId() && currentGameStatus != status) {
            statusRatingDrawings();
        }

        // Recorded after the dispatch, so the checks above compare against the previous message's
        // status.
        currentGameStatus = status;
    }

    private void statusFinishing() {
        // A loader built by statusRatingDrawings is reused; a new one is built from the
        // drawing-hash list only when none exists.
        if (drawingsLoader == null) {
            ArrayList<String> drawingsList = (ArrayList<String>) gameDataInfo.getDrawingHashList();
            drawingsLoader = new DrawingsLoader(drawingsList, PRELOAD_IMAGES_CNT);
        }
        updateUIGameOver();
    }

    private void statusRunning() {
        updateUIGameStarts(gameDataInfo.getWordDataInfo().getWord());
    }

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

        // If a next game is announced, the player goes straight into it; otherwise a join is
        // requested with no game number. The gameFinished call above is only posted, so it may run
        // after this.
        if (gameDataInfo.getNextGameDataInfo() != null) {
            cleanAndJoinNewGame(gameDataInfo.getNextGameDataInfo().getId());
        } else {
            sendJoinGame(null, true);
        }

    }

    private void statusChoosingWord() {
        final List<String> imagesLocal = new ArrayList<>();
        List<WordDataInfo> wordDataInfoList = gameDataInfo.getWordDataInfoToChoose();
        // A status with no words to choose does nothing.
        if (wordDataInfoList == null) {
            return;
        }
        for (WordDataInfo wordDataInfo : wordDataInfoList) {
            // Each word string goes into the list that the choose-picture dialog receives.
            imagesLocal.add(wordDataInfo.getWord());
        }

        Helper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ((DRWBCPYGameUI) getGameUI()).updateUIShowChoosePictureDialog(imagesLocal);
                } catch (Exception e) {
                }
            }
        });
    }

    private void statusRatingDrawings() {
        ArrayList<String> drawingsList = (ArrayList<String>) gameDataInfo.getDrawingHashList();
        // Shuffled for a random rating order. remove(Object) drops the first matching entry and
        // does nothing if there is none: with [a, b, c] and myDrawingHash b, the two others
        // remain.
        Collections.shuffle(drawingsList);
        if (myDrawingHash != null) {
            drawingsList.remove(myDrawingHash);
        }
        // Replaces any earlier loader, so a later statusFinishing reuses this shuffled, filtered
        // list.
        drawingsLoader = new DrawingsLoader(drawingsList, PRELOAD_IMAGES_CNT);
        updateUIRatingDrawings(drawingsList);
    }

    public void updateUIGameStarts(final String wordToGuess) {
        Helper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                   ((DRWBCPYGameUI) getGameUI()).startGameDrawing(wordToGuess, getTotalStatusTime(), getRemainingStatusTime());
                } catch (Exception e) {
                }
            }
        });

    }

    public void updateUIGameOver() {
        // Only the FINISHED finish reason shows the game-over UI; any other reason returns here.
        if (gameDataInfo.getGameFinishReason().intValue() != GameData.GameFinishReason.FINISHED.getId()) {
            return;
        }

        Helper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ((DRWBCPYGameUI) getGameUI()).gameOver(getTotalStatusTime(), getRemainingStatusTime());
                } catch (Exception e) {
                }
            }
        });

    }

    public void updateUIChangeTopBarText(final String s){
        Helper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    getGameUI().updateUIChangeTopBarText(s);
                } catch (Exception e) {
                }
            }
        });
    }

    private void updateUIRatingDrawings(final ArrayList<String> drawingsList) {
        Helper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ((DRWBCPYGameUI) getGameUI()).rateDrawings(getTotalStatusTime(), getRemainingStatusTime());
                } catch (Exception e) {
                }
            }
        });
    }

    private void accessDeniedHandler() {
        Log.e(TAG, "ACCESS DENIED");
        // Logged and recorded as a non-fatal exception, after which a fresh join with no game
        // number is requested.
        FirebaseCrashlytics.getInstance().recordException(new Exception("Websocket ACCESS DENIED"));
        sendJoinGame(null, true);
    }

    @Override
    public synchronized void destroy() {
        // The isDestroying flag makes repeated calls return at once, and synchronized keeps
        // teardown from interleaving with cleanAndJoinNewGame. Each component is null-checked, and
        // HandlerThread.quit drops runnables still queued on the game thread.
        if (isDestroying){
            return;
        }
        isDestroying = true;
        if (wsClient != null) {
            wsClient.destroy();
        }

        if (guessManager != null) {
            guessManager.destroy();
        }

        if (chatManager != null) {
            chatManager.destroy();
        }

        if (gameThread != null) {
            gameThread.quit();
        }
    }

    @Override
    public void removeSketchPath(){
        // Only a non-negative index from removeLastPath is sent to the server, for the current
        // game.
        int idx = drawManager.removeLastPath();
        if (idx >= 0 && wsClient != null) {
            wsClient.removePath(currentGameHash, idx);
        }
    }

    @Override
    public boolean isMultiPlayerGame() {
        return true;
    }
}
