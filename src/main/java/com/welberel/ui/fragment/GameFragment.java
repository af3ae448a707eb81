/*
 * Runs one game session inside a retained fragment. It joins the game, keeps the server session
 * alive on a timer, and turns the server's player data into the Player list that the game views
 * share. A subclass assigns game and then calls initGame on a first start or updateGame after a
 * configuration change; both of these start the keep-alive job. setPlayers rebuilds the ignore
 * list and playersUI in place, and updatePlayersUI hands that same list to the player list and to
 * either the word-guess view or the chat view. destroyGame stops the timer and stores the game
 * before destroying it.
 */
package com.welberel.ui.fragment;

import android.os.Bundle;
import android.os.Handler;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welberel.AppLib;
import com.welberel.config.ExceptionLog;
import com.welberel.core.Game;
import com.welberel.core.GameHelper;
import com.welberel.core.PlayerManager;
import com.welberel.core.data.Player;
import com.welberel.enums.EnumAvatar;
import com.welberel.ldibest.schema.GamePlayerDataInfo;
import com.welberel.libs.utils.Helper;
import com.welberel.net.AbstractRestClientOKHttp;
import com.welberel.net.GameRestClient;
import com.welberel.ui.AbstractGameActivity;
import com.welberel.ui.GameUI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Response;

public abstract class GameFragment extends AbstractFragment {

    /**
     * Delay in milliseconds: 10 × 60 × 1000 = 600000. It is used for the first run of the
     * keep-alive job and for each repeat.
     */
    public final static int KEEP_SESSION_ALIVE_INTERVAL = 10 * 60 * 1000; //10 minutes
    /**
     * Non-null once the keep-alive job has been scheduled, and it serves as the guard that keeps a
     * second job from starting.
     */
    private Handler handlerKeepSessionJob;

    public abstract GameUI getGameUI();

    /**
     * Assigned by subclasses; initGame and updateGame dereference it, so it must be set before
     * either is called.
     */
    protected Game game;

    /**
     * Read once when the fragment is constructed; initGame takes the join credentials from it and
     * setPlayers matches its public id.
     */
    protected Player playerMe = PlayerManager.getInstance().getPlayer(true);
    /**
     * Rebuilt in place by setPlayers rather than replaced, so views that received this instance
     * through updatePlayersUI see each rebuild.
     */
    protected List<Player> playersUI = new ArrayList<>();
    protected List<String> myIgnoringPlayers = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Retaining the instance keeps game, the player lists and the timer handler across
        // configuration changes, which updateGame relies on.
        setRetainInstance(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyGame();
    }

    /**
     * Both steps are null-checked, so the call is harmless before anything has started. The
     * handler field stays set, so runKeepSessionAliveJob on this instance returns without
     * scheduling afterwards.
     */
    public void destroyGame() {
        if (handlerKeepSessionJob != null) {
            handlerKeepSessionJob.removeCallbacksAndMessages(null);
        }

        if (game != null) {
            // Stores the game's state for a later return while the game is still intact, before
            // destroy is called.
            game.persistForReturn();
            game.destroy();
        }
    }

    public Game getGame() {
        return game;
    }

