/*
 * Feeds the singleton ServerClientTimeDiff simulated pongs from a server clock SERVER_AHEAD_MS
 * ahead, and checks that its estimate settles within 100 ms of that offset. The game's sendPing
 * answers on the calling thread after a real sleep of the round trip, so the looper turns below
 * drive the whole exchange. The completion listener records the server time it can read at that
 * moment, and that list also counts how often a calculation completes.
 */
package com.welberel.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.welberel.testing.NoSocketGame;
import com.welberel.ldibest.socket.msg.svr.PongMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class ServerClientTimeDiffTest {

    private static final long SERVER_AHEAD_MS = 5000;

    @Test
    public void settlesTheServerClockOffsetFromThePongs() throws Exception {
        final ServerClientTimeDiff timeDiff = ServerClientTimeDiff.getInstance();
        final AtomicReference<Boolean> result = new AtomicReference<>();
        final List<Long> serverTsInCallback = new CopyOnWriteArrayList<>();
        timeDiff.setOnCalculationCompletedListener(success -> {
            serverTsInCallback.add(timeDiff.getCurrentServerTs());
            result.set(success);
        });
        final AtomicInteger pings = new AtomicInteger();
        NoSocketGame game = new NoSocketGame() {
            int ping;

            @Override
            public void sendPing(long clientTs) {
                // a round trip of 100-190 ms; the server clock runs SERVER_AHEAD_MS ahead
                long roundTrip = 100 + 10 * (ping++ % 10);
                sleep(roundTrip);
                PongMessage pong = new PongMessage(clientTs);
                // Stamps the pong at the middle of the round trip. For example, the first ping
                // takes 100 ms and gets clientTs + 50 + 5000.
                pong.setTs(clientTs + roundTrip / 2 + SERVER_AHEAD_MS);
                timeDiff.addPongMessageHandler(pong);
                pings.incrementAndGet();
            }
        };

        timeDiff.startPingSender(game);
        // Each round sleeps 50 ms of real time and moves the looper clock 500 ms, for at most 200
        // rounds, stopping once the listener has run.
        for (int i = 0; i < 200 && result.get() == null; i++) {
            sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }

        assertEquals(Boolean.TRUE, result.get());
        long offset = timeDiff.getCurrentServerTs() - System.currentTimeMillis();
        assertTrue("offset " + offset, Math.abs(offset - SERVER_AHEAD_MS) < 100);
        // the estimate is there inside the callback already
        assertTrue(serverTsInCallback.get(0) > 0);

        // the spare eleventh ping's pong starts no second calculation
        for (int i = 0; i < 200 && pings.get() < 11; i++) {
            sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // Exactly eleven pings are sent in all. The extra sleep leaves room for a late second
        // callback, which must not come.
        assertEquals(11, pings.get());
        sleep(300);
        assertEquals(1, serverTsInCallback.size());
    }

    /**
     * Turns an interruption into an unchecked exception, since sendPing cannot throw a checked
     * one.
     */
    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
