/*
 * Plays rounds of the draw game against the mock game server, driving the real DRWBGameActivity
 * and reading what the server received, grouped by message type. joinTheDefaultRoom sets the phase
 * durations on Games, opens the game from the main screen and waits for the word-choice dialog.
 * The long test then covers a pause and resume, choosing a word, drawing and undoing, rating the
 * opponent's drawing, the best-drawings list and the move to the next game. The other tests cover
 * a chat message and, on a small landscape screen, reporting the drawing to rate instead of rating
 * it.
 */
package com.welberel.letsdrawit.drwb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.welberel.letsdrawit.R;
import com.welberel.letsdrawit.drwb.ui.DRWBGameActivity;
import com.welberel.letsdrawit.ui.MainActivity;
import com.welberel.testing.AppTest;
import com.welberel.testing.Draw;
import com.welberel.testing.Wait;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import gameserver.GameServer;
import gameserver.Games;

public class DRWBGameTest extends AppTest {

    /**
     * Set by joinTheDefaultRoom and read by dialog(), best() and the tests.
     */
    private DRWBGameActivity game;
    private ActivityController<DRWBGameActivity> gameController;

    private DRWBGameActivity joinTheDefaultRoom() {
        // Choosing and finishing last 60000 ms so they do not run out while the test acts; running
        // and rating last 4000 ms so the round moves on within the test's waits.
        Games.choosingMs = 60000;
        Games.runningMs = 4000;
        Games.ratingMs = 4000;
        Games.finishingMs = 60000;
        MainActivity main = mainScreen("Painter");
        main.findViewById(R.id.ContGame1).performClick();
        gameController = started(main, DRWBGameActivity.class);
        game = gameController.get();
        Wait.until("the word choice", () -> dialog("tag_dialog_choose_word") != null);
        return game;
    }

    private Fragment dialog(String tag) {
        Fragment f = game.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment found by tag that has no view yet counts as absent, so callers can call
        // getView() once this returns non-null.
        return f != null && f.getView() != null ? f : null;
    }