    /**
     * Shows the joining state, then picks the join path from the stored credentials, then starts
     * the keep-alive timer. Helper errors show the message and exit the activity.
     */
    protected void initGame(Integer gameNo, String roomHash, int canvasWidth, int canvasHeight) {
        getGameUI().updateUIShowJoiningGame();

        // A null gameNo leaves the game's join number unchanged.
        if (gameNo != null) {
            game.setJoinGameNo(gameNo);
        }

        String playerPublicId = playerMe.getPublicId();
        String playerHash = playerMe.getPlayerHash();

        GameHelper gameHelper = new GameHelper(game, mActivity);
        gameHelper.setOnErrorMessageListener(new GameHelper.OnErrorMessageListener() {
            @Override
            public void onError(final String message) {
                // If the game views are gone, the error is dropped; otherwise the message and the
                // exit go through Helper.runOnUiThread.
                if (getGameUI() != null) {
                    Helper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getGameUI().showMessage(message);
                            // mActivity is checked again when the runnable executes. The cast
                            // requires the host to be an AbstractGameActivity.
                            if (mActivity != null) {
                                ((AbstractGameActivity) mActivity).exit();
                            }
                        }
                    });
                }
            }
        });

        // Trimming makes blank values count as missing: a hash of "  " leads to joinPlayer, and
        // only a non-blank hash plus a non-blank public id lead to joinRoom.
        if (playerHash == null || playerHash.trim().isEmpty() || playerPublicId == null || playerPublicId.trim().isEmpty()) {
            gameHelper.joinPlayer(roomHash, canvasWidth, canvasHeight);
        } else {
            gameHelper.joinRoom(roomHash, canvasWidth, canvasHeight);
        }

        runKeepSessionAliveJob();

    }

    /**
     * Called after a configuration change on the retained fragment: refreshes the game with the
     * given game hash and pushes the kept player list to the new views.
     */
    protected void updateGame(String gameHash) {

        game.initAfterConfigChange(gameHash);
        updatePlayersUI();

        // On a retained fragment the handler is usually already set, so this returns early; it
        // only schedules a job if none was started.
        runKeepSessionAliveJob();

    }


    /**
     * The first run happens one interval after scheduling, not immediately. Each run then re-posts
     * itself, so the job repeats until destroyGame removes the handler's callbacks.
     */
    private void runKeepSessionAliveJob() {
        if(handlerKeepSessionJob != null) {
            return;
        } else {
            handlerKeepSessionJob = new Handler();
        }
        Runnable keepSessionAliveJob =  new Runnable() {
            @Override
            public void run() {
                GameRestClient gameRestClient = new GameRestClient(AppLib.getContext());
                gameRestClient.setOnResponseRetrievedListener(new AbstractRestClientOKHttp.OnResponseRetrievedListener() {
                    @Override
                    public void onFailure(IOException e) {

                    }

                    @Override
                    public void onSuccess(String response, Response okHttpResponse) {

                    }

                    @Override
                    public void onError(String message, Response okHttpResponse) {
                        ExceptionLog exceptionLog = new ExceptionLog("Error while refreshing session token", message, okHttpResponse.toString());
                        FirebaseCrashlytics.getInstance().recordException(new Exception(exceptionLog.toString()));
                    }
                });
                // Asks PlayerManager for the player on each run instead of using playerMe.
                gameRestClient.keepSession(PlayerManager.getInstance().getPlayer(true));
                handlerKeepSessionJob.postDelayed(this,KEEP_SESSION_ALIVE_INTERVAL );
            }
        };
        handlerKeepSessionJob.postDelayed(keepSessionAliveJob, KEEP_SESSION_ALIVE_INTERVAL);
    }

    /**
     * Runs in two passes under locks on the fragment and both lists. Example: A is me and ignores
     * [C], B has a leave timestamp, C has none, and sTokenDrawing is "A"; then playersUI becomes
     * [A drawing, C ignored] and the user count is 2.
     */
    public synchronized void setPlayers(List<GamePlayerDataInfo> players, String sTokenDrawing) {

        synchronized (players) {
            /* Process my ignoredList */
            synchronized (myIgnoringPlayers) {
                if (myIgnoringPlayers == null) {
                    myIgnoringPlayers = new ArrayList<>();
                } else {
                    myIgnoringPlayers.clear();
                }

                // If several entries carry my public id with a list, the last one wins.
                for (GamePlayerDataInfo player : players) {
                    if(player.getPublicId().equals(playerMe.getPublicId()) && player.getIgnoringList() != null) {
                        // The list object is replaced by this player's own list, so the cleared
                        // list is dropped when a match is found. If no entry matches, or the
                        // player ignores no one and has no list, the ignore list stays empty.
                        myIgnoringPlayers = player.getIgnoringList();
                    }
                }
            }

            /* Update game player's list for UI */
            synchronized (playersUI) {
                if (playersUI == null) {
                    playersUI = new ArrayList<>();
                } else {
                    playersUI.clear();
                }

                for (int i = 0; i < players.size(); i++) {
                    GamePlayerDataInfo gamePlayerDataInfo = players.get(i);
                    // Players with a leave timestamp are skipped, so only players still present
                    // reach the UI list.
                    if (gamePlayerDataInfo.getTsLeft() == null) {
                        Player player = new Player();

                        player.setNickname(gamePlayerDataInfo.getNick());
                        player.setPublicId(gamePlayerDataInfo.getPublicId());
                        player.setTsLeft(gamePlayerDataInfo.getTsLeft() == null ? 0 : gamePlayerDataInfo.getTsLeft());
                        // A missing avatar id maps to EnumAvatar.UNDEFINED.
                        player.setAvatar(gamePlayerDataInfo.getAvatar() != null ? EnumAvatar.getById(gamePlayerDataInfo.getAvatar()) : EnumAvatar.UNDEFINED);
                        player.setKarma(gamePlayerDataInfo.getKarma());
                        // True only when the token equals this player's public id; a null token
                        // marks nobody as drawing.
                        player.setDrawing(sTokenDrawing != null ? sTokenDrawing.equals(gamePlayerDataInfo.getPublicId()) : false);

                        if(myIgnoringPlayers != null && myIgnoringPlayers.contains(gamePlayerDataInfo.getPublicId())) {
                            player.setIgnored(true);
                        }

                        playersUI.add(player);
                    }
                }
            }
        }
        // Pushes the list after all locks have been released.
        updatePlayersUI();
    }

    /**
     * The game views must exist here, since each getGameUI result is dereferenced. The user count
     * is the filtered size, so players who left are not counted.
     */
    private void updatePlayersUI() {
        // The player list and the guess or chat view get the same list instance, so they see
        // later in-place rebuilds.
        getGameUI().getPlayersUI().setPlayers(playersUI);
        // The word-guess view gets the players when present; otherwise the chat view does.
        if (getGameUI().getWordGuessUI() != null) getGameUI().getWordGuessUI().setPlayers(playersUI);
        else getGameUI().getChatUI().setPlayers(playersUI);

        getGameUI().getTopMenuUI().setUserCount(playersUI.size());
    }

    /**
     * Returns the field itself, which a later setPlayers may clear or replace.
     */
    public List<String> getIgnoredPlayers() {
        return myIgnoringPlayers;
    }
}
