/*
 * Robolectric tests of the game configuration list. The first starts MainActivity with no test
 * server up and checks that four game configurations are present, each giving a server, account
 * server or default room. The second checks that loadConfigurationFromServer answers its listener
 * both with no server and when the server returns a one-entry list, and that four entries remain
 * after the short answer.
 */
package com.welberel.config;

import static org.junit.Assert.assertEquals;

import com.welberel.core.PlayerManager;
import com.welberel.letsdrawit.ui.MainActivity;
import com.welberel.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import gameserver.GameServer;
import okhttp3.mockwebserver.MockResponse;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Test
    public void withTheServerDownTheBundledListGivesEveryGameItsServer() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // Gives the start-up work time to settle before the configuration is read.
        Wait.idle(500);

        // Four entries, matching the four game names checked below.
        assertEquals(4, ConfigManager.getInstance().getValues().size());
        assertEquals("https://best.game-server.example", new AbstractGameConfig("LetsDrawItBest").getServerConfigValues().getServer(ConfigValues.SERVER_PROTOCOL_HTTPS));
        assertEquals("wss://copy.game-server.example", new AbstractGameConfig("LetsDrawItCopy").getServerConfigValues().getServer(ConfigValues.SERVER_PROTOCOL_WSS));
        assertEquals("https://game-server.example", new AbstractGameConfig("LetsDrawIt").getServerConfigValues().getAccountServer());
        assertEquals("howto-default", new AbstractGameConfig("HowToDraw").getServerConfigValues().getDefaultRoom());
    }

    @Test
    public void withNoServerOrAShortListTheLoaderAnswersAndKeepsTheListItHas() throws Exception {
        // A player must exist, because getPlayer(true) is passed to the loader.
        PlayerManager.getInstance().createPlayer();
        List<Boolean> answers = new ArrayList<>();
        // Each answer from the loader appends one Boolean, so the list's size counts the answers.
        ConfigManager.getInstance().setOnConfigLoadedListener(answers::add);
        ConfigManager.getInstance().loadConfigurationFromServer(RuntimeEnvironment.getApplication(), PlayerManager.getInstance().getPlayer(true));
        // The first load runs before the test server is started.
        Wait.until("the answer without a server", () -> answers.size() == 1);

        GameServer server = GameServer.start();
        try {
            // The answer names only LetsDrawIt, one entry against the four already held.
            server.answers.put("/mobilews/rest/auth/loadConfigurationList", new MockResponse().setBody("[{\"appName\":\"LetsDrawIt\"}]"));
            ConfigManager.getInstance().loadConfigurationFromServer(RuntimeEnvironment.getApplication(), PlayerManager.getInstance().getPlayer(true));
            Wait.until("the answer to a short list", () -> answers.size() == 2);
            // Still four entries after the short answer.
            assertEquals(4, ConfigManager.getInstance().getValues().size());
        } finally {
            // The finally block stops the server even when an assertion fails, so it does not
            // carry over to later tests.
            server.stop();
        }
    }
}
