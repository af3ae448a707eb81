/*
 * Builds the main screen on a first start with no stored player and checks what it does on its
 * own: one configuration request, the device registration with its User-Agent and host, all the
 * main tiles, the profile dialog opening to ask for a nickname, and a game tile refusing to start
 * a game without one.
 */
package com.welberel.letsdrawit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.welberel.core.PlayerManager;
import com.welberel.letsdrawit.R;
import com.welberel.testing.AppTest;
import com.welberel.testing.Wait;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;
import okhttp3.mockwebserver.RecordedRequest;

public class MainActivityStartTest extends AppTest {

    @Test
    public void firstStartRegistersTheDeviceAndShowsTheMainScreen() {
        // No player is set up first, and setup takes the activity through to resumed.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // The wait comes before any request is read, and by then exactly one configuration list
        // request must have been made.
        Wait.until("device registration", () -> !server.requests("/mobilews/rest/app/register").isEmpty());
        assertEquals(1, server.requests("/mobilews/rest/auth/loadConfigurationList").size());
        RecordedRequest register = server.requests("/mobilews/rest/app/register").get(0);
        String uuid = PlayerManager.getInstance().getPlayer(true).getUUID();
        // The User-Agent starts with the app name and version, then ID= and the player's UUID,
        // then a space.
        assertTrue(register.getHeader("User-Agent"), register.getHeader("User-Agent").startsWith("LetsDrawIt/1.0 ID=" + uuid + " "));
        assertEquals("game-server.example", GameServer.host(register));

        // Every game tile, the cart, the champions tile and the menu are visible on the first
        // screen.
        for (int id : new int[]{R.id.ContGame1, R.id.ContGame2, R.id.ContGame3, R.id.ContGame4, R.id.ContCart, R.id.ContChampions, R.id.ContMenu}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        // no nickname yet: the profile dialog opens by itself
        Wait.until("profile dialog", () -> activity.getSupportFragmentManager().findFragmentByTag("tag_fragment_user") != null
                && activity.getSupportFragmentManager().findFragmentByTag("tag_fragment_user").getFragmentManager().findFragmentByTag("tag_dialog_player_name") != null);
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("tag_fragment_user"));

        // a game tile starts nothing without a nickname
        activity.findViewById(R.id.ContGame1).performClick();
        // Without a nickname the tap only shows the nickname toast, and no activity is started.
        assertEquals(activity.getString(R.string.err_nickname_not_entered), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
