/*
 * Estimates how far the server clock is ahead of the client clock from a burst of ping/pong round
 * trips. startPingSender posts pings on a background HandlerThread, one per PING_INTERVAL, and
 * addPongMessageHandler turns each pong into a sample of client send time, server time and round
 * trip. When PING_MESSAGE_COUNT samples exist, calculateTimeDiff runs on the same thread: it trims
 * the extreme round trips, rejects unstable or slow networks, and derives the offset from the
 * median sample. The status field gates getCurrentServerTs and lets a rejected run be restarted.
 * The listener must be set before the calculation ends, because it is called without a null check.
 */
package com.welberel.net;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.welberel.AppLib;
import com.welberel.core.Game;
import com.welberel.ldibest.socket.msg.svr.PongMessage;
import com.welberel.libs.utils.Statistics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * One shared instance, obtained through getInstance, so the pings, pongs and result all meet in
 * the same object.
 */
public class ServerClientTimeDiff {

    private final static String MY_THREAD_NAME =  "MyClientServerTimeDiffThread";

    /**
     * Lifecycle: NOT_STARTED becomes IN_PROGRESS in startPingSender, then FINISHED on success or
     * NOT_STARTED again when the samples are rejected.
     */
    private final static int STATUS_NOT_STARTED = 0;
    private final static int STATUS_IN_PROGRESS = 1;
    private final static int STATUS_FINISHED = 2;

    private HandlerThread handlerThread;

    private static ServerClientTimeDiff instance;

    private static int  PING_MESSAGE_COUNT = 10;
    private static int PING_INTERVAL = 1000;

    private static int MAX_AVERAGE_NETWORK_ROUNDTRIP_DELAY = 2000;
    private static int MAX_NETWORK_DELAY_COEF_OF_VARIATION_RATIO = 50;
    /**
     * Count of sorted samples dropped, half from each end: of 10 samples the 2 fastest and 2
     * slowest are ignored.
     */
    private static int REMOVE_CORNER_SAMPLES_CNT = 4;

    private OnCalculationCompleted calcCompletedListener;

    // server clock minus client clock
    private int stdServerTimeDelay; // ms
    /**
     * Half the median round trip in ms, used as the one-way network delay.
     */
    private int stdNetworkDelay1Way;

    private int pingMessageCnt = 0;

    private int status = STATUS_NOT_STARTED;

    private List<MeasuredData> measuredDatas;

    public static interface OnCalculationCompleted {
        void finished(boolean success);
    }

    private ServerClientTimeDiff() { }

    public static ServerClientTimeDiff getInstance() {
        if(instance == null) {
            instance = new ServerClientTimeDiff();
        }
        return instance;
    }

    public void setOnCalculationCompletedListener(OnCalculationCompleted l) {
        calcCompletedListener = l;
    }

    /**
     * Returns 0 until a calculation has succeeded, then the local clock plus the offset, e.g.
     * local 1,000,000 with offset 400 gives 1,000,400.
     */
    public long getCurrentServerTs() {
        if(status != STATUS_FINISHED) {
            return 0;
        }

        return System.currentTimeMillis() + stdServerTimeDelay;
    }