    @Test
    public void aRoundFromChoosingAWordToTheBestDrawingsAndTheNextGame() {
        joinTheDefaultRoom();
        // Shortened only after the join, so the finished phase, and with it the move to the next
        // game, falls within the test's waits.
        Games.finishingMs = 6000;
        // The default room is joined by its roomUrlKey.
        assertEquals("best-default", GameServer.params(server.requests("/mobilews/rest/room/joinRoom").get(0)).get("roomUrlKey"));
        // the player leaves the app for a moment and comes back to the word choice
        gameController.pause().stop().restart().resume();
        Wait.until("the word choice again", () -> dialog("tag_dialog_choose_word") != null);

        LinearLayout words = dialog("tag_dialog_choose_word").getView().findViewById(com.welberel.letsdrawlib.R.id.ContWords);
        // Three words are offered; the second one is tapped and its text kept for comparison with
        // what is sent.
        assertEquals(3, words.getChildCount());
        Button second = (Button) words.getChildAt(1);
        String chosen = second.getText().toString();
        second.performClick();
        // The type-17 message carries the chosen word in its word field.
        Wait.until("the word sent", () -> !server.games.received(17).isEmpty());
        assertEquals(chosen, server.games.received(17).get(0).get("word").getAsString());

        // Drawing is possible once the pad is enabled, and at that point the guessed-word text
        // shows the chosen word.
        Wait.until("drawing enabled", () -> game.findViewById(R.id.signature_pad).isEnabled());
        assertEquals(chosen, ((TextView) game.findViewById(R.id.TextGuessedWord)).getText().toString());
        View pad = game.findViewById(R.id.signature_pad);
        // Two strokes followed by one undo: two type-103 messages and one type-105 message whose
        // newSketchPathCount is 2 − 1 = 1.
        Draw.stroke(pad, 20, 140, 50);
        Draw.stroke(pad, 20, 140, 90);
        game.findViewById(R.id.ButtonRemoveSketchPath).performClick();
        Wait.until("strokes and undo sent", () -> server.games.received(103).size() == 2 && server.games.received(105).size() == 1);
        assertEquals(1, server.games.received(105).get(0).get("newSketchPathCount").getAsInt());

        // rating: only the opponent's drawing, loaded from the server
        Wait.until("the drawings to rate", () -> dialog("tag_dialog_game_over") != null
                && ((DialogFragment) dialog("tag_dialog_game_over")).getChildFragmentManager().findFragmentByTag("tag_fragment_rate_drawings") != null);
        // The opponent's drawing is fetched as an SVG from a path built by opponentDrawing().
        Wait.until("the drawing loaded", () -> server.requests("/drawing/" + opponentDrawing() + ".svg").size() == 1);
        Fragment rate = ((DialogFragment) dialog("tag_dialog_game_over")).getChildFragmentManager().findFragmentByTag("tag_fragment_rate_drawings");
        // The counter reads 1/1 because the single drawing to rate is the whole set.
        assertEquals("1/1", ((TextView) rate.getView().findViewById(com.welberel.letsdrawlib.R.id.TextImgCount)).getText().toString());
        // a second tap before the swipe ends rates nothing more
        rate.getView().findViewById(com.welberel.letsdrawlib.R.id.ImgRatingUp).performClick();
        rate.getView().findViewById(com.welberel.letsdrawlib.R.id.ImgRatingUp).performClick();
        // Two taps yield exactly one type-83 message, which names the opponent's drawing with
        // rating 1.
        Wait.until("the rating sent", () -> server.games.received(83).size() == 1);
        JsonObject rating = server.games.received(83).get(0);
        assertEquals(opponentDrawing(), rating.get("drawingHash").getAsString());
        assertEquals(1, rating.get("rating").getAsInt());

        // game over: the best drawings, the opponent's first with its thumb up
        Wait.until("the best drawings", () -> ((DialogFragment) dialog("tag_dialog_game_over")).getChildFragmentManager().findFragmentByTag("tag_fragment_best_drawings") != null
                && best().getAdapter() != null && best().getAdapter().getCount() == 2);
        // getView with a null convertView builds each row fresh from the adapter, so rows can be
        // read without laying out the list.
        View first = best().getAdapter().getView(0, null, best());
        assertEquals("Robot", ((TextView) first.findViewById(com.welberel.letsdrawlib.R.id.TextPlayerName)).getText().toString());
        // The thumb-up count of 1 comes from the rating sent above.
        assertEquals("1", ((TextView) first.findViewById(com.welberel.letsdrawlib.R.id.ThumbUpCnt)).getText().toString());
        View second2 = best().getAdapter().getView(1, null, best());
        assertEquals("Painter", ((TextView) second2.findViewById(com.welberel.letsdrawlib.R.id.TextPlayerName)).getText().toString());

        // FINISHED names the next game: the app confirms it, and its word choice opens
        Wait.until("the next game's word choice", () -> server.games.received(13).size() == 2 && dialog("tag_dialog_choose_word") != null);
        // The two type-13 messages name different srcGame values, so the app moved to a new game
        // rather than joining the same one again.
        assertNotEquals(server.games.received(13).get(0).get("srcGame"), server.games.received(13).get(1).get("srcGame"));
    }

    /**
     * Looks the best-drawings fragment up again on each call, without null checks; callers first
     * wait for the fragment to exist.
     */
    private ListView best() {
        Fragment f = ((DialogFragment) dialog("tag_dialog_game_over")).getChildFragmentManager().findFragmentByTag("tag_fragment_best_drawings");
        return f.getView().findViewById(com.welberel.letsdrawlib.R.id.List);
    }

    private String opponentDrawing() {
        // Appends -robot to the srcGame of the first type-13 message; the rating and report
        // assertions compare against this value.
        return server.games.received(13).get(0).get("srcGame").getAsString() + "-robot";
    }

