/*
 * Exercises the dialogs the main screen opens: the champions ranking, the per-game help pages and
 * the app info from the menu. dialog returns the view of the fragment with a given tag, or null
 * while there is none. ranking and row read the ranking list and the text of one row built by its
 * adapter. The ranking test checks that each game's ranking is requested from that game's own
 * host, and the connection test stops the server to get the error toast.
 */
package com.welberel.letsdrawit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.welberel.letsdrawit.R;
import com.welberel.testing.AppTest;
import com.welberel.testing.Menus;
import com.welberel.testing.Wait;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import gameserver.GameServer;

public class MainScreenDialogsTest extends AppTest {

    private MainActivity main;

    /**
     * Null covers both an absent fragment and one whose view is not yet created.
     */
    private View dialog(String tag) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        return f == null ? null : f.getView();
    }

    /**
     * Expects the ranking dialog to be open. The && in each wait checks dialog first, so this is
     * never reached while it is null.
     */
    private ListView ranking() {
        return dialog("tag_dialog_ranking").findViewById(R.id.ListRanking);
    }

    /**
     * Builds a fresh row view for the position, with nothing to recycle, and returns the text of
     * the given child.
     */
    private String row(int position, int id) {
        return ((TextView) ranking().getAdapter().getView(position, null, ranking()).findViewById(id)).getText().toString();
    }

    @Test
    public void theChampionsOfEachGame() {
        main = mainScreen("Fan");
        main.findViewById(R.id.ContChampions).performClick();
        Wait.until("the ranking", () -> dialog("tag_dialog_ranking") != null && ranking().getAdapter() != null && ranking().getAdapter().getCount() == 2);
        // The first ranking is fetched from the guess game's host.
        assertEquals("guess.game-server.example", GameServer.host(server.requests("/mobilews/rest/ranking/rankingInfoList").get(0)));
        assertEquals("Ann", row(0, R.id.TextPlayerName));
        assertEquals("120", row(0, R.id.TextScore));
        assertNotNull(((ImageView) ranking().getAdapter().getView(1, null, ranking()).findViewById(R.id.ImagePlayerCountry)).getDrawable());

        // The draw-best tab makes a second request, to the best host. The wait also requires Cleo
        // so it cannot pass while the first list is still shown.
        dialog("tag_dialog_ranking").findViewById(R.id.TextGameDRWB).performClick();
        Wait.until("the draw-best ranking", () -> server.requests("/mobilews/rest/ranking/rankingInfoList").size() == 2
                && ranking().getAdapter() != null && "Cleo".equals(row(0, R.id.TextPlayerName)));
        assertEquals("best.game-server.example", GameServer.host(server.requests("/mobilews/rest/ranking/rankingInfoList").get(1)));
    }

    @Test
    public void withoutAConnectionTheRankingSaysSo() throws Exception {
        main = mainScreen("Fan");
        // With the server stopped before the tap, the ranking request fails. A fresh server is
        // started at the end of the test.
        server.stop();
        main.findViewById(R.id.ContChampions).performClick();

        Wait.until("the message", () -> main.getString(R.string.err_internet_connectivity).equals(ShadowToast.getTextOfLatestToast()));
        server = GameServer.start();
    }

    @Test
    public void eachGameHasItsHelpPages() {
        main = mainScreen("Fan");
        // Each row holds a help container id and the strings expected in the first and third
        // labels of its page.
        int[][] help = {
                {R.id.ContHelpGame1, R.string.t_hlp_drwb_label_1, R.string.t_hlp_drwb_label_3},
                {R.id.ContHelpGame2, R.string.t_hlp_gnd_label_1, R.string.t_hlp_gnd_label_3},
                {R.id.ContHelpGame3, R.string.t_hlp_drwbcpy_label_1, R.string.t_hlp_drwbcpy_label_3},
                {R.id.ContHelpGame4, R.string.t_hlp_htdrw_label_1, R.string.t_hlp_htdrw_label_3}};
        for (int[] game : help) {
            main.findViewById(game[0]).performClick();
            // Every help page is found under the same tag, so the loop waits for each page to
            // close before the next tap. Otherwise the lookup could still find the previous page.
            Wait.until("the help", () -> dialog("") != null);
            assertEquals(main.getString(game[1]), ((TextView) dialog("").findViewById(R.id.TextHlpLabel1)).getText().toString());
            assertEquals(main.getString(game[2]), ((TextView) dialog("").findViewById(R.id.TextHlpLabel3)).getText().toString());
            assertNotNull(((ImageView) dialog("").findViewById(R.id.ImgHlp2)).getDrawable());
            // A tap on the dialog's view closes it.
            dialog("").performClick();
            Wait.until("the help closed", () -> dialog("") == null);
        }
    }

    @Test
    public void theMenuOpensTheAppInfo() {
        main = mainScreen("Fan");
        main.findViewById(R.id.ContMenu).performClick();
        // The menu entry at index 2 must open the app info, which shows the version.
        Menus.choose(2);
        Wait.until("the app info", () -> dialog("tag_fragment_dialog_app_info") != null);
        assertEquals("Version 1.0", ((TextView) dialog("tag_fragment_dialog_app_info").findViewById(R.id.TextVersion)).getText().toString());
    }
}
