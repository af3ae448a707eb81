/*
 * Opens the main screen with a view intent carrying a shared room link, and checks which game
 * activity it starts and which room that activity joins. open stores a named player before
 * building the activity. assertJoins matches the game_ident extra and the single joinRoom request
 * against the room key taken from the link path. The tests cover a draw-best link, a copy link and
 * a guess link, the share text of a joined room, a main screen turned behind a game, and a link
 * that starts nothing.
 */
package com.welberel.letsdrawit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.welberel.core.PlayerManager;
import com.welberel.core.data.GameRoomIdent;
import com.welberel.letsdrawit.R;
import com.welberel.letsdrawit.drwb.ui.DRWBGameActivity;
import com.welberel.letsdrawit.drwbcpy.ui.DRWBCPYGameActivity;
import com.welberel.letsdrawit.gnd.ui.GNDGameActivity;
import com.welberel.testing.AppTest;
import com.welberel.testing.Wait;

import org.junit.Test;
import org.robolectric.Robolectric;

import gameserver.GameServer;

public class DeepLinkTest extends AppTest {

    /**
     * The player is created, named and persisted before the activity is built, so the main screen
     * has a nickname from its first start. The controller is kept in mainScreenController so it
     * can be recreated later.
     */
    private MainActivity open(String link) {
        PlayerManager.getInstance().createPlayer();
        PlayerManager.getInstance().getPlayer(true).setNickname("Friend");
        PlayerManager.getInstance().persist();
        mainScreenController = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        return mainScreenController.get();
    }

    /**
     * The room key from the link must appear both as the hash of the game_ident extra and as the
     * roomUrlKey of the one join request.
     */
    private Activity assertJoins(Class<? extends Activity> type, String link, String room) {
        Activity game = started(open(link), type).get();
        GameRoomIdent ident = (GameRoomIdent) game.getIntent().getSerializableExtra("game_ident");
        assertEquals(room, ident.getHash());
        Wait.until("the room joined", () -> server.requests("/mobilews/rest/room/joinRoom").size() == 1);
        assertEquals(room, GameServer.params(server.requests("/mobilews/rest/room/joinRoom").get(0)).get("roomUrlKey"));
        return game;
    }

    @Test
    public void aBestLinkOpensThatDrawBestRoomWhoseLinkItShares() {
        // The trailing Friends segment is not part of the key, so only best-friends is expected as
        // the room.
        Activity game = assertJoins(DRWBGameActivity.class, "https://best.game-server.example/r/best-friends/Friends", "best-friends");
        game.findViewById(R.id.ImgShare).performClick();
        // The share button starts a chooser whose EXTRA_INTENT holds the share intent, and that
        // intent's text must contain the link up to the room key.
        Intent share = shadowOf(game).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = share.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("https://best.game-server.example/r/best-friends/"));
    }

    @Test
    public void aCopyLinkOpensThatCopyRoom() {
        assertJoins(DRWBCPYGameActivity.class, "https://copy.game-server.example/r/copy-friends/Friends", "copy-friends");
    }

    @Test
    public void aGuessLinkOpensThatGameOfTheRoom() {
        // The fragment 2 picks a game within the room: message 11 must ask for gameNo 2.
        assertJoins(GNDGameActivity.class, "https://guess.game-server.example/r/guess-animals-en/en-Animals#2", "guess-animals-en");
        Wait.until("the game asked for", () -> server.games.received(11).size() == 1);
        assertEquals(2, server.games.received(11).get(0).get("gameNo").getAsInt());

        // the main screen turned behind the game neither follows the link again nor shows a game of its own
        MainActivity main = mainScreenController.recreate().get();
        // After recreation nothing new is started, and the game selection stays visible.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ContGameSelection).getVisibility());
    }

    @Test
    public void aMalformedLinkIsIgnored() {
        // Differs from the working guess link in its last segment and in its fragment x. The
        // screen must stay on the game selection without starting anything.
        MainActivity main = open("https://guess.game-server.example/r/guess-animals-en/Animals#x");
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(View.VISIBLE, main.findViewById(R.id.ContGameSelection).getVisibility());
    }
}
