/*
 * Runs the client side of a multiplayer draw-and-guess room. It decodes each JSON message from the
 * websocket and dispatches it by type. Sketch actions and chat are handled on the socket callback
 * thread; the rest is posted to the game thread. The join and status handlers replace the shared
 * gameDataInfo and currentGameStatus, then push UI changes through Helper.runOnUiThread to the
 * fragment's DRWBGameUI. Status changes step a round through waiting, choosing a word, running,
 * rating, finishing and finished, and a finished round leads into the next game.
 */
package com.welberel.letsdrawit.drwb;

import android.os.Handler;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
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
import com.welberel.letsdrawit.drwb.ui.DRWBGameFragment;
import com.welberel.libs.utils.Helper;
import com.welberel.net.DrawingsLoader;
import com.welberel.net.OnResponseRetrievedListener;
import com.welberel.net.ServerClientTimeDiff;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DRWBGame extends Game {

    protected static final String TAG = "DRWBGame";
    /**
     * Hash from the most recent AddSketchActionMessage, removed from the list handed out for
     * rating in statusRatingDrawings.
     */
    private String myDrawingHash;
    /**
     * The device language is read once, when the object is built, and used as the key into each
     * word's dictionary map.
     */
    private String lng = App.getContext().getResources().getConfiguration().locale.getLanguage();

    public DRWBGame(DRWBGameFragment gameFragment) {
        // game room type 2: draw and guess
        super(GAME_ID_DRWB);
        this.gameFragment = gameFragment;
        initDrawManager();
        this.chatManager = new ChatManager(this);
        // The game thread has to be running before openSocket is called, because each posted
        // message handler is built on gameThread's looper.
        startGameThread();
    }

    @Override
    public void initAfterConfigChange(String gameHash) {
        initDrawManager();

        if (chatManager == null)
            chatManager = new ChatManager(this);

        startGameThread();

        // if coming back
        if (gameHash != null && gameHash.equals(currentGameHash)) {
            chatManager.flushAll();
            drawManager.drawFromHistory();
        }
    }

    @Override
    public void persistForReturn() {
        // Stores the current hash app-wide, where initForReturn can later compare a joined game
        // against it.
        App.setPrevGameHash(currentGameHash);
    }

    @Override
    public boolean initForReturn(String gameHash) {
        // cleanAndJoinNewGame uses this result to choose between redrawing the canvas from history
        // and clearing it.
        return App.isPrevGame(gameHash);
    }

    @Override
    public void openSocket() {
        // The client and its listener are built only on the first call; later calls just reopen
        // the existing client.
        if (wsClient == null) {

            wsClient = buildStandardSocketClient();

            wsClient.setOnResponseRetrievedListener(new OnResponseRetrievedListener() {
                @Override
                public void onResponse(String jsonResponse) {
                    final SvrMessage message = new JsonMessageDecoder().decode(jsonResponse);

                    // Messages rejected by filterGameMessages are dropped before any handler runs
                    // or any game-thread work is queued.
                    if (!filterGameMessages(message.getDstGame()))
                        return;

                    // most messages are handled on the game thread
                    final Handler currentlyRunningHandler = new Handler(gameThread.getLooper()) {};

                    // Sketch actions only record their drawing hash here; they are not posted to
                    // the game thread.
                    if (message instanceof AddSketchActionMessage) {
                        storeMyDrawingHash((AddSketchActionMessage) message);
                    } else if (message instanceof ChatMessage) {
                        chatManager.addChatMsgHandler((ChatMessage) message);
                    } else if (message instanceof JoinedGameMessage) {
                        currentlyRunningHandler.post(new Runnable() {
                            public void run() {
                                joinedGameMsgHandler((JoinedGameMessage) message);
                            }
                        });
                    } else if (message instanceof GameStatusMessage) {
                        currentlyRunningHandler.post(new Runnable() {
                            public void run() {
                                gameStatusMsgHandler((GameStatusMessage) message);
                            }
                        });
                    } else if (message instanceof JoinGameRequestFailedMessage) {
                        currentlyRunningHandler.post(new Runnable() {
                            public void run() {
                                joinGameTimeoutMsgHandler((JoinGameRequestFailedMessage) message);
                            }
                        });
                    } else if (message instanceof AccessDeniedMessage) {
                        currentlyRunningHandler.post(new Runnable() {
                            public void run() {
                                accessDeniedHandler();
                            }
                        });
                    } else if (message instanceof PongMessage) {
                        currentlyRunningHandler.post(new Runnable() {
                            public void run() {
                                ServerClientTimeDiff.getInstance().addPongMessageHandler((PongMessage) message);
                            }
                        });
                    } else if (message instanceof MyJoinedGameMessage) {
                        currentlyRunningHandler.post(new Runnable() {
                            public void run() {
                                myJoinedGameHandler((MyJoinedGameMessage) message);
                            }
                        });
                    } else if (message instanceof GameListMessage) {
                        // Any other message type matches no branch and is ignored.
                        currentlyRunningHandler.post(new Runnable() {
                            public void run() {
                                gameListHandler((GameListMessage) message);
                            }
                        });
                    }
                }
            });
        }
        // Runs on every call, whether the client was just built or already existed.
        wsClient.openSocket();
    }

    private void storeMyDrawingHash(AddSketchActionMessage message) {
        myDrawingHash = message.getDrawingHash();
    }

    /**
     * When the server reports a game the player is already in, that game is rejoined; otherwise a
     * join for gameNo is requested.
     */
    private void myJoinedGameHandler(MyJoinedGameMessage message) {
        GameDataInfo gdi = message.getGameDataInfo();

        if (gdi != null) {
            cleanAndJoinNewGame(gdi.getId());
        } else {
            sendJoinGame(gameNo, true);
        }
    }

    /**
     * The player list is refreshed for the new game data before the join is confirmed for that
     * game's id.
     */
    private void joinedGameMsgHandler(JoinedGameMessage message) {
        gameDataInfo = message.getGameDataInfo();
        gameSetup();

        cleanAndJoinNewGame(gameDataInfo.getId());
    }

    @Override
    protected synchronized void cleanAndJoinNewGame(String newGameHash) {
        chatManager.clearMessages();
        // Computed on the calling thread before posting, so the UI runnable works with a fixed
        // value.
        final boolean isSetDrawFromHistory = initForReturn(newGameHash);

        currentGameHash = newGameHash;

        Helper.runOnUiThread(new Runnable() {
            public void run() {
                // Once isDrawFromHistoryFinished is set, later calls clear the canvas even when
                // initForReturn recognizes the hash.
                if (isSetDrawFromHistory && !isDrawFromHistoryFinished) {
                    isDrawFromHistoryFinished = true;
                    drawManager.drawFromHistory();
                } else
                    drawManager.clear();
            }
        });

        // Sent right away from the calling thread, without waiting for the posted canvas update.
        wsClient.joinGameConfirmation(newGameHash);
    }

    private void gameSetup() {
        Helper.runOnUiThread(new Runnable() {
            public void run() {
                // Any exception while updating the fragment is swallowed, so a failed player-list
                // update does not propagate on the UI thread.
                try {
                    gameFragment.setPlayers(gameDataInfo.getPlayerList(), gameDataInfo.getDrawingPlayer());
                } catch (Exception e) {
                }
            }
        });
    }

    private void gameStatusMsgHandler(GameStatusMessage message) {

        gameDataInfo = message.getGameDataInfo();
        gameSetup();

        int newGameStatus = gameDataInfo.getGameStatus();
        // Waiting, finishing and rating fire only on a transition, while finished, running and
        // choosing-word fire on every message. For example, two RUNNING messages in a row call
        // statusRunning twice, but two RATING_DRAWINGS messages call statusRatingDrawings once.
        if (newGameStatus == GameData.GameStatus.WAITING_FOR_PLAYERS.getId() && currentGameStatus != newGameStatus)  {
            statusWaiting4Players(App.getContext().getString(R.string.msg_game_waiting_for_players));
        } else if (newGameStatus == GameData.GameStatus.FINISHING.getId() && currentGameStatus != newGameStatus) {
            statusFinishing();
        } else if (newGameStatus == GameData.GameStatus.FINISHED.getId()) {
            statusFinished();
        } else if (newGameStatus == GameData.GameStatus.RUNNING.getId()) {
            statusRunning();
        } else if (newGameStatus == GameData.GameStatus.CHOOSING_WORD.getId()) {
            statusChoosingWord();
        } else if (newGameStatus == GameData.GameStatus.RATING_DRAWINGS.getId() && currentGameStatus != newGameStatus) {
            statusRatingDrawings();
        }

        // Assigned after the dispatch, so the comparisons above see the previous status.
        currentGameStatus = newGameStatus;
    }

    private void statusFinishing() {
        // A loader left over from the rating phase is reused; only when there is none is one built
        // from the unshuffled drawing list.
        if (drawingsLoader == null) {
            // The cast requires getDrawingHashList to return an ArrayList.
            ArrayList<String> drawings = (ArrayList<String>) gameDataInfo.getDrawingHashList();
            drawingsLoader = new DrawingsLoader(drawings, PRELOAD_IMAGES_CNT);
        }
        updateUIGameOver();
    }

    private void statusRunning() {
        // Example: with lng "de" and a dictionary holding only "en", get returns null and the base
        // word is shown; an empty or null map falls back the same way.
        Map<String, String> dictionary = gameDataInfo.getWordDataInfo().getDictionaryMap();
        String wordTmp = null;
        if (dictionary!=null && dictionary.size() > 0) {
            wordTmp = dictionary.get(lng);
        }

        updateUIGameStarts(wordTmp == null ? gameDataInfo.getWordDataInfo().getWord() : wordTmp);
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

        // join the next game if the server names one, otherwise request a new game
        if (gameDataInfo.getNextGameDataInfo()!=null) {
            cleanAndJoinNewGame(gameDataInfo.getNextGameDataInfo().getId());
        } else {
            sendJoinGame(null, true);
        }
    }

    private void statusChoosingWord() {
        // Maps each base word to its text in lng, or to itself when no translation exists.
        // Duplicate base words collapse into one entry, and the last one wins.
        Map<String, String> words = new HashMap<String, String>();
        List<WordDataInfo> wordDataInfoToChoose = gameDataInfo.getWordDataInfoToChoose();

        // A null choice list returns before any dialog is shown.
        if (wordDataInfoToChoose == null)
            return;

        for (WordDataInfo wdi : wordDataInfoToChoose) {
            String w = null;
            if (wdi.getDictionaryMap() != null)
                w = wdi.getDictionaryMap().get(lng);
            words.put(wdi.getWord(), w == null ? wdi.getWord() : w);
        }

        Helper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ((DRWBGameUI) getGameUI()).updateUIShowChooseWordDialog(words);
                } catch (Exception e) {
                }
            }
        });
    }

    private void statusRatingDrawings() {
        // The list is shuffled in place, so the order shown for rating differs from the server's
        // order.
        ArrayList<String> drawings = (ArrayList<String>) gameDataInfo.getDrawingHashList();
        Collections.shuffle(drawings);

        // remove(Object) drops only the first matching entry.
        if (myDrawingHash != null)
            drawings.remove(myDrawingHash);

        // Replaces any previous loader; statusFinishing then reuses this one instead of building
        // its own.
        drawingsLoader = new DrawingsLoader(drawings, PRELOAD_IMAGES_CNT);

        updateUIRatingDrawings(drawings);
    }

    public void updateUIGameStarts(final String word) {
        // The total and remaining times are read when the runnable runs on the UI thread, not when
        // it is posted.
        Helper.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    ((DRWBGameUI) getGameUI()).startGameDrawing(word, getTotalStatusTime(), getRemainingStatusTime());
                } catch (Exception e) {
                }
            }
        });
    }

    public void updateUIGameOver() {
        // Only a normal finish shows the game-over screen; any other finish reason returns without
        // touching the UI.
        if (gameDataInfo.getGameFinishReason().intValue() != GameData.GameFinishReason.FINISHED.getId())
            return;

        Helper.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ((DRWBGameUI) getGameUI()).gameOver(getTotalStatusTime(), getRemainingStatusTime());
                } catch (Exception e) {
                }
            }
        });
    }

    public void updateUIChangeTopBarText(final String text) {
        // Forwards the text to the generic GameUI on the UI thread and swallows any exception from
        // it.
        Helper.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    getGameUI().updateUIChangeTopBarText(text);
                } catch (Exception e) {
                }
            }
        });
    }

    private void updateUIRatingDrawings(final ArrayList<String> drawingsList) {
        Helper.runOnUiThread(new Runnable() {
            public void run() {
                try {
                    ((DRWBGameUI) getGameUI()).rateDrawings(getTotalStatusTime(), getRemainingStatusTime());
                } catch (Exception e) {
                }
            }
        });
    }

    @Override
    public boolean isMultiPlayerGame() {
        return true;
    }

    private void accessDeniedHandler() {
        // The denial is logged and recorded in Crashlytics as a non-fatal exception, then a fresh
        // game is requested, just as statusFinished does when no next game is named.
        Log.e(TAG, "ACCESS DENIED");
        FirebaseCrashlytics.getInstance().recordException(
                new Exception("Websocket ACCESS DENIED"));
        sendJoinGame(null, true);
    }

    @Override
    public synchronized void destroy() {
        // Together with synchronized, the isDestroying flag makes teardown run only once even when
        // destroy is called repeatedly or concurrently.
        if (isDestroying)
            return;

        isDestroying = true;

        if (wsClient != null)
            wsClient.destroy();

        if (this.guessManager != null) {
            this.guessManager.destroy();
        }
        if (this.chatManager != null) {
            this.chatManager.destroy();
        }
        if (this.gameThread != null) {
            // HandlerThread.quit discards handlers still queued on the game looper, so posted
            // messages that have not run yet are dropped.
            gameThread.quit();
        }
    }

    @Override
    public void removeSketchPath() {
        // The path is removed locally first; the server is told only for a non-negative id and an
        // existing socket client.
        int pathId = drawManager.removeLastPath();
        if (pathId >= 0 && wsClient != null)
            wsClient.removePath(currentGameHash, pathId);
    }
}
