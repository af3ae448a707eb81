/*
 * Gets the player into a room over REST before the socket game begins. joinPlayer sends the player
 * with canvas size w and h, stores the returned player hash and public id, and continues with
 * joinRoom when a room hash was given. A successful joinRoom opens the game's socket and records
 * the room hash on the game. Error answers get one recovery attempt each: an invalid user token in
 * joinRoom reruns joinPlayer, and a joinPlayer error logs in again or re-registers before
 * retrying. Two flags stop a second recovery until a success clears them. Other failures reach the
 * OnErrorMessageListener with a localized message.
 */
package com.welberel.core;

import android.content.Context;
import android.os.Handler;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.welberel.AppLib;
import com.welberel.config.ExceptionLog;
import com.welberel.core.data.Player;
import com.welberel.ldibest.data.PlayerData;
import com.welberel.letsdrawlib.R;
import com.welberel.net.AbstractRestClientOKHttp;
import com.welberel.net.GameRestClient;
import com.welberel.net.msg.ErrorMsg;

import java.io.IOException;

import okhttp3.Response;

/**
 * This is class contains methods that should be called before starting the first game.
 */
public class GameHelper {

    public interface OnErrorMessageListener {
        public void onError(String message);
    }

    private OnErrorMessageListener onErrorMessageListener;
    /**
     * Main {@link Game} responsible for game logic.
     */
    private Game game;
    /**
     * Helps to turn off checks for detection failure on joining room.
     */
    private boolean isCallFromJoinRoom = false;
    /**
     * Helps to turn off checks for detection failure on joining player.
     */
    private boolean isCallFromJoinPlayer = false;

    /**
     * Used for the REST clients and for the login and registration calls.
     */
    private Context context;

    /**
     * We pass {@link Game} as first parameter because it opens the socket once the room is joined.
     */
    public GameHelper(Game game, Context context) {
        this.game = game;
        this.context = context;
    }

    /**
     * Should be notified in scenarios when joining player/room fails (mainly because of bad response from the server).
     */
    public void setOnErrorMessageListener(final OnErrorMessageListener onErrorMessageListener) {
        this.onErrorMessageListener = onErrorMessageListener;
    }

    public void joinPlayer(final String roomHash, final int w, final int h) {
        final GameRestClient restClient = new GameRestClient(context);
        restClient.setOnResponseRetrievedListener(new AbstractRestClientOKHttp.OnResponseRetrievedListener() {
            @Override
            public void onSuccess(String response, Response fullResponse) {
                isCallFromJoinPlayer = false;

                PlayerData playerData = new Gson().fromJson(response, PlayerData.class);
                // The returned hash and id are stored and persisted only when the answer holds a
                // player hash, so an empty answer keeps the identity the player has.
                if (playerData != null && playerData.getPlayerHash() != null) {
                    Player player = PlayerManager.getInstance().getPlayer(true);
                    player.setPlayerHash(playerData.getPlayerHash());
                    player.setPublicId(playerData.getPublicId());
                    PlayerManager.getInstance().persist();
                }

                // A missing room hash also counts as failure. For example, a valid player answer
                // with roomHash null still records a report and shows err_join_game.
                if (roomHash != null && playerData != null && playerData.getPlayerHash() != null) {
                    joinRoom(roomHash, w, h);
                } else {
                    ExceptionLog exceptionLog = new ExceptionLog("JoinPlayer call failed: roomHash:" + roomHash + "playerData:" + playerData, response, fullResponse.toString());
                    FirebaseCrashlytics.getInstance().recordException(new Exception(exceptionLog.toString()));
                    if (onErrorMessageListener != null)
                        onErrorMessageListener.onError(AppLib.getContext().getString(R.string.err_join_game));
                }
            }

            @Override
            public void onError(String response, Response fullResponse) {
                ErrorMsg errorMsg;

                try {
                    errorMsg = new Gson().fromJson(response, ErrorMsg.class);
                } catch (JsonParseException jex) {
                    ExceptionLog exceptionLog = new ExceptionLog("Json parser exception in GameHelper.joinPlayer. Seem like server is down.", response, fullResponse.toString());
                    FirebaseCrashlytics.getInstance().recordException(new Exception(exceptionLog.toString()));
                    if (onErrorMessageListener != null)
                        onErrorMessageListener.onError(AppLib.getContext().getString(R.string.err_join_game));
                    return;
                }

                // Recovery runs only once: the flag stays true until a successful joinPlayer
                // clears it, so an error in the retry falls to the else branch. A negative error
                // code skips recovery. An invalid canvas size only records a report.
                if (errorMsg != null && errorMsg.getErrorCode() >= 0 && !isCallFromJoinPlayer) {
                    isCallFromJoinPlayer = true; // prevent endless loop that would otherwise occur
                    if (errorMsg.getErrorCode() == ErrorMsg.ERROR_CANVAS_INVALID_SIZE) {
                        ExceptionLog exceptionLog = new ExceptionLog("Error canvas size.", response, fullResponse.toString());
                        FirebaseCrashlytics.getInstance().recordException(new Exception(exceptionLog.toString()));
                    } else if (errorMsg.getErrorCode() == ErrorMsg.ERROR_INVALID_LDIA) {
                        // player is no longer login. Perform it again
                        PlayerManager playerManager = PlayerManager.getInstance();
                        // After the fresh login reports a refresh, joinPlayer is called again with
                        // the same arguments.
                        playerManager.setOnPlayerInfoServerRefreshListener(new PlayerManager.OnPlayerInfoServerRefreshListener() {
                            @Override
                            public void onRefreshed() {
                                joinPlayer(roomHash, w, h);
                            }
                        });
                        playerManager.login(context);
                    } else {
                        // re-register player
                        registerPlayer(roomHash, w, h);
                    }
                } else {
                    if (onErrorMessageListener != null)
                        onErrorMessageListener.onError(AppLib.getContext().getString(R.string.err_join_game));
                }
            }

            @Override
            public void onFailure(IOException exception) {
                if (onErrorMessageListener != null)
                    onErrorMessageListener.onError(AppLib.getContext().getString(R.string.err_internet_connectivity));
            }

        });

        // The request is posted to the calling thread's looper, so it starts after the current
        // message finishes. A Handler built this way needs that thread to have a Looper.
        new Handler() {

        }.post(new Runnable() {
            @Override
            public void run() {
                Player player = PlayerManager.getInstance().getPlayer(true);
                restClient.joinPlayer(player, w, h);
            }
        });
    }

