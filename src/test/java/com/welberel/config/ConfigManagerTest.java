package com.welberel.config;

import static org.junit.Assert.assertEquals;

import com.welberel.letsdrawit.ui.MainActivity;
import com.welberel.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Test
    public void withTheServerDownTheBundledListGivesEveryGameItsServer() {
        Robolectric.buildActivity(MainActivity.class).setup();
        Wait.idle(500);

        assertEquals(4, ConfigManager.getInstance().getValues().size());
        assertEquals("https://best.game-server.example", new AbstractGameConfig("LetsDrawItBest").getServerConfigValues().getServer(ConfigValues.SERVER_PROTOCOL_HTTPS));
        assertEquals("wss://copy.game-server.example", new AbstractGameConfig("LetsDrawItCopy").getServerConfigValues().getServer(ConfigValues.SERVER_PROTOCOL_WSS));
        assertEquals("https://game-server.example", new AbstractGameConfig("LetsDrawIt").getServerConfigValues().getAccountServer());
        assertEquals("howto-default", new AbstractGameConfig("HowToDraw").getServerConfigValues().getDefaultRoom());
    }
}
