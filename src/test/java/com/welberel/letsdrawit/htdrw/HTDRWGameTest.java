/*
 * Covers the how-to-draw game reached from the main screen's fourth tile: a table of drawings, a
 * search box that refilters it through the server, and a player that animates a chosen drawing
 * stroke by stroke. cells counts the drawings shown across the rows of the table, and openTheList
 * waits until there are three, the unfiltered list. The failure tests either stop the server and
 * start a new one before they end, or put an error response for one path into server.answers.
 */
package com.welberel.letsdrawit.htdrw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.welberel.letsdrawit.R;
import com.welberel.letsdrawit.htdrw.ui.HTDRWGameActivity;
import com.welberel.letsdrawit.ui.MainActivity;
import com.welberel.testing.AppTest;
import com.welberel.testing.Wait;
import com.welberel.ui.widget.svg.signaturepad.SignaturePad;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import gameserver.GameServer;
import okhttp3.mockwebserver.MockResponse;

public class HTDRWGameTest extends AppTest {

    private MainActivity main;

    /**
     * Sums the cells of every row. A missing table counts as zero, and it is checked in the loop
     * condition so it is never dereferenced.
     */
    private int cells() {
        TableLayout table = main.findViewById(R.id.TableDrawings);
        int cells = 0;
        for (int i = 0; table != null && i < table.getChildCount(); i++) cells += ((TableRow) table.getChildAt(i)).getChildCount();
        return cells;
    }

    private void openTheList() {
        main = mainScreen("Learner");
        main.findViewById(R.id.ContGame4).performClick();
        Wait.until("the drawing list", () -> cells() == 3);
    }

    @Test
    public void theDrawingListAndItsSearch() {
        openTheList();
        // The one request for howto-car's drawing data shows that thumbnail loading has begun.
        Wait.until("the thumbnails", () -> server.requests("/mobilews/rest/howto/drawingData/howto-car").size() == 1);

        ((EditText) main.findViewById(R.id.EditSearch)).setText("ca");
        // Typing ca sends a second drawingList request with startsWith=ca, which leaves two cells,
        // and the not-found text stays hidden.
        Wait.until("the search", () -> server.requests("/mobilews/rest/howto/drawingList").size() == 2 && cells() == 2);
        assertEquals("ca", GameServer.params(server.requests("/mobilews/rest/howto/drawingList").get(1)).get("startsWith"));
        assertEquals(View.GONE, main.findViewById(R.id.TextViewNotFound).getVisibility());

        ((EditText) main.findViewById(R.id.EditSearch)).setText("zebra");
        // A search that matches nothing shows the not-found text and leaves the table empty.
        Wait.until("nothing found", () -> main.findViewById(R.id.TextViewNotFound).getVisibility() == View.VISIBLE);
        assertEquals(0, cells());
    }

    @Test
    public void aFailedLoadReturnsToTheGameSelection() throws Exception {
        main = mainScreen("Learner");
        // The server is stopped before the tile is tapped, so the list load fails. The screen
        // falls back to the game selection, hides the fragment container and shows a connectivity
        // toast.
        server.stop();
        main.findViewById(R.id.ContGame4).performClick();

        Wait.until("back at the game selection", () -> main.findViewById(R.id.ContGameSelection).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.ContFragmentMain).getVisibility() == View.GONE);
        assertEquals(main.getString(R.string.err_internet_connectivity), ShadowToast.getTextOfLatestToast());
        server = GameServer.start();
    }

    /**
     * A phone-sized screen, so the play button has to fit inside the window.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aDrawingPlayedToItsEndWithThePenFollowingTheStrokes() {
        openTheList();
        TableRow row = (TableRow) ((TableLayout) main.findViewById(R.id.TableDrawings)).getChildAt(0);
        View cat = row.getChildAt(0);
        assertEquals("CAT", ((TextView) cat.findViewById(R.id.TextDrawingName)).getText().toString());
        cat.performClick();
        HTDRWGameActivity game = started(main, HTDRWGameActivity.class).get();

        View play = game.findViewById(R.id.ButtonPlay);
        // Play becomes enabled once the drawing has loaded.
        Wait.until("the drawing loaded", play::isEnabled);
        assertTrue(insideTheWindow(play));
        SignaturePad pad = game.findViewById(R.id.signature_pad);
        play.performClick();
        // the player pauses where the pen changes, with the pen of the first stroke
        Wait.until("the first stroke", () -> pad.getPenColor() == Color.BLACK);
        // After a 600 ms idle, a second press goes on to the next stroke, whose pen is #FF9800.
        Wait.idle(600);
        play.performClick();
        Wait.until("the second stroke", () -> pad.getPenColor() == Color.parseColor("#FF9800"));
        // The seek bar at 100 marks the end of the animation. Playing a drawing sends no game
        // message to the server.
        Wait.until("the end", () -> ((SeekBar) game.findViewById(R.id.SeekBarAnim)).getProgress() == 100);
        assertEquals(0, server.games.received.size());
    }

    /**
     * First, a 500 answer for the cat's data must give the server-connectivity toast. Then a 500
     * that arrives only after two seconds is still pending when the game activity is recreated,
     * and the new instance must still end with the drawing loaded.
     */
    @Test
    public void aDrawingThatFailsToLoadSaysSoAndOneTurnedBeforeItLoadedIsFetchedAgain() {
        openTheList();
        String drawing = "/mobilews/rest/howto/drawingData/howto-cat";
        // Waiting for the first fetch of the cat's data keeps the thumbnail load from picking up
        // the error answers set next for the same path.
        Wait.until("the thumbnails", () -> server.requests(drawing).size() == 1);
        View cat = ((TableRow) ((TableLayout) main.findViewById(R.id.TableDrawings)).getChildAt(0)).getChildAt(0);

        server.answers.put(drawing, new MockResponse().setResponseCode(500));
        cat.performClick();
        started(main, HTDRWGameActivity.class);
        Wait.until("the message", () -> main.getString(R.string.err_server_connectivity).equals(ShadowToast.getTextOfLatestToast()));

        // the answer is slow, and the screen turns before it comes
        server.answers.put(drawing, new MockResponse().setResponseCode(500).setHeadersDelay(2, TimeUnit.SECONDS));
        cat.performClick();
        ActivityController<HTDRWGameActivity> game = started(main, HTDRWGameActivity.class);
        game.recreate();
        Wait.until("the drawing loaded", () -> game.get().findViewById(R.id.ButtonPlay).isEnabled());
    }
}
