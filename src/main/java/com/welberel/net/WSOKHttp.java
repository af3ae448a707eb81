/*
 * Keeps one OkHttp WebSocket to the player's socket path and connects it to the listeners
 * inherited from AbstractWSClient. Incoming text frames go to responseListener, a successful open
 * to connectedListener, and a close or failure to connectionFailedHandler, which notifies
 * connectionFailedListener on a background HandlerThread. Outgoing messages are posted to that
 * same lazily started thread and sent only if the socket is open when they run. The isDestroyed
 * flag, set by destroy and cleared by a new open, keeps a deliberate shutdown from being reported
 * as a failure.
 */
package com.welberel.net;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welberel.AppLib;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

public class WSOKHttp extends AbstractWSClient {
    private static String TAG = "WSOKHttp";
    private WebSocket ws;
    private HandlerThread socketThread;

    private long timeSent;

    protected boolean isSocketOpen = false;
    protected boolean isDestroyed = false;

    /**
     * Builds a new client per call with an 8 s connect timeout, redirects followed and MyDns for
     * lookups; the connection specs are narrowed to the one from getConnectionSpecCFFix only when
     * it returns one. The optional json is sent right after the socket opens.
     */
    protected void openSocket(String playerId, final String jsonSendWhenConnected) {
        AppLib.log(AppLib.APP_TAG, "Opening socket");
        String url = getUrl("/socket/player/" + playerId);

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(8000, TimeUnit.MILLISECONDS)
                .followRedirects(true)
                .followSslRedirects(true).dns(new MyDns());

        ConnectionSpec rsaCompat = AbstractRestClientOKHttp.getConnectionSpecCFFix();
        if(rsaCompat!=null){
            builder.connectionSpecs(Collections.singletonList(rsaCompat));
        }
        OkHttpClient client = builder.build();

        Request request = new Request.Builder().url(url).build();

                ws = client.newWebSocket(request, new WebSocketListener() {
                    @Override
                    public void onOpen(WebSocket webSocket, Response response) {
                        super.onOpen(webSocket, response);
                        // Set before the initial send, so the posted send finds the socket open
                        // instead of dropping the message; clearing isDestroyed re-arms failure
                        // reporting.
                        isSocketOpen = true;
                        isDestroyed = false;
                        if (jsonSendWhenConnected != null) {
                            sendMessage(jsonSendWhenConnected);
                        }
                        connectedListener.onConnected();
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, String text) {
                        super.onMessage(webSocket, text);
                        // Each text frame is handed on as it arrives; binary frames are ignored.
                        responseListener.onResponse(text);
                        AppLib.log(AppLib.APP_TAG, "Socket OnTextMessage: " + text);
                    }

                    @Override
                    public void onMessage(WebSocket webSocket, ByteString bytes) {
                        super.onMessage(webSocket, bytes);
                    }

                    @Override
                    public void onClosing(WebSocket webSocket, int code, String reason) {
                        super.onClosing(webSocket, code, reason);
                        // Sends that run after the close handshake starts are dropped; the failure
                        // report waits for onClosed.
                        isSocketOpen = false;
                        AppLib.log(AppLib.APP_TAG, "Socket closing: " + reason);
                    }

                    @Override
                    public void onClosed(WebSocket webSocket, int code, String reason) {
                        super.onClosed(webSocket, code, reason);
                        isSocketOpen = false;
                        AppLib.log(AppLib.APP_TAG, "Socket OnDisconnected: " + reason);
                        // A close after destroy is expected and is not reported.
                        if (!isDestroyed) {
                            connectionFailedHandler();
                        }
                    }

                    @Override
                    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                        super.onFailure(webSocket, t, response);
                        isSocketOpen = false;

                        AppLib.log(AppLib.APP_TAG, "Socket OnFailure: " + response);
                        // Failures after destroy, such as those caused by cancel, are neither
                        // recorded nor reported.
                        if (!isDestroyed) {
                            FirebaseCrashlytics.getInstance().recordException(t);
                            connectionFailedHandler();
                        }
                    }
                });
    }

    /**
     * Sends run one at a time on the single thread, so they keep their call order; a message whose
     * run finds the socket closed is dropped without retry.
     */
    protected void sendMessage(final String json) {
        if (socketThread == null || !socketThread.isAlive()) {
            socketThread = new HandlerThread("MySocketThread");
            socketThread.start();
        }

        Handler handler = new Handler(socketThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
            }
        };

        handler.post(new Runnable() {
            @Override
            public void run() {
                AppLib.log(AppLib.APP_TAG, "Send message: " + json);
                if (WSOKHttp.this.isSocketOpen()) {
                    WSOKHttp.this.ws.send(json);

                }
            }
        });
    }

    /**
     * The listener is notified on socketThread, which is started here when no send has started
     * it yet.
     */
    protected void connectionFailedHandler() {
        AppLib.log(TAG, "Connection failure handler.");

        // Shares socketThread with sendMessage, so the notification runs after any sends already
        // queued.
        if (socketThread == null || !socketThread.isAlive()) {
            socketThread = new HandlerThread("MySocketThread");
            socketThread.start();
        }
        Handler handler = new Handler(socketThread.getLooper());

        handler.post(new Runnable() {
            @Override
            public void run() {

                if(connectionFailedListener != null) {
                    connectionFailedListener.onConnectionFailed(1);
                }
            }
        });
    }

    public void destroy() {
        AppLib.log(TAG, "destroyed");
        // Set before cancel so the close or failure callbacks it triggers skip the failure report.
        // Quitting the thread discards queued sends; a later sendMessage starts a new thread.
        isDestroyed = true;
        if(ws != null) {
            ws.cancel();
        }
        if(socketThread != null) {
            socketThread.quit();
        }
    }

    protected boolean isSocketOpen() {
        // Needs both a created WebSocket and a received onOpen; the reference stays set after a
        // close, so the flag decides then.
        if (ws == null || !isSocketOpen) return false;
        return true;
    }
}
