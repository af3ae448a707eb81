/*
 * Each test opens the first game from the main screen and inspects the requests the mock server
 * recorded, to show how joining recovers when the player is rejected. With a stale guest token, a
 * joinRoom using the old token is followed by joinGuestPlayer and a second joinRoom. With an ended
 * account session, login and joinPlayer are repeated. An empty or unreadable joinGuestPlayer
 * answer finishes the game screen with the join-error toast. A 400 answer triggers a second app
 * registration, and the join goes ahead even when that registration fails.
 */
package com.welberel.core;

import static org.junit.Assert.assertEquals;

import com.welberel.core.data.Player;
import com.welberel.letsdrawit.R;
import com.welberel.letsdrawit.drwb.ui.DRWBGameActivity;
import com.welberel.letsdrawit.ui.MainActivity;
import com.welberel.testing.AppTest;
import com.welberel.testing.Wait;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import gameserver.Games;
import okhttp3.mockwebserver.MockResponse;

/** How joining a room recovers when the server no longer knows the player. */
public class GameHelperTest extends AppTest {

    /**
     * Taps the first game tile; started() confirms that DRWBGameActivity was launched, and its
     * controller is not kept.
     */
    private void enterDrawBest(MainActivity main) {
        main.findViewById(R.id.ContGame1).performClick();
        started(main, DRWBGameActivity.class);
    }

    @Test
    public void aStalePlayerTokenJoinsThePlayerAgain() {
        // Lengthens the choosing phase to 60000 ms before the join is awaited.
        Games.choosingMs = 60000;
        MainActivity main = mainScreen("Returner");
        Player player = PlayerManager.getInstance().getPlayer(true);
        // Gives the player an old hash and public id before the game opens, so the first join goes
        // out with them.
        player.setPlayerHash("expired-token");
        player.setPublicId("pub-old");
        enterDrawBest(main);

        // Waits for one type-13 message on the game socket, the point the test treats as the game
        // joined.
        Wait.until("the game joined", () -> server.games.received(13).size() == 1);
        assertEquals("expired-token", server.requests("/mobilews/rest/room/joinRoom").get(0).getHeader("X-Token"));
        assertEquals(1, server.requests("/mobilews/rest/auth/joinGuestPlayer").size());
        // The second joinRoom must carry the hash the player holds now, which is the one stored
        // after joinGuestPlayer answered.
        assertEquals(PlayerManager.getInstance().getPlayer(true).getPlayerHash(), server.requests("/mobilews/rest/room/joinRoom").get(1).getHeader("X-Token"));
    }

    @Test
    public void aSignedInPlayerWhoseSessionEndedLogsInAndJoins() {
        Games.choosingMs = 60000;
        // Builds a registered, signed-in player whose account exists on the mock server, and
        // persists it so the main screen starts from that player.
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
        // Each endpoint is called twice, with the login made once at start-up and once more during
        // the join.
        assertEquals(2, server.requests("/mobilews/rest/auth/joinPlayer").size());
        assertEquals(2, server.requests("/mobilews/rest/auth/login").size());
        // The retried joinPlayer sends, in X-ldia-usr, the account hash set by the new login,
        // which equals the account the server created.
        assertEquals(account, server.requests("/mobilews/rest/auth/joinPlayer").get(1).getHeader("X-ldia-usr"));
    }

    @Test
    public void anEmptyOrUnreadableJoinAnswerKeepsThePlayerAndEndsTheJoinWithAMessage() {
        MainActivity main = mainScreen("Returner");
        Player player = PlayerManager.getInstance().getPlayer(true);
        player.setPlayerHash("expired-token");
        player.setPublicId("pub-old");

        // An empty MockResponse is a 200 with no body, so the guest-join answer contains no
        // readable player.
        server.answers.put("/mobilews/rest/auth/joinGuestPlayer", new MockResponse());
        main.findViewById(R.id.ContGame1).performClick();
        DRWBGameActivity game = started(main, DRWBGameActivity.class).get();
        // The game activity finishes itself when the join cannot complete; the toast is checked
        // after that.
        Wait.until("the join ended", game::isFinishing);
        assertEquals(main.getString(R.string.err_join_game), ShadowToast.getTextOfLatestToast());
        // The unreadable answer must leave the stored hash as it was.
        assertEquals("expired-token", PlayerManager.getInstance().getPlayer(true).getPlayerHash());

        // Clears the recorded toast so the next assertion sees only the second failure's message.
        ShadowToast.reset();
        // A 503 with an HTML body reaches the same failure path through an error status and a body
        // that is not JSON.
        server.answers.put("/mobilews/rest/auth/joinGuestPlayer", new MockResponse().setResponseCode(503).setBody("<html>down</html>"));
        main.findViewById(R.id.ContGame1).performClick();
        DRWBGameActivity again = started(main, DRWBGameActivity.class).get();
        Wait.until("the second join ended", again::isFinishing);
        assertEquals(main.getString(R.string.err_join_game), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRefusedJoinRegistersThePlayerAgainAndJoinsWhateverTheRegistrationAnswers() {
        Games.choosingMs = 60000;
        MainActivity main = mainScreen("Newcomer");
        // Waits for the start-up registration first, so the overrides below answer only the later
        // calls.
        Wait.until("the registration at start", () -> server.requests("/mobilews/rest/app/register").size() == 1);

        // From here on, the mock server answers joinGuestPlayer with 400 and an error body, and
        // answers register with 503.
        server.answers.put("/mobilews/rest/auth/joinGuestPlayer", new MockResponse().setResponseCode(400).setBody("{\"errorCode\":2001}"));
        server.answers.put("/mobilews/rest/app/register", new MockResponse().setResponseCode(503).setBody("<html>down</html>"));
        enterDrawBest(main);

        Wait.until("the game joined", () -> server.games.received(13).size() == 1);
        // After the refusal the app registers again, and it repeats joinGuestPlayer even though
        // the registration failed, giving two calls to each endpoint.
        assertEquals(2, server.requests("/mobilews/rest/app/register").size());
        assertEquals(2, server.requests("/mobilews/rest/auth/joinGuestPlayer").size());
    }
}
