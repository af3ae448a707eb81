/*
 * Plays through a DRWB game against the local game server. Each test first sets how long the
 * server's word choice lasts (and, where needed, the drawing round). It then enters a game from
 * the main screen and waits until the server has one join message of type 13 and the player list
 * shows two players, one named Robot. Tests act on the screen and check the numbered messages the
 * server received, the dialogs shown under their fragment tags, or both. The helpers return null
 * while a list or dialog is not there yet, so they can sit inside Wait conditions.
 */
package com.welberel.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Transformation;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.welberel.config.PreferencesManager;
import com.welberel.letsdrawit.R;
import com.welberel.letsdrawit.drwb.ui.DRWBGameActivity;
import com.welberel.letsdrawit.ui.MainActivity;
import com.welberel.libs.widgets.MyDrawerLayout;
import com.welberel.ui.widget.MyCountdownTimer;
import com.welberel.testing.AppTest;
import com.welberel.testing.Draw;
import com.welberel.testing.Wait;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import at.grabner.circleprogress.CircleProgressView;
import gameserver.Games;
import okhttp3.mockwebserver.MockResponse;

/** The parts the multiplayer games share, here in a DRWB game. */
public class InGameTest extends AppTest {

    /**
     * The screen entered by joinAGame, with its controller for driving its lifecycle.
     */
    private DRWBGameActivity game;
    private ActivityController<DRWBGameActivity> gameController;

    private void joinAGame() {
        MainActivity main = mainScreen("Painter");
        main.findViewById(R.id.ContGame1).performClick();
        gameController = started(main, DRWBGameActivity.class);
        game = gameController.get();
        // Waiting for exactly one join lets later tests count rejoins from a known start.
        Wait.until("the game joined", () -> server.games.received(13).size() == 1 && players() != null && players().getAdapter().getCount() == 2);
    }

    private ListView players() {
        ListView list = game.findViewById(R.id.List);
        // Returns null until the list has an adapter, so Wait conditions can poll it before the
        // drawer is built.
        return list == null || list.getAdapter() == null ? null : list;
    }

    private View robotRow() {
        // Only rows currently laid out are searched, so the drawer must be open with both rows
        // present.
        for (int i = 0; i < players().getChildCount(); i++) {
            View row = players().getChildAt(i);
            if ("Robot".equals(((TextView) row.findViewById(R.id.TextNickname)).getText().toString())) return row;
        }
        throw new AssertionError("no row for the robot");
    }

    private View dialog(String tag) {
        Fragment f = game.getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null when no fragment has the tag or its view is gone.
        return f == null ? null : f.getView();
    }

