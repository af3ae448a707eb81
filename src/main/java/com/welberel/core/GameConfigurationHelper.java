/*
 * Makes sure a local player and the app configuration exist before play. It creates a player if
 * none is stored, then uses the configuration if it is already loaded, or loads it from the server
 * first. After a successful load, an unregistered player is registered and a registered player
 * marked as signed in is logged in. A failed configuration load or a failed registration is passed
 * to the OnErrorListener, if one is set. The context given to loadConfigurationFromServer is kept
 * for the later register and login calls.
 */
package com.welberel.core;

import android.content.Context;

import com.welberel.config.ConfigManager;
import com.welberel.core.data.Player;

public class GameConfigurationHelper {

    public interface OnErrorListener {
        void onError();
    }

    private Context context;

    private OnErrorListener onErrorListener;

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.onErrorListener = onErrorListener;
    }

    public void loadConfigurationFromServer(Context context) {
        // Stored before anything else because configLoadedHandler and registerPlayer read the
        // field, possibly later from a listener callback.
        this.context = context;
        final PlayerManager playerManager = PlayerManager.getInstance();
        if (playerManager.getPlayer(true) == null)
            playerManager.createPlayer();

        final ConfigManager configManager = ConfigManager.getInstance();
        // When the configuration is already loaded, the handler runs at once with success;
        // otherwise it runs from the listener after the server load.
        if (configManager.isLoaded()) {
            configLoadedHandler(true, playerManager);
        } else {
            configManager.setOnConfigLoadedListener(new ConfigManager.OnConfigLoadedListener() {
                @Override
                public void configLoaded(boolean success) {
                    configLoadedHandler(success, playerManager);
                }
            });
            configManager.loadConfigurationFromServer(context, playerManager.getPlayer(true));
        }
    }

    private void configLoadedHandler(boolean success, PlayerManager playerManager) {
        if (success) {
            Player player = playerManager.getPlayer(true);
            // A registered player who is not marked as signed in needs no further call.
            if (!player.isRegistered()) {
                // first time game was launched, player isn't registered yet
                registerPlayer(playerManager);
            } else {
                if (player.isSignedInReg()) { // Player is marked as logged in. Perform login.
                    // No refresh callback is needed here.
                    playerManager.setOnPlayerInfoServerRefreshListener(null);
                    playerManager.login(context);
                }
            }
        } else {
            if (onErrorListener != null)
                onErrorListener.onError();
        }

    }

    private void registerPlayer(PlayerManager playerManager) {
        // The listener is set before registration starts. Only failure is forwarded; a successful
        // registration ends the chain quietly.
        playerManager.setOnRegistrationCompleteListener(new PlayerManager.OnRegistrationCompleteListener() {
            @Override
            public void onComplete(boolean success) {
                if (!success && onErrorListener != null)
                    onErrorListener.onError();
            }
        });
        playerManager.registerPlayer(context);
    }

}
