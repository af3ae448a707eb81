/*
 * Keeps one Player record for the whole process and moves it between local preferences and the
 * game server. load or createPlayer fills the shared player field, persist writes it back, and
 * getPlayer(true) loads it on demand. registerPlayer, login and refreshPlayerInfoFromServer each
 * build a GameRestClient and answer through callbacks. Registration ends in
 * OnRegistrationCompleteListener.onComplete, while login and refresh overwrite server-side fields
 * and then call onRefreshed. A player must exist before any server call, since each one reads the
 * player field.
 */
package com.welberel.core;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.welberel.config.ExceptionLog;
import com.welberel.config.PreferencesManager;
import com.welberel.core.data.Player;
import com.welberel.enums.EnumAvatar;
import com.welberel.net.AbstractRestClientOKHttp;
import com.welberel.net.GameRestClient;
import com.welberel.net.msg.ErrorMsg;
import com.welberel.net.msg.PlayerInfoMsg;

import java.io.IOException;

import okhttp3.Response;

/**
 * Manage a single player data.
 */
public class PlayerManager {
    // Bit pos starts from 0
    public static final int BITMASK_PROPERTY_ALL_COLORS = 0;
    public static final int BITMASK_PROPERTY_ALL_AVATARS = 1;
    /**
     * Each constant is a bit position, not a mask: Player.hasProperty shifts 1 left by it, so
     * NO_ADS (2) tests the bit with value 4.
     */
    public static final int BITMASK_PROPERTY_NO_ADS = 2;

    /**
     * Created on the first getInstance call and kept for the rest of the process.
     */
    private static PlayerManager instance;
    private OnRegistrationCompleteListener onRegistrationCompleteListener;
    private OnPlayerInfoServerRefreshListener onPlayerInfoServerRefreshListener;
    private Context context;
    /**
     * Null until load finds a stored player, createPlayer runs, or getPlayer(true) triggers load;
     * every callback below reads and changes this same object.
     */
    private Player player;

    public static PlayerManager getInstance() {
        if (null == instance) {
            instance = new PlayerManager();
        }
        return instance;
    }

    private PlayerManager() {
    }

    public void setOnRegistrationCompleteListener(OnRegistrationCompleteListener onRegistrationCompleteListener) {
        this.onRegistrationCompleteListener = onRegistrationCompleteListener;
    }

    public void setOnPlayerInfoServerRefreshListener(OnPlayerInfoServerRefreshListener onPlayerInfoServerRefreshListener) {
        this.onPlayerInfoServerRefreshListener = onPlayerInfoServerRefreshListener;
    }

    /**
     * Load player info from preferences
     */
    public void load() {
        player = PreferencesManager.getInstance().getPlayer();
        // A stored player without an avatar gets UNDEFINED, so later code sees a non-null avatar;
        // a null result from preferences leaves player null.
        if (null != player && null == player.getAvatar()) {
            player.setAvatar(EnumAvatar.UNDEFINED);
        }
    }

    /**
     * Creates new player.
     * After calling this method please check isRegistered property
     * If it returns FALSE please use registerPlayer function from this class.
     *
     * @see #registerPlayer(Context context)
     */
    public void createPlayer() {
        player = new Player();
        player.setUUID();
        player.setAvatar(EnumAvatar.UNDEFINED);
        // Persisting at once keeps the new UUID, so a later load returns the same identity instead
        // of creating another.
        persist();
    }

    /**
     * Persist the data
     */
    public void persist() {
        PreferencesManager.getInstance().setPlayer(player);
    }

    /**
     * Retrives persisted object, set some defaults
     * <p>
     * Will return NULL if loadIfNeeded param set to FALSE and
     * player was not loaded using load() method
     *
     * @param loadIfNeeded if TRUE and there was no load() call we should call it. If FALSE will NOT call load()
     */
    public Player getPlayer(boolean loadIfNeeded) {
        // Only a null player triggers load; if preferences still hold nothing, player stays null
        // and the next getPlayer(true) tries again.
        if (null == player && loadIfNeeded) {
            load();
        }
        return player;
    }

    /**
     * Register this player on server
     */
    public void registerPlayer(Context context) {
        GameRestClient client = new GameRestClient(context);
        // The result comes only through these callbacks; every path calls onComplete directly, so
        // a registration listener must be set beforehand.
        client.setOnResponseRetrievedListener(new AbstractRestClientOKHttp.OnResponseRetrievedListener() {
            @Override
            public void onSuccess(String responseStr, Response response) {
                onSuccessResponse();
            }

            @Override
            public void onError(String responseStr, Response response) {
                ErrorMsg errorMsg = null;
                try {
                    // A body that is not valid JSON throws JsonParseException, which is logged to
                    // Crashlytics and reported as a failed registration.
                    errorMsg = new Gson().fromJson(responseStr, ErrorMsg.class);
                } catch (JsonParseException e) {
                    ExceptionLog exceptionLog = new ExceptionLog("Json parser exception in PlayerManager.registerPlayer. Seem like server is down.", responseStr, response.toString());
                    FirebaseCrashlytics.getInstance().recordException(new Exception(exceptionLog.toString()));
                    PlayerManager.this.onRegistrationCompleteListener.onComplete(false);
                    return;
                }

                // The server's already-registered code counts as success, so a UUID the server
                // already knows still marks the player registered; a null parse result or any
                // other code is a failure.
                if (errorMsg != null && errorMsg.getErrorCode() == ErrorMsg.ERROR_DEVICE_ALREADY_REGISTERED) {
                    onSuccessResponse();
                } else {
                    ExceptionLog exceptionLog = new ExceptionLog("Player registration failed.", responseStr, response.toString());
                    FirebaseCrashlytics.getInstance().recordException(new Exception(exceptionLog.toString()));
                    PlayerManager.this.onRegistrationCompleteListener.onComplete(false);
                }
            }

            @Override
            public void onFailure(IOException e) {
                // Transport errors report failure without logging.
                PlayerManager.this.onRegistrationCompleteListener.onComplete(false);
            }

        });
        // The UUID is the only identity sent, so player must be non-null here.
        client.register(player.getUUID());
    }