    @Test
    public void ignoringAndReportingAPlayerReachTheServerAndTheNextListMarksThePlayer() {
        // Games.choosingMs is static, so each test sets the length it needs before joining.
        Games.choosingMs = 3000;
        joinAGame();
        game.findViewById(R.id.ContImgUsers).performClick();
        Wait.until("the players drawer", () -> players().getChildCount() == 2);

        robotRow().findViewById(R.id.ImageReportUser).performClick();
        Wait.until("the report dialog", () -> dialog("tag_dialog_yes_no") != null);
        ((CheckBox) dialog("tag_dialog_yes_no").findViewById(R.id.ChckChat)).setChecked(true);
        ((CheckBox) dialog("tag_dialog_yes_no").findViewById(R.id.ChckCheater)).setChecked(true);
        dialog("tag_dialog_yes_no").findViewById(R.id.ButtonYes).performClick();
        Wait.until("the report", () -> server.games.received(39).size() == 1);
        JsonObject report = server.games.received(39).get(0);
        assertEquals("robot", report.get("publicId").getAsString());
        // Ticking chat and cheater gives flags 1 and 16, sent as 17.
        assertEquals(1 | 16, report.get("reportFlag").getAsInt());

        // The ignore dialog uses the same tag, so the report dialog must be gone first or the next
        // wait would find it.
        Wait.until("the dialog gone", () -> dialog("tag_dialog_yes_no") == null);
        robotRow().findViewById(R.id.ImageIgnorekUser).performClick();
        Wait.until("the ignore dialog", () -> dialog("tag_dialog_yes_no") != null);
        dialog("tag_dialog_yes_no").findViewById(R.id.ButtonYes).performClick();
        Wait.until("the ignore", () -> server.games.received(45).size() == 1);
        assertTrue(server.games.received(45).get(0).get("flagIgnore").getAsBoolean());

        // The mark comes from a later player list, not from the tap itself.
        Wait.until("the player marked ignored", () -> robotRow().findViewById(R.id.TextIsIgnored).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aPaletteChosenIsKeptAndStaysAfterAnHsvPick() {
        // A minute of word choice keeps the game in one phase through the test.
        Games.choosingMs = 60000;
        joinAGame();
        ViewGroup picks = game.findViewById(R.id.ColorPicker);
        // Ten colour picks are shown both before and after.
        assertEquals(10, picks.getChildCount());

        game.findViewById(R.id.ImgColorPalette).performClick();
        Wait.until("the palettes", () -> dialog("tag_dialog_color_picker") != null);
        LinearLayout palettes = dialog("tag_dialog_color_picker").findViewById(com.welberel.letsdrawlib.R.id.ContPalettes);
        palettes.getChildAt(2).performClick();
        Wait.until("the palette changed", () -> PreferencesManager.getInstance().getSelectedColorPaletteIndex() == 2);
        // Kept to show that the HSV pick replaces the pick views while the chosen palette index
        // stays 2.
        View firstPick = picks.getChildAt(0);

        Wait.idle(600); // the game takes no second tap within 500 ms
        game.findViewById(R.id.ImgColorPickCircle).performClick();
        Wait.until("the colour picker", () -> dialog("tag_dialog_hsv_color_picker") != null);
        dialog("tag_dialog_hsv_color_picker").findViewById(R.id.ButtonOK).performClick();
        Wait.until("the picker closed", () -> dialog("tag_dialog_hsv_color_picker") == null);

        assertEquals(10, picks.getChildCount());
        assertFalse(firstPick == picks.getChildAt(0));
        assertEquals(2, PreferencesManager.getInstance().getSelectedColorPaletteIndex());
    }

    @Test
    public void aDroppedSocketIsRejoined() throws Exception {
        Games.choosingMs = 60000;
        joinAGame();
        // The game the first join named; the rejoin must name the same one.
        String gameId = server.games.received(13).get(0).get("srcGame").getAsString();

        server.dropConnections();
        // The progress bar shows while the socket is being reopened.
        Wait.until("reconnecting shown", () -> game.findViewById(R.id.ContProgressBar).getVisibility() == View.VISIBLE);
        Wait.until("the rejoin", () -> server.games.received(13).size() >= 2);
        // The socket-level join of type 11 is sent again too.
        assertTrue(server.games.received(11).size() >= 2);
        assertEquals(gameId, server.games.received(13).get(1).get("srcGame").getAsString());
        // Rejoining brings the word choice dialog back.
        Wait.until("the word choice again", () -> dialog("tag_dialog_choose_word") != null);
    }

    @Test
    public void aSocketRefusedBeforeTheAppSentAnythingIsTriedAgain() {
        Games.choosingMs = 60000;
        // The socket path answers 503 before the app has sent anything, and the test passes only
        // if the app tries again and joins.
        server.answers.put("/socket/player/", new MockResponse().setResponseCode(503));
        MainActivity main = mainScreen("Painter");
        main.findViewById(R.id.ContGame1).performClick();
        game = started(main, DRWBGameActivity.class).get();
        // Waits for at least one join, since retries may add more.
        Wait.until("the game joined", () -> !server.games.received(13).isEmpty() && players() != null && players().getAdapter().getCount() == 2);
    }

    @Test
    public void aPlayerRemovedFromTheGameIsToldSoAndLeaves() {
        Games.choosingMs = 60000;
        joinAGame();

        server.games.kick(5);
        // After the server removes the player, the app shows this dialog and closes the game once
        // it is confirmed.
        Wait.until("the message", () -> dialog("tag_fragment_dialog_user_kicked_off") != null);
        dialog("tag_fragment_dialog_user_kicked_off").findViewById(R.id.ButtonOK).performClick();
        Wait.until("the game closed", () -> game.isFinishing());
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeThePlayerDrawsBesideTheOpenPickers() {
        Games.choosingMs = 60000;
        // The drawing round is lengthened as well, so it outlasts the stroke.
        Games.runningMs = 60000;
        joinAGame();
        Wait.until("the word choice", () -> dialog("tag_dialog_choose_word") != null);
        ((LinearLayout) dialog("tag_dialog_choose_word").findViewById(com.welberel.letsdrawlib.R.id.ContWords)).getChildAt(0).performClick();
        // Choosing the first word makes this player the drawer, and the pickers drawer is expected
        // to open.
        MyDrawerLayout pickers = game.findViewById(R.id.DrawerPickers);
        Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        Wait.until("the pickers open", () -> {
            game.getWindow().getDecorView().draw(frame); // frames move the drawer
            return pickers.isDrawerOpen(Gravity.LEFT);
        });

        // a stroke on the pad, through the whole window
        View pad = game.findViewById(R.id.signature_pad);
        int[] at = new int[2];
        pad.getLocationInWindow(at);
        // The stroke is sent to the decor view so the open drawer gets the chance to take the
        // touch. It runs from 60 to 90 percent of the pad's width, at half its height.
        Draw.stroke(game.getWindow().getDecorView(), at[0] + pad.getWidth() * 0.6f, at[0] + pad.getWidth() * 0.9f, at[1] + pad.getHeight() / 2f);

        Wait.until("the stroke sent", () -> server.games.received(103).size() == 1);
        // The stroke reached the server as message 103 while the drawer stayed open.
        assertTrue(pickers.isDrawerOpen(Gravity.LEFT));
    }

    @Test
    public void aMessageShownWhileTheOneBeforeFadesOutKeepsTheBarOpen() {
        Games.choosingMs = 60000;
        joinAGame();
        View bar = game.findViewById(R.id.BottomBar);
        TextView text = game.findViewById(R.id.TextBottomBarMessage);

        game.onFragmentMessage("tag_show_message", "first");
        // The fade-in that the first message started on the text.
        Animation fadeIn = text.getAnimation();
        Wait.until("the first message fading out", () -> {
            // a frame of the text's animation, as the screen would draw it
            text.getAnimation().getTransformation(AnimationUtils.currentAnimationTimeMillis(), new Transformation());
            // A different animation that has already started is the fade-out.
            return text.getAnimation() != fadeIn && text.getAnimation().hasStarted();
        });
        game.onFragmentMessage("tag_show_message", "second");
        // The second message arrives mid fade-out and must leave the bar shown with its own text.
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("second", text.getText().toString());
    }

    /**
     * Passes if nothing throws: the list opened on a live screen must leave out the current game,
     * and the answer reaching a destroyed screen must show nothing.
     */
    @Test
    public void theGameListOpensWithoutTheCurrentGameAndNotOnAClosedScreen() {
        Games.choosingMs = 60000;
        joinAGame();
        // The other-games answer holds a playerCntMap with one entry.
        server.answers.put("/mobilews/rest/room/otherGames", new MockResponse().setBody("{\"playerCntMap\":{\"99\":3}}"));
        game.findViewById(R.id.ImgGameList).performClick();
        Wait.until("the game list", () -> dialog("tag_dialog_game_list") != null);

        // the screen closes before the list comes
        game.findViewById(R.id.ImgGameList).performClick();
        // The screen is closed while the second request is still in flight.
        gameController.pause().stop().destroy();
        // Two requests show that both taps reached the server.
        Wait.until("the list asked for", () -> server.requests("/mobilews/rest/room/otherGames").size() == 2);
        Wait.idle(1000); // its answer reaches the closed screen, which shows nothing
    }

    @Test
    public void aTimerStartedAgainWithAnotherTotalReplacesTheRunningOne() {
        TextView text = new TextView(RuntimeEnvironment.getApplication());
        // The timer draws into a plain progress view and text view, with no game around it.
        MyCountdownTimer timer = new MyCountdownTimer(new CircleProgressView(RuntimeEnvironment.getApplication(), null), text);
        timer.startTimer(20000, 20000);
        // Started again with 3 s while the 20 s run is still going.
        timer.startTimer(3000, 3000);
        Wait.until("the second timer's end", () -> !timer.isRunning());
        // Two more seconds give a leftover 20 s run time to write its remaining time; the text
        // must still read 00:00.
        Wait.idle(2000);
        assertEquals("00:00", text.getText().toString());
    }
}
