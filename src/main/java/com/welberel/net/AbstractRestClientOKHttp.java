package com.welberel.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.welberel.AppLib;
import com.welberel.config.ConfigValues;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionSpec;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * REST client base on OkHttp. A request goes to one of three servers: 1 the game server of the
 * client's configuration (its beta server when AppLib.IS_BETA), 2 its account server, 3 the
 * configuration server. With parameters it is a form POST, without a GET. The listener is called
 * on the main thread.
 */
public abstract class AbstractRestClientOKHttp {

    /**
     * Values for serverType in buildRequest. Any value other than 1 or 2 goes to the configuration
     * server.
     */
    public static final int SERVER_TYPE_GAME = 1;
    public static final int SERVER_TYPE_ACCOUNT = 2;
    public static final int SERVER_TYPE_CONFIG = 3;

    public interface OnResponseRetrievedListener {
        void onSuccess(String response, Response fullResponse);
        void onError(String response, Response fullResponse);
        void onFailure(IOException e);
    }

    /**
     * OkHttp calls back on its own threads, so listener calls are posted here to the main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context ctx;
    private ConfigValues configValues;
    private OnResponseRetrievedListener listener;
    private Request request;

    public AbstractRestClientOKHttp(Context ctx) {
        this.ctx = ctx;
    }

    public AbstractRestClientOKHttp(Context ctx, ConfigValues configValues) {
        this.ctx = ctx;
        this.configValues = configValues;
    }

    public void setOnResponseRetrievedListener(OnResponseRetrievedListener listener) {
        this.listener = listener;
    }

    /**
     * Without an explicit configuration the current game's is used, looked up only when needed,
     * since the configuration list itself is loaded through this client.
     */
    private ConfigValues getConfigValues() {
        // Looked up once and then cached for this client, so a later change of game is not seen by
        // an existing client.
        if (configValues == null) {
            configValues = AppLib.getGameConfig().getServerConfigValues();
        }
        return configValues;
    }

    private String getBaseUrl(int serverType) {
        switch (serverType) {
            case SERVER_TYPE_GAME:
                return getGameServer(getConfigValues(), ConfigValues.SERVER_PROTOCOL_HTTPS);
            case SERVER_TYPE_ACCOUNT:
                return getConfigValues().getAccountServer();
            default:
                // Never touches getConfigValues, so it works before any configuration is loaded.
                return AppLib.CONFIG_SERVER;
        }
    }

    static String getGameServer(ConfigValues configValues, int protocol) {
        return AppLib.IS_BETA ? configValues.getBetaServer(protocol) : configValues.getServer(protocol);
    }

    protected void buildRequest(int serverType, String path, Map<String, String> headers, Map<String, String> queryParams, Map<String, String> params) {
        // The path is appended as-is, with no slash added. A malformed result makes HttpUrl.get
        // throw IllegalArgumentException.
        HttpUrl.Builder url = HttpUrl.get(getBaseUrl(serverType) + path).newBuilder();
        if (queryParams != null) {
            for (Map.Entry<String, String> e : queryParams.entrySet()) url.addQueryParameter(e.getKey(), e.getValue());
        }
        Request.Builder builder = new Request.Builder().url(url.build());
        if (headers != null) {
            // header() replaces any earlier value of the same name.
            for (Map.Entry<String, String> e : headers.entrySet()) builder.header(e.getKey(), e.getValue());
        }
        // Any non-null map, even an empty one, makes a POST. Only null leaves a GET.
        if (params != null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
            builder.post(form.build());
        }
        // Kept for asyncCall, which sends the last request built, so buildRequest must run first.
        request = builder.build();
    }

    protected void asyncCall() {
        // A new client for each call, with an 8 s connect timeout. Read and write timeouts keep
        // OkHttp's defaults.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(8000, TimeUnit.MILLISECONDS)
                .dns(new MyDns());
        ConnectionSpec rsaCompat = getConnectionSpecCFFix();
        // Null keeps OkHttp's default connection specs.
        if (rsaCompat != null) {
            builder.connectionSpecs(Collections.singletonList(rsaCompat));
        }
        builder.build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(() -> {
                    // The listener is read when the post runs, so one cleared in the meantime gets
                    // nothing.
                    if (listener != null) listener.onFailure(e);
                });
            }

            @Override
            public void onResponse(Call call, final Response response) {
                final String body;
                try {
                    // Read here on OkHttp's thread, since string() does I/O and a body can be read
                    // only once. A read error is reported as a failure.
                    body = response.body().string();
                } catch (IOException e) {
                    onFailure(call, e);
                    return;
                }
                mainHandler.post(() -> {
                    if (listener == null) return;
                    // Any status outside 200-299 goes to onError, with its body.
                    if (response.isSuccessful()) listener.onSuccess(body, response);
                    else listener.onError(body, response);
                });
            }
        });
    }

    /**
     * A TLS setting for servers that older devices can't negotiate with; none is needed, so
     * OkHttp's defaults apply.
     */
    public static ConnectionSpec getConnectionSpecCFFix() {
        return null;
    }

    /**
     * The absolute https address of a path on the current game's server.
     */
    public static String getUrlMStatic(String path) {
        // Reads the current game's configuration on every call, with nothing cached.
        return getGameServer(AppLib.getGameConfig().getServerConfigValues(), ConfigValues.SERVER_PROTOCOL_HTTPS) + path;
    }
}
