/*
 * Repeatedly fetches a list of languages with player counts from the game REST service and hands
 * it, sorted, to a listener together with the summed count. When loading starts, a single-thread
 * scheduler posts forceLoad to the main thread at once and then every 30 s, until loading stops
 * and the scheduler is shut down. Each load runs loadInBackground, which only sends the request
 * and returns null; results come back through the client's callbacks. Set the listener before
 * loading starts, since a result that arrives while it is null is dropped.
 */
package com.welberel.letsdrawit.gnd.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.loader.content.AsyncTaskLoader;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.welberel.config.ExceptionLog;
import com.welberel.core.PlayerManager;
import com.welberel.core.data.GameRoomLng;
import com.welberel.letsdrawit.R;
import com.welberel.letsdrawit.gnd.config.GNDConstants;
import com.welberel.net.AbstractRestClientOKHttp;
import com.welberel.net.GameRestClient;

import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;

public class LanguageListLoader extends AsyncTaskLoader<Void> {

    /**
     * May be null; a successful response is then parsed and counted but delivered to no one.
     */
    private OnLanguageListLoadedListener listLoadedListener;
    /**
     * Null until the first start; replaced with a fresh scheduler whenever the previous one has
     * been shut down.
     */
    private ScheduledExecutorService loaderService;
    /**
     * Bound to the main looper so the scheduler's ticks call forceLoad on the main thread, not on
     * the scheduler thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void setOnLanguageListLoadedListener(
            OnLanguageListLoadedListener listLoadedListener) {
        this.listLoadedListener = listLoadedListener;
    }

    public interface OnLanguageListLoadedListener {
        void onLoaded(GameRoomLng[] lngList, int totalPlayersCount);
    }


    public LanguageListLoader(Context context) {
        super(context);
    }

    @Override
    public Void loadInBackground() {
        GameRestClient restClient = new GameRestClient(getContext());
        restClient.setOnResponseRetrievedListener(new AbstractRestClientOKHttp.OnResponseRetrievedListener() {

            @Override
            public void onSuccess(String response, Response originalResponse) {
                // Arrays.sort uses the natural ordering of GameRoomLng, so that class must be
                // Comparable or the sort throws ClassCastException.
                GameRoomLng[] lngList = new Gson().fromJson(response, GameRoomLng[].class);
                Arrays.sort(lngList);
                // Sums the per-language counts, e.g. counts 3, 5 and 0 give a total of 8.
                int count = 0;
                for (int i = 0; i < lngList.length; i++) {
                    count+=lngList[i].getCount();
                }
                if (listLoadedListener != null)
                    listLoadedListener.onLoaded(lngList, count);
            }

            // I/O failures are dropped silently; the next scheduled tick simply sends the request
            // again.
            @Override
            public void onFailure(IOException e) {
            }

            @Override
            public void onError(String bodyString, Response response) {
                // A non-success reply is reported to Crashlytics with the error text, the body and
                // the response description, and the listener is not called.
                ExceptionLog exLog = new ExceptionLog(getContext().getString(R.string.err_loading_language_list) + ", "
                        + "loading when showing lng selection dialog, ",
                        bodyString, response.toString());
                FirebaseCrashlytics.getInstance().recordException(new Exception(exLog.toString()));
            }
        });
        restClient.getLngList(PlayerManager.getInstance().getPlayer(true));
        return null;
    }

    @Override
    protected void onStartLoading() {
        super.onStartLoading();
        // Restarts only when there is no live scheduler, so repeated starts do not stack several
        // 30 s schedules.
        if (loaderService == null
                || loaderService.isShutdown() || loaderService.isTerminated())
            startLoaderService();
    }

    @Override
    protected void onStopLoading() {
        super.onStopLoading();
        loaderService.shutdownNow();
    }

    /**
     * Fires forceLoad at once, then every LNG_LOADER_REFRESH_DELAY ms (30000, so every 30 s) until
     * shut down. forceLoad itself runs on the main thread, which owns the loader's state.
     */
    private void startLoaderService() {
        loaderService = Executors.newSingleThreadScheduledExecutor();
        loaderService.scheduleAtFixedRate(
                new Runnable() {
                    @Override
                    public void run() {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                forceLoad();
                            }
                        });
                    }
                },
                0 /* delay */,
                GNDConstants.LNG_LOADER_REFRESH_DELAY /* refresh interval */,
                TimeUnit.MILLISECONDS);
    }
}