    /**
     * Shared by a plain success and the already-registered case; the flag is persisted before the
     * listener runs, so a reload inside the listener already sees it.
     */
    private void onSuccessResponse() {
        player.setRegistered(true);
        persist();
        PlayerManager.this.onRegistrationCompleteListener.onComplete(true);
    }

    /**
     * Sync data from server
     */
    public void refreshPlayerInfoFromServer(Context context) {
        GameRestClient client = new GameRestClient(context);
        client.setOnResponseRetrievedListener(new AbstractRestClientOKHttp.OnResponseRetrievedListener() {
            @Override
            public void onSuccess(String responseStr, Response rawResponse) {
                // A null parse result skips every update and the listener call.
                PlayerInfoMsg msg = new Gson().fromJson(responseStr, PlayerInfoMsg.class);
                if (null != msg) {
                    // Privacy category 1 means public drawings; any other id means private.
                    PlayerManager.this.player.setFlagPublicDrawings(msg.getIdCatPrivacySettings() == 1);
                    PlayerManager.this.player.setFlagSubscribeEmail(msg.isFlagMailSubscribe());
                    PlayerManager.this.player.setNickname(msg.getUsername());
                    PlayerManager.this.player.setAvatar(EnumAvatar.getById(msg.getAvatar()));
                    // OkHttp's header returns null when the header is absent, which clears the
                    // stored account id.
                    PlayerManager.this.player.setServerUserAccountId(rawResponse.header(GameRestClient.RESPONSE_HEADER_SERVER_USER_IDENT));
                    PlayerManager.this.player.setServerUserAccountHash(msg.getUsrHash());
                    // The whole mask is replaced, so a bit cleared on the server is cleared here
                    // too.
                    PlayerManager.this.player.setPropertiesMask(msg.getPropertiesMask());

                    // Fields changed above are not persisted here; they stay in memory until
                    // persist is called.
                    if (null != onPlayerInfoServerRefreshListener) {
                        onPlayerInfoServerRefreshListener.onRefreshed();
                    }
                }
            }

            @Override
            public void onError(String responseStr, Response response) {
                ExceptionLog exceptionLog = new ExceptionLog("Player refresh from server error.", responseStr, response.toString());
                FirebaseCrashlytics.getInstance().recordException(new Exception(exceptionLog.toString()));
            }

            // Transport errors are ignored: the player keeps its previous values and no listener
            // runs.
            @Override
            public void onFailure(IOException e) {

            }

        });
        client.getPlayerInfo(player);
    }

    /**
     * Logs in by UUID and, on success, applies the same field updates and refresh listener as
     * refreshPlayerInfoFromServer; only the error log message differs.
     */
    public void login(Context context) {
        GameRestClient client = new GameRestClient(context);
        client.setOnResponseRetrievedListener(new AbstractRestClientOKHttp.OnResponseRetrievedListener() {
            @Override
            public void onSuccess(String responseStr, Response rawResponse) {
                PlayerInfoMsg msg = new Gson().fromJson(responseStr, PlayerInfoMsg.class);
                if (null != msg) {
                    PlayerManager.this.player.setFlagPublicDrawings(msg.getIdCatPrivacySettings() == 1);
                    PlayerManager.this.player.setFlagSubscribeEmail(msg.isFlagMailSubscribe());
                    PlayerManager.this.player.setNickname(msg.getUsername());
                    PlayerManager.this.player.setAvatar(EnumAvatar.getById(msg.getAvatar()));
                    PlayerManager.this.player.setServerUserAccountId(rawResponse.header(GameRestClient.RESPONSE_HEADER_SERVER_USER_IDENT));
                    PlayerManager.this.player.setServerUserAccountHash(msg.getUsrHash());
                    PlayerManager.this.player.setPropertiesMask(msg.getPropertiesMask());

                    if (null != onPlayerInfoServerRefreshListener) {
                        onPlayerInfoServerRefreshListener.onRefreshed();
                    }
                }
            }

            @Override
            public void onError(String responseStr, Response response) {
                ExceptionLog exceptionLog = new ExceptionLog("Player login failed", responseStr, response.toString());
                FirebaseCrashlytics.getInstance().recordException(new Exception(exceptionLog.toString()));
            }

            @Override
            public void onFailure(IOException e) {

            }

        });
        client.login(player.getUUID());
    }

    /**
     * Called after login or a refresh has applied server data, and only when the response parsed
     * to a non-null message.
     */
    public interface OnPlayerInfoServerRefreshListener {
        void onRefreshed();
    }

    /**
     * success is true only after the registered flag has been set and persisted.
     */
    public interface OnRegistrationCompleteListener {
        void onComplete(boolean success);
    }
}
