/*
 * Plays one round of the copy-drawing game against the mock server. The player picks one of three
 * pictures and draws over it on the pad, rates the opponent's drawing by swiping, and reaches the
 * best-drawings list. Each step waits for the dialog or message it needs, with fragment() treating
 * a fragment that has no view yet as absent. The messages the server received, grouped by type,
 * confirm what the app sent.
 */
package com.welberel.letsdrawit.drwbcpy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.welberel.letsdrawit.R;
import com.welberel.letsdrawit.drwbcpy.ui.DRWBCPYGameActivity;
import com.welberel.letsdrawit.ui.MainActivity;
import com.welberel.testing.AppTest;
import com.welberel.testing.Draw;
import com.welberel.testing.Wait;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import gameserver.Games;

public class DRWBCPYGameTest extends AppTest {

    private DRWBCPYGameActivity game;

    private Fragment fragment(String tag) {
        Fragment f = game.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.getView() != null ? f : null;
    }

    @Test
    public void aRoundFromChoosingAPictureToTheBestDrawings() {
        // Choosing and finishing are long so they do not expire during the test; running and
        // rating are short so the round reaches rating and the best drawings while the test waits.
        Games.choosingMs = 60000;
        Games.runningMs = 4000;
        Games.ratingMs = 3000;
        Games.finishingMs = 60000;
        MainActivity main = mainScreen("Copier");
        // The third game tile starts DRWBCPYGameActivity, as started() confirms.
        main.findViewById(R.id.ContGame3).performClick();
        ActivityController<DRWBCPYGameActivity> controller = started(main, DRWBCPYGameActivity.class);
        game = controller.get();

        Wait.until("the picture choice", () -> fragment("tag_dialog_choose_picture") != null);
        // the player leaves the app for a moment and comes back to the picture choice
        controller.pause().stop().restart().resume();
        Wait.until("the picture choice again", () -> fragment("tag_dialog_choose_picture") != null);
        LinearLayout pictures = fragment("tag_dialog_choose_picture").getView().findViewById(com.welberel.letsdrawlib.R.id.ContPictures);
        // Three pictures are offered, and at least three requests under /datad must arrive before
        // one is tapped.
        assertEquals(3, pictures.getChildCount());
        Wait.until("the pictures shown", () -> server.requests("/datad").size() >= 3);
        // Each picture must lie inside the window, so the dialog cuts none of them off.
        Wait.until("each picture inside the dialog", () -> insideTheWindow(pictures.getChildAt(0))
                && insideTheWindow(pictures.getChildAt(1)) && insideTheWindow(pictures.getChildAt(2)));
        pictures.getChildAt(1).performClick();
        Wait.until("the picture sent", () -> server.games.received(17).size() == 1);
        // Tapping the second picture sends "boat" as the word in the type-17 message.
        assertEquals("boat", server.games.received(17).get(0).get("word").getAsString());

        // the picture lies behind the pad
        View pad = game.findViewById(R.id.signature_pad);
        Wait.until("the picture behind the pad", () -> pad.isEnabled() && pad.getBackground() != null);
        // The background is drawn at alpha 125 on Drawable's 0 to 255 scale.
        assertEquals(125, pad.getBackground().getAlpha());
        // One stroke yields exactly one type-103 message.
        Draw.stroke(pad, 20, 100, 50);
        Wait.until("the stroke sent", () -> server.games.received(103).size() == 1);

        Wait.until("the drawings to rate", () -> fragment("tag_dialog_game_over") != null
                && ((DialogFragment) fragment("tag_dialog_game_over")).getChildFragmentManager().findFragmentByTag("tag_fragment_rate_drawings") != null);
        Fragment rate = ((DialogFragment) fragment("tag_dialog_game_over")).getChildFragmentManager().findFragmentByTag("tag_fragment_rate_drawings");
        // a swipe to the left rates the drawing down
        Draw.swipe(rate.getView().findViewById(com.welberel.letsdrawlib.R.id.ContDrawing), 250, 20, 100);
        Wait.until("the rating sent", () -> server.games.received(83).size() == 1);
        // The left swipe is sent as rating 5.
        assertEquals(5, server.games.received(83).get(0).get("rating").getAsInt());

        // Every lookup is null-checked because the fragment, its view and the list's adapter
        // appear at different times.
        Wait.until("the best drawings", () -> {
            Fragment best = ((DialogFragment) fragment("tag_dialog_game_over")).getChildFragmentManager().findFragmentByTag("tag_fragment_best_drawings");
            ListView list = best == null || best.getView() == null ? null : best.getView().findViewById(com.welberel.letsdrawlib.R.id.List);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == 2;
        });
        // The opponent's SVG path is built the same way as in the draw-game test: the first join's
        // srcGame followed by -robot.
        assertNotNull(server.requests("/drawing/" + server.games.received(13).get(0).get("srcGame").getAsString() + "-robot.svg"));
    }
}
