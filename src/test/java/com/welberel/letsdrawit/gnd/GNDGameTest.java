/*
 * Drives the guess-the-drawing game against the test GameServer that AppTest holds in server.
 * enterTheAllRoom goes from the main screen into the All room and checks the room list and join
 * requests, and each test then plays one path. The guesser test follows the robot's drawing, two
 * chat guesses, the guessed dialog, the game-over dialog and a rating. The report test sends a
 * drawing report through the yes/no dialog, and the drawer test takes the draw offer, picks a
 * word, draws a stroke and undoes it. Each test sets the static Games timings before entering the
 * room and reads the outcome from server.requests for REST calls and from server.games.received
 * for numbered game messages.
 */
package com.welberel.letsdrawit.gnd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welberel.letsdrawit.R;
import com.welberel.letsdrawit.gnd.ui.GNDDialogGameOver;
import com.welberel.letsdrawit.gnd.ui.GNDGameActivity;
import com.welberel.letsdrawit.ui.MainActivity;
import com.welberel.testing.AppTest;
import com.welberel.testing.Draw;
import com.welberel.testing.Wait;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import gameserver.GameServer;
import gameserver.Games;

public class GNDGameTest extends AppTest {

    /**
     * Set by enterTheAllRoom, so every test calls that method before it looks up any game view.
     */
    private GNDGameActivity game;

    /** From the lobby's "All" room of the room language into its game, where the robot draws. */
    private void enterTheAllRoom() {
        // The nickname given here is the one the game-over dialog is later expected to show as the
        // winner.
        MainActivity main = mainScreen("Guesser");
        main.findViewById(R.id.ContGame2).performClick();
        // The null check comes before the cast, so the count is never read while the room table is
        // not yet in the layout.
        Wait.until("the room list", () -> main.findViewById(R.id.TableGameRooms) != null
                && ((TableLayout) main.findViewById(R.id.TableGameRooms)).getChildCount() > 0);
        assertEquals("All", ((TextView) main.findViewById(R.id.TextGameRoomAll)).getText().toString());
        // The first room list request must carry lng=en, the language whose All room is then
        // chosen.
        assertEquals("en", GameServer.params(server.requests("/mobilews/rest/room/list").get(0)).get("lng"));
        main.findViewById(R.id.ContGameRoomAll).performClick();
        game = started(main, GNDGameActivity.class).get();
        Wait.until("joining the room", () -> server.requests("/mobilews/rest/room/joinRoom").size() == 1);
        // guess-all-en is the key the All room joins with, and the one join request must carry it.
        assertEquals("guess-all-en", GameServer.params(server.requests("/mobilews/rest/room/joinRoom").get(0)).get("roomUrlKey"));
    }

    /**
     * The text has to be in the field before the click, because the click is what sends it.
     */
    private void send(String text) {
        ((EditText) game.findViewById(R.id.EditMessage)).setText(text);
        game.findViewById(R.id.ContButtonSendMessage).performClick();
    }

