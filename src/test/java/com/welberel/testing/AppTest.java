package com.welberel.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welberel.core.PlayerManager;
import com.welberel.core.data.Player;
import com.welberel.letsdrawit.ui.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import gameserver.GameServer;

/** A test of a job of the app, run against the game-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected GameServer server;

    /** The controller of the main screen that mainScreen built, to pause or restart it. */
    protected ActivityController<MainActivity> mainScreenController;

    @Before
    public void startServer() throws Exception {
        server = GameServer.start();
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
    }

    /** The main screen, with a player who has the given nickname (null for none). */
    protected MainActivity mainScreen(String nickname) {
        // With null, no player is created and the screen opens with whatever PlayerManager already
        // holds.
        if (nickname != null) {
            PlayerManager.getInstance().createPlayer();
            Player player = PlayerManager.getInstance().getPlayer(true);
            player.setNickname(nickname);
            // Stored before buildActivity below, so the player already exists when the screen is
            // created.
            PlayerManager.getInstance().persist();
        }
        // setup() takes the activity through create, start and resume, as a launch would.
        mainScreenController = Robolectric.buildActivity(MainActivity.class).setup();
        return mainScreenController.get();
    }

    /** Whether a view, as laid out, has a positive size and lies inside its window. */
    protected static boolean insideTheWindow(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View window = view.getRootView();
        // A 100x40 view at (10, 20) in a 1080x1920 window passes; a zero width or an x of -5
        // fails.
        return view.getWidth() > 0 && view.getHeight() > 0 && at[0] >= 0 && at[1] >= 0
                && at[0] + view.getWidth() <= window.getWidth() && at[1] + view.getHeight() <= window.getHeight();
    }

    /** The activity that another one started, created as the system would. */
    protected <T extends Activity> ActivityController<T> started(Activity from, Class<T> type) {
        // Robolectric removes the intent from the queue, so each started activity can be taken
        // only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        // Built from that same intent, so its extras reach the new activity.
        return Robolectric.buildActivity(type, intent).setup();
    }
}