    public void joinRoom(final String roomHash, final int w, final int h) {
        final GameRestClient gameRestClient = new GameRestClient(context);
        gameRestClient.setOnResponseRetrievedListener(new AbstractRestClientOKHttp.OnResponseRetrievedListener() {
            @Override
            public void onSuccess(String response, Response fullResponse) {
                isCallFromJoinRoom = false;
                // With no game, a success only clears the flag. The socket is opened before the
                // room hash is recorded on the game.
                if (game != null) {
                    game.openSocket();
                    game.setGameRoomUrl(roomHash);
                }
            }

            @Override
            public void onError(String response, Response fullResponse) {
                ErrorMsg errorMsg;
                try {
                    errorMsg = new Gson().fromJson(response, ErrorMsg.class);
                } catch (JsonParseException jex) {
                    ExceptionLog exceptionLog = new ExceptionLog("Seem like server is down.", response, fullResponse.toString());
                    FirebaseCrashlytics.getInstance().recordException(new Exception(exceptionLog.toString()));
                    if (onErrorMessageListener != null)
                        onErrorMessageListener.onError(AppLib.getContext().getString(R.string.err_join_game));
                    return;
                }

                // Only an invalid user token triggers recovery. The rerun of joinPlayer calls
                // joinRoom again on success, and the flag limits this to one rerun until a
                // joinRoom succeeds.
                if (errorMsg != null && errorMsg.getErrorCode() == ErrorMsg.ERROR_USER_TOKEN_INVALID && !isCallFromJoinRoom) {
                    isCallFromJoinRoom = true; // prevent endless loop that would otherwise occur
                    joinPlayer(roomHash, w, h);
                } else {
                    if (onErrorMessageListener != null)
                        onErrorMessageListener.onError(AppLib.getContext().getString(R.string.err_join_game));
                }
            }

            @Override
            public void onFailure(IOException exception) {
                if (onErrorMessageListener != null)
                    onErrorMessageListener.onError(AppLib.getContext().getString(R.string.err_internet_connectivity));
            }
        });
        // Issued directly rather than posted through a Handler as in joinPlayer.
        Player player = PlayerManager.getInstance().getPlayer(true);
        gameRestClient.joinRoom(player, roomHash);
    }

    /**
     * joinPlayer is retried whatever the registration result. Since isCallFromJoinPlayer is
     * already true at this point, another error in that retry goes straight to the error listener.
     */
    private void registerPlayer(final String roomHash, final int w, final int h) {
        final PlayerManager playerManager = PlayerManager.getInstance();
        playerManager.setOnRegistrationCompleteListener(new PlayerManager.OnRegistrationCompleteListener() {
            @Override
            public void onComplete(boolean success) {
                joinPlayer(roomHash, w, h);
            }
        });
        playerManager.registerPlayer(context);
    }

}