    /**
     * A phone-sized screen is forced so that the layout checks on the guess list and the drawing
     * area apply to a phone.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void aRoundAsGuesserToACorrectGuessAndTheGameOver() {
        // The timings are set before entering the room, so the game started there runs with them.
        Games.runningMs = 30000;
        Games.finishingMs = 60000;
        Games.wonMs = 5000;
        enterTheAllRoom();

        ViewGroup drawingArea = game.findViewById(R.id.DrawingArea);
        // The round is under way once the server has received exactly one message numbered 13 and
        // the first child of the drawing area shows a drawable.
        Wait.until("the robot's strokes", () -> server.games.received(13).size() == 1 && drawingArea.getChildCount() > 0
                && ((ImageView) drawingArea.getChildAt(0)).getDrawable() != null);
        // An underscore in the word field is the sign that the hint has been shown.
        Wait.until("the hint", () -> ((TextView) game.findViewById(R.id.TextGuessedWord)).getText().toString().contains("_"));

        // dog is a wrong guess and cat the right one: the list keeps dog as typed, shows the
        // guessed-word notice in place of cat, and the game-over dialog names cat as the word.
        send("dog");
        send("cat");
        ListView guesses = game.findViewById(R.id.ListChat);
        // The adapter is checked first so that the count is never read from a list that has no
        // adapter yet.
        Wait.until("both guesses in the list", () -> guesses.getAdapter() != null && guesses.getAdapter().getCount() == 2);
        // on a phone's screen: the guess list inside the window, below a square drawing area
        assertTrue(insideTheWindow(guesses));
        View area = game.findViewById(R.id.ContDrawingArea);
        // Equal width and height: the drawing area is laid out square.
        assertEquals(area.getWidth(), area.getHeight());
        assertTrue(insideTheWindow(area));
        // Row views are built straight from the adapter with no view to recycle, and the message
        // text sits in the library's TextMessage view.
        assertEquals("dog", ((TextView) guesses.getAdapter().getView(0, null, guesses).findViewById(com.welberel.letsdrawlib.R.id.TextMessage)).getText().toString());
        assertEquals(game.getString(R.string.t_player_guessed_word),
                ((TextView) guesses.getAdapter().getView(1, null, guesses).findViewById(com.welberel.letsdrawlib.R.id.TextMessage)).getText().toString());
        Wait.until("the guessed dialog", () -> game.getSupportFragmentManager().findFragmentByTag("tag_dialog_word_guessed") != null);

        // The game over counts only once the latest dialog Robolectric has seen is a
        // GNDDialogGameOver and it is showing.
        Wait.until("the game over", () -> ShadowDialog.getLatestDialog() instanceof GNDDialogGameOver && ShadowDialog.getLatestDialog().isShowing());
        Dialog over = ShadowDialog.getLatestDialog();
        assertEquals("cat", ((TextView) over.findViewById(R.id.TextGuessedWord)).getText().toString());
        assertEquals("Guesser", ((TextView) over.findViewById(R.id.TextGameOverPlayerWon)).getText().toString());
        // A thumb up must send exactly one message numbered 81 whose rating is 1, and the rating
        // row must be gone afterwards.
        over.findViewById(R.id.ImgThumbUp).performClick();
        Wait.until("the rating", () -> server.games.received(81).size() == 1);
        assertEquals(1, server.games.received(81).get(0).get("rating").getAsInt());
        assertEquals(View.GONE, over.findViewById(R.id.ContRating).getVisibility());
    }

    /**
     * Only runningMs is set, and the report button must become visible while the round runs.
     */
    @Test
    public void reportingTheDrawingSendsAReport() {
        Games.runningMs = 30000;
        enterTheAllRoom();
        Wait.until("the report button", () -> game.findViewById(R.id.ContReportDrawing).getVisibility() == View.VISIBLE);

        game.findViewById(R.id.ContReportDrawing).performClick();
        Wait.until("the report dialog", () -> game.getSupportFragmentManager().findFragmentByTag("tag_dialog_yes_no") != null);
        // Yes is pressed inside the yes/no dialog's own view, found by the library's ButtonYes id.
        game.getSupportFragmentManager().findFragmentByTag("tag_dialog_yes_no").getView().findViewById(com.welberel.letsdrawlib.R.id.ButtonYes).performClick();

        Wait.until("the report", () -> server.games.received(37).size() == 1);
        // Gson's JsonObject.get returns null only for an absent member, because an explicit JSON
        // null comes back as JsonNull, so the report must carry no drawingHash at all.
        assertEquals(null, server.games.received(37).get(0).get("drawingHash"));
    }

    /**
     * A runningMs of 2000 lets the robot's round end quickly, so the game-over dialog with its
     * offer to draw appears within the test.
     */
    @Test
    public void aRoundAsDrawerAfterTheDrawOffer() {
        Games.runningMs = 2000;
        Games.finishingMs = 60000;
        enterTheAllRoom();
        Wait.until("the draw offer", () -> ShadowDialog.getLatestDialog() instanceof GNDDialogGameOver
                && ShadowDialog.getLatestDialog().findViewById(R.id.ButtonWantDraw).getVisibility() == View.VISIBLE);

        ShadowDialog.getLatestDialog().findViewById(R.id.ButtonWantDraw).performClick();
        // Waits for the fragment's view as well, because the word buttons are read from that view
        // next.
        Wait.until("the word choice", () -> game.getSupportFragmentManager().findFragmentByTag("tag_dialog_choose_word") != null
                && game.getSupportFragmentManager().findFragmentByTag("tag_dialog_choose_word").getView() != null);
        Fragment choose = game.getSupportFragmentManager().findFragmentByTag("tag_dialog_choose_word");
        LinearLayout words = choose.getView().findViewById(com.welberel.letsdrawlib.R.id.ContWords);
        // The first word button's text is kept so the test can check both the message that is sent
        // and the word shown to the drawer.
        String word = ((Button) words.getChildAt(0)).getText().toString();
        words.getChildAt(0).performClick();
        // Message 101 carries the chosen word and srcGame, which is the id of the game that the
        // stroke is later checked against.
        Wait.until("the chosen word", () -> server.games.received(101).size() == 1);
        String newGame = server.games.received(101).get(0).get("srcGame").getAsString();
        assertEquals(word, server.games.received(101).get(0).get("word").getAsString());

        View pad = game.findViewById(R.id.signature_pad);
        // Drawing starts only when the pad is visible and the word field shows the chosen word
        // itself.
        Wait.until("drawing", () -> pad.getVisibility() == View.VISIBLE && word.equals(((TextView) game.findViewById(R.id.TextGuessedWord)).getText().toString()));
        // One stroke is drawn and then undone with the remove button, and each action must reach
        // the server once, as messages 103 and 105.
        Draw.stroke(pad, 30, 90, 40);
        game.findViewById(R.id.ButtonRemoveSketchPath).performClick();

        Wait.until("the stroke and the undo", () -> server.games.received(103).size() == 1 && server.games.received(105).size() == 1);
        // The stroke belongs to the game from the word choice, and its SVG path data begins with a
        // move to 30.0,40.0 followed by relative line steps.
        assertEquals(newGame, server.games.received(103).get(0).get("srcGame").getAsString());
        assertTrue(server.games.received(103).get(0).getAsJsonObject("sketchPathData").get("pathData").getAsString().startsWith("M 30.0,40.0 l "));
    }
}