    /**
     * Ignored unless NOT_STARTED, so a running or finished measurement is not restarted;
     * synchronized so two callers cannot both pass the check. Clears the samples and count and
     * reuses the thread while it is alive.
     */
    public synchronized void startPingSender(final Game game) {
        if(status != STATUS_NOT_STARTED) {
            return;
        }

        status = STATUS_IN_PROGRESS;

        measuredDatas = new ArrayList<>();
        pingMessageCnt = 0;

        if(handlerThread == null || !handlerThread.isAlive()) {
            handlerThread = new HandlerThread(MY_THREAD_NAME);
            handlerThread.start();
        }

        final Handler handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
            }
        };

        handler.post(new Runnable() {
            @Override
            public void run() {
                // The send time travels in the ping and returns in the pong as clientTs. The count
                // rises after each send and the runnable reposts while it is at most
                // PING_MESSAGE_COUNT, so 11 pings go out in total.
                game.sendPing(System.currentTimeMillis());
                ++pingMessageCnt;
                if(pingMessageCnt <= PING_MESSAGE_COUNT) {
                    handler.postDelayed(this, PING_INTERVAL); // repeat for next ping message until fixed number for ping message number.
                }
            }
        });
    }

    /**
     * Requires startPingSender to have run first, since it creates measuredDatas.
     */
    public void addPongMessageHandler(PongMessage msg) {
        // Only the first PING_MESSAGE_COUNT pongs are kept. A later one, such as the extra ping's
        // reply, is dropped, so it neither starts a second calculation nor changes the list
        // while the calculation sorts it.
        if(measuredDatas.size() >= PING_MESSAGE_COUNT) {
            return;
        }
        MeasuredData md = new MeasuredData();
        md.clientTs = msg.getPingTs(); // client timestamp
        md.serverTs = msg.getTs();
        // Round trip against the local clock now, e.g. sent at 10,000 and answered at 10,200 gives
        // 200 ms.
        md.networkDelayRoundtrip = (int)(System.currentTimeMillis() - msg.getPingTs());
        measuredDatas.add(md);
        if(measuredDatas.size() == PING_MESSAGE_COUNT) {
            // Only the tenth sample reaches this, so the calculation starts once per run.
            calculateTimeDiff();
        }
    }

    private void calculateTimeDiff() {
        Handler handler = new Handler(handlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
            }
        };

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Ascending round trip order, which the trimming and the median both rely on.
                Collections.sort(measuredDatas, new Comparator<MeasuredData>() {
                    @Override
                    public int compare(MeasuredData o1, MeasuredData o2) {
                        return Integer.valueOf(o1.networkDelayRoundtrip).compareTo(Integer.valueOf(o2.networkDelayRoundtrip));
                    }
                });
                // Holds only the kept round trips: 10 - 4 = 6 slots.
                double[] sdArray = new double[measuredDatas.size() - REMOVE_CORNER_SAMPLES_CNT];

                // i stays below 10 - 2 = 8 and copies from 2 on, so sorted indices 2..7 fill slots
                // 0..5.
                for(int i = 0; i < measuredDatas.size() - REMOVE_CORNER_SAMPLES_CNT / 2; ++i) { // skip the extreme samples at both ends of the sorted list
                    if(i >= REMOVE_CORNER_SAMPLES_CNT / 2) {
                        sdArray[i - REMOVE_CORNER_SAMPLES_CNT/2] = measuredDatas.get(i).networkDelayRoundtrip;
                    }
                }

                Statistics sdOfNetworkDelay = new Statistics(sdArray);

                double coefOfVariationRatio = sdOfNetworkDelay.getCVRatio();
                double meanNetworkDelay = sdOfNetworkDelay.getMean();

                // Both limits apply to the six kept samples only; resetting the status below lets
                // startPingSender run a fresh measurement.
                if(coefOfVariationRatio > MAX_NETWORK_DELAY_COEF_OF_VARIATION_RATIO || meanNetworkDelay > MAX_AVERAGE_NETWORK_ROUNDTRIP_DELAY) {
                    if (AppLib.DEBUG) {
                        Log.e("network delay error", " measured with coef variation ration: " + String.valueOf(coefOfVariationRatio));
                    }

                    // network delay too unstable or too high
                    status = STATUS_NOT_STARTED;
                    ServerClientTimeDiff.this.calcCompletedListener.finished(false);
                    return;
                }

                int stdVal = (int)sdOfNetworkDelay.median(); // calculate median from network round trip delay

                // Integer halving, e.g. a median of 201 ms gives 100.
                stdNetworkDelay1Way = stdVal / 2;

                for(int i = 0; i < measuredDatas.size(); ++i) {
                    MeasuredData md = measuredDatas.get(i);
                    if(stdVal == md.networkDelayRoundtrip) {
                        // Offset = server time minus client send time minus one-way delay, e.g.
                        // 10,500 - 10,000 - 100 = 400. Only the first sample whose round trip
                        // equals the median is used.
                        stdServerTimeDelay = (int)(md.serverTs - md.clientTs - stdNetworkDelay1Way);
                        break;
                    }
                }
                // The status is finished before the listener is called, so getCurrentServerTs
                // gives the estimate inside the callback.
                status = STATUS_FINISHED;
                ServerClientTimeDiff.this.calcCompletedListener.finished(true);
            }
        });
    }

    private class MeasuredData {
        int networkDelayRoundtrip;
        long serverTs;  // server timestamp when sent back to client
        long clientTs;  // client timestamp
    }
}
