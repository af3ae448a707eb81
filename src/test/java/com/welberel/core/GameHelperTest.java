package com.welberel.core;

import static org.junit.Assert.assertEquals;

import com.welberel.core.data.Player;
import com.welberel.letsdrawit.R;
import com.welberel.letsdrawit.drwb.ui.DRWBGameActivity;
import com.welberel.letsdrawit.ui.MainActivity;
import com.welberel.testing.AppTest;
import com.welberel.testing.Wait;

import org.junit.Test;

import gameserver.Games;

/** How joining a room recovers when the server no longer knows the player. */
public class GameHelperTest extends AppTest {

    private void enterDrawBest(MainActivity main) {
        main.findViewById(R.id.ContGame1).performClick();
        started(main, DRWBGameActivity.class);
    }

    @Test
    public void aStalePlayerTokenJoinsThePlayerAgain() {
        Games.choosingMs = 60000;
        MainActivity main = mainScreen("Returner");
        Player player = PlayerManager.getInstance().getPlayer(true);
        player.setPlayerHash("expired-token");
        player.setPublicId("pub-old");
        enterDrawBest(main);

        Wait.until("the game joined", () -> server.games.received(13).size() == 1);
        assertEquals("expired-token", server.requests("/mobilews/rest/room/joinRoom").get(0).getHeader("X-Token"));
        assertEquals(1, server.requests("/mobilews/rest/auth/joinGuestPlayer").size());
        assertEquals(PlayerManager.getInstance().getPlayer(true).getPlayerHash(), server.requests("/mobilews/rest/room/joinRoom").get(1).getHeader("X-Token"));
    }

    @Test
    public void aSignedInPlayerWhoseSessionEndedLogsInAndJoins() {
        Games.choosingMs = 60000;
        PlayerManager.getInstance().createPlayer();
        Player player = PlayerManager.getInstance().getPlayer(true);
        String account = server.addAccount("Member", "token", player.getUUID());
        player.setNickname("Member");
        player.setRegistered(true);
        player.setSignedInReg(true);
        player.setServerUserAccountId(account);
        PlayerManager.getInstance().persist();
        MainActivity main = mainScreen(null);
        // only the answered login sets the account hash, after the account id
        Wait.until("the login at start answered", () -> account.equals(PlayerManager.getInstance().getPlayer(true).getServerUserAccountHash()));
        // the session ends on the server
        PlayerManager.getInstance().getPlayer(true).setServerUserAccountId("ended-session");
        enterDrawBest(main);

        Wait.until("the game joined", () -> server.games.received(13).size() == 1);
        assertEquals(2, server.requests("/mobilews/rest/auth/joinPlayer").size());
        assertEquals(2, server.requests("/mobilews/rest/auth/login").size());
        assertEquals(account, server.requests("/mobilews/rest/auth/joinPlayer").get(1).getHeader("X-ldia-usr"));
    }
}
