/*
 * Holds the three listeners a websocket client reports through and builds socket addresses on the
 * current game's server. Subclasses call the protected listeners, which stay null until set.
 * getUrl shares the REST client's server choice, including the beta server when AppLib.IS_BETA is
 * set, but asks for the WSS protocol.
 */
package com.welberel.net;

import com.welberel.AppLib;
import com.welberel.config.ConfigValues;

/**
 * Base of the game's websocket client: its listeners, and the socket address on the current
 * game's server.
 */
public abstract class AbstractWSClient {

    public interface OnConnectedListener {
        void onConnected();
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(int reasonId);
    }

    protected OnConnectedListener connectedListener;
    protected OnResponseRetrievedListener responseListener;
    protected OnConnectionFailedListener connectionFailedListener;

    public void setOnConnectedListener(OnConnectedListener connectedListener) {
        this.connectedListener = connectedListener;
    }

    public void setOnConnectionFailedListener(OnConnectionFailedListener connectionFailedListener) {
        this.connectionFailedListener = connectionFailedListener;
    }

    public void setOnResponseRetrievedListener(OnResponseRetrievedListener responseListener) {
        this.responseListener = responseListener;
    }

    /**
     * The game configuration is looked up on each call, so it follows the game that is current at
     * that moment.
     */
    protected String getUrl(String path) {
        return AbstractRestClientOKHttp.getGameServer(AppLib.getGameConfig().getServerConfigValues(), ConfigValues.SERVER_PROTOCOL_WSS) + path;
    }
}