    @Test
    public void aChatMessageIsSentAndShownToThePlayers() {
        joinTheDefaultRoom();
        EditText message = game.findViewById(R.id.EditMessage);
        message.setText("hello there");
        // The send container's click posts whatever EditMessage holds.
        game.findViewById(R.id.ContButtonSendMessage).performClick();

        // The type-51 message carries the text in msg.
        Wait.until("the chat message sent", () -> server.games.received(51).size() == 1);
        assertEquals("hello there", server.games.received(51).get(0).get("msg").getAsString());
        ListView chat = game.findViewById(R.id.ListChat);
        Wait.until("the chat shown", () -> chat.getAdapter() != null && chat.getAdapter().getCount() == 1);
        View row = chat.getAdapter().getView(0, null, chat);
        // The row shows the sender's nickname followed by a colon and a space, with the text in a
        // separate view.
        assertEquals("Painter: ", ((TextView) row.findViewById(com.welberel.letsdrawlib.R.id.TextNickname)).getText().toString());
        assertEquals("hello there", ((TextView) row.findViewById(com.welberel.letsdrawlib.R.id.TextMessage)).getText().toString());
        // No type-55 message is received for this chat line.
        assertFalse(server.games.received(55).size() > 0);
        // The input field is cleared once the message has been sent.
        assertTrue(message.getText().toString().isEmpty());
    }

    /**
     * The qualifiers describe a 640 by 360 dp landscape xhdpi screen, where the rating controls
     * must still fit inside the window.
     */
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xhdpi")
    public void reportingTheDrawingToRateOnALandscapePhoneEndsTheRating() {
        joinTheDefaultRoom();
        ((LinearLayout) dialog("tag_dialog_choose_word").getView().findViewById(com.welberel.letsdrawlib.R.id.ContWords)).getChildAt(0).performClick();
        // Only a word is chosen and nothing is drawn; the round then runs on to the rating stage
        // by itself.
        Wait.until("the drawings to rate", () -> dialog("tag_dialog_game_over") != null
                && ((DialogFragment) dialog("tag_dialog_game_over")).getChildFragmentManager().findFragmentByTag("tag_fragment_rate_drawings") != null);
        Fragment rate = ((DialogFragment) dialog("tag_dialog_game_over")).getChildFragmentManager().findFragmentByTag("tag_fragment_rate_drawings");
        View report = rate.getView().findViewById(com.welberel.letsdrawlib.R.id.ImageReportUser);
        // Checks that all three controls lie inside the window before the report button is tapped.
        Wait.until("like, dislike and report inside the window", () -> insideTheWindow(report)
                && insideTheWindow(rate.getView().findViewById(com.welberel.letsdrawlib.R.id.ImgRatingUp))
                && insideTheWindow(rate.getView().findViewById(com.welberel.letsdrawlib.R.id.ImgRatingDown)));

        report.performClick();
        Wait.until("the report dialog", () -> dialog("tag_dialog_yes_no") != null);
        ((CheckBox) dialog("tag_dialog_yes_no").getView().findViewById(com.welberel.letsdrawlib.R.id.ChckBlockPlayer)).setChecked(true);
        // Ticking the block box before confirming is what sets flagIgnoreAuthor in the report.
        dialog("tag_dialog_yes_no").getView().findViewById(com.welberel.letsdrawlib.R.id.ButtonYes).performClick();

        // One type-37 report names the opponent's drawing and has flagIgnoreAuthor set to true.
        Wait.until("the report", () -> server.games.received(37).size() == 1);
        assertEquals(opponentDrawing(), server.games.received(37).get(0).get("drawingHash").getAsString());
        assertTrue(server.games.received(37).get(0).get("flagIgnoreAuthor").getAsBoolean());
        // Reporting ends the rating: the finished container shows and no type-83 rating is sent.
        Wait.until("the rating finished", () -> dialog("tag_dialog_game_over").getView().findViewById(R.id.ContRatingFinished).getVisibility() == View.VISIBLE);
        assertEquals(0, server.games.received(83).size());
    }
}
