/*
 * Tests the player-name dialog, which opens under the fragment tagged tag_fragment_user, by
 * setting its views and clicking them, then checking the screen, the stored Player and the
 * requests recorded by the server inherited from AppTest. The dialog(), error() and ok() helpers
 * find the dialog again on each call, so they keep working after it closes and reopens. A guest's
 * nickname stays on the device and sends no account update. A signed-in player's edits go to the
 * account endpoints, and the avatar and gender radio follow the avatar in the account answers.
 */
package com.welberel.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.welberel.core.PlayerManager;
import com.welberel.core.data.Player;
import com.welberel.enums.EnumAvatar;
import com.welberel.letsdrawlib.R;
import com.welberel.letsdrawit.ui.MainActivity;
import com.welberel.testing.AppTest;
import com.welberel.testing.Wait;

import org.junit.Test;

import java.util.Map;

import gameserver.GameServer;
import okhttp3.mockwebserver.MockResponse;

public class DialogPlayerTest extends AppTest {

    private MainActivity main;

    /**
     * Follows two tag lookups: the user fragment, then the dialog in that fragment's parent
     * manager. Returns null when either fragment is missing or the dialog has no view, which the
     * Wait.until conditions treat as the dialog being closed.
     */
    private View dialog() {
        Fragment user = main.getSupportFragmentManager().findFragmentByTag("tag_fragment_user");
        Fragment dialog = user == null ? null : user.getParentFragmentManager().findFragmentByTag("tag_dialog_player_name");
        return dialog == null ? null : dialog.getView();
    }

    /**
     * Returns the ErrMessage text only while that view is visible, otherwise null, so comparing it
     * with a string also proves the error is shown. It calls dialog() without a null check, so it
     * must only run while the dialog is open.
     */
    private String error() {
        TextView err = dialog().findViewById(R.id.ErrMessage);
        return err.getVisibility() == View.VISIBLE ? err.getText().toString() : null;
    }

    /**
     * Calls dialog() again for the click rather than keeping the first view, so each step acts on
     * whatever dialog is current.
     */
    private void ok(String nickname) {
        ((EditText) dialog().findViewById(R.id.EditNickname)).setText(nickname);
        dialog().findViewById(R.id.ButtonOK).performClick();
    }

    @Test
    public void aGuestSetsANicknameKeptOnTheDevice() {
        main = mainScreen(null);
        // Waits until the dialog exists and its TextMessage shows the sign-in panel text.
        Wait.until("the sign-in panel", () -> dialog() != null && main.getString(R.string.t_login_panel_name)
                .equals(((TextView) dialog().findViewById(R.id.TextMessage)).getText().toString()));
        Wait.idle(600); // the button takes no second tap within 500 ms of the clock's start
        // Skipping sign-in with ButtonLater must reveal the ContPlayerInfo fields that ok() fills
        // in.
        dialog().findViewById(R.id.ButtonLater).performClick();
        assertEquals(View.VISIBLE, dialog().findViewById(R.id.ContPlayerInfo).getVisibility());

        // The two-letter name "ab" is refused: err_nickname is shown and the dialog stays open for
        // the next try.
        ok("ab");
        assertEquals(main.getString(R.string.err_nickname), error());

        // The padded " Painter " is expected back trimmed, as "Painter", on screen and in the
        // stored player.
        ok(" Painter ");
        Wait.until("the dialog closed", () -> dialog() == null);
        assertEquals("Painter", ((TextView) main.findViewById(R.id.TextPlayerName)).getText().toString());
        Player saved = PlayerManager.getInstance().getPlayer(true);
        assertEquals("Painter", saved.getNickname());
        // A nickname saved by a guest does not make the player signed in, so no update request is
        // expected.
        assertFalse(saved.isSignedInReg());
        assertEquals(0, server.requests("/mobilews/rest/account/update").size());
    }

    /** A player of this device signed in to the account Mel; returns the account's id. */
    private String signedInMel() {
        PlayerManager.getInstance().createPlayer();
        Player player = PlayerManager.getInstance().getPlayer(true);
        // Creates an account named Mel on the server, bound to this device's player UUID. The
        // returned id becomes the player's serverUserAccountId.
        String account = server.addAccount("Mel", "token-2", player.getUUID());
        player.setNickname("Mel");
        player.setRegistered(true);
        player.setSignedInReg(true);
        player.setServerUserAccountId(account);
        // Persists the player before mainScreen starts the activity, so the app begins with Mel
        // signed in.
        PlayerManager.getInstance().persist();
        return account;
    }

    @Test
    public void aSignedInPlayerUpdatesTheAccountUnlessTheNicknameIsTaken() {
        // Creates an account that no device is bound to, only so that the name "Taken" is already
        // in use.
        server.addAccount("Taken", "token-1", null);
        String account = signedInMel();
        main = mainScreen(null);
        Wait.until("the login at start", () -> server.requests("/mobilews/rest/auth/login").size() == 1);

        main.findViewById(R.id.TextPlayerName).performClick();
        // Tapping the player name opens the dialog and makes exactly one account/info request. The
        // next line checks that this request carries the account id in the X-ldia-usr header.
        Wait.until("the account info", () -> dialog() != null && server.requests("/mobilews/rest/account/info").size() == 1);
        assertEquals(account, server.requests("/mobilews/rest/account/info").get(0).getHeader("X-ldia-usr"));

        // another avatar needs premium
        dialog().findViewById(R.id.ImgLeftArrow).performClick();
        // Choosing another avatar on a non-premium account shows the error at once. Pressing OK
        // with it selected leaves the same error, so the dialog does not close.
        assertEquals(main.getString(R.string.err_avatar_only_in_premium), error());
        ok("Mel");
        assertEquals(main.getString(R.string.err_avatar_only_in_premium), error());
        Wait.idle(1000);
        // Returns to the account's own avatar, so the later update sends the avatar the player
        // already has.
        dialog().findViewById(R.id.ImgRightArrow).performClick();

        ok("Taken");
        // The refusal arrives after the server answers, so the test waits instead of asserting at
        // once.
        Wait.until("the nickname refused", () -> main.getString(R.string.err_nickname_exists).equals(error()));

        ((CheckBox) dialog().findViewById(R.id.ChckPublicDrawings)).setChecked(false);
        ok("Mia");
        Wait.until("the dialog closed", () -> dialog() == null);
        // get(1) reads the second recorded update request, which is expected to be the one for
        // Mia, sent after the refused "Taken" attempt.
        Map<String, String> update = GameServer.params(server.requests("/mobilews/rest/account/update").get(1));
        assertEquals("Mia", update.get("username"));
        // With ChckPublicDrawings unchecked, the request carries privacy setting 2, while the
        // account answers built by account() carry 1.
        assertEquals("2", update.get("idCatPrivacySettings"));
        assertEquals("Mia", ((TextView) main.findViewById(R.id.TextPlayerName)).getText().toString());
        assertEquals("Mia", PlayerManager.getInstance().getPlayer(true).getNickname());
        assertEquals(PlayerManager.getInstance().getPlayer(true).getAvatar().getId(), update.get("avatar"));
    }

    /**
     * Builds a login or info answer for the account: its id goes in the X-ldia-usr header and in
     * usrHash, the name is Mel, the avatar id is the one given and the privacy setting is 1.
     */
    private static MockResponse account(String id, String avatar) {
        return new MockResponse().setHeader("X-ldia-usr", id)
                .setBody("{\"username\":\"Mel\",\"avatar\":\"" + avatar + "\",\"idCatPrivacySettings\":1,\"usrHash\":\"" + id + "\"}");
    }

    private boolean checked(int radio) {
        // Returns false while the dialog is closed, so Wait.until can poll it before the dialog
        // appears.
        return dialog() != null && ((RadioButton) dialog().findViewById(radio)).isChecked();
    }

    @Test
    public void theAccountsAvatarShowsWithItsGender() {
        String account = signedInMel();
        server.answers.put("/mobilews/rest/auth/login", account(account, EnumAvatar.M_13.getId()));
        main = mainScreen(null);
        // The login answer at start makes M_13 the player's avatar, before any dialog opens.
        Wait.until("the login at start", () -> PlayerManager.getInstance().getPlayer(true).getAvatar() == EnumAvatar.M_13);

        // a man's avatar far down his list, then a woman's from the account
        server.answers.put("/mobilews/rest/account/info", account(account, EnumAvatar.W_5.getId()));
        main.findViewById(R.id.TextPlayerName).performClick();
        // The W_5 avatar from the info answer must both replace M_13 and check the female radio.
        Wait.until("the woman's avatar", () -> checked(R.id.RadioFemale) && PlayerManager.getInstance().getPlayer(true).getAvatar() == EnumAvatar.W_5);
        Fragment user = main.getSupportFragmentManager().findFragmentByTag("tag_fragment_user");
        ((DialogFragment) user.getParentFragmentManager().findFragmentByTag("tag_dialog_player_name")).dismiss();
        Wait.until("the dialog closed", () -> dialog() == null);

        // and back to a man's
        server.answers.put("/mobilews/rest/account/info", account(account, EnumAvatar.M_5.getId()));
        main.findViewById(R.id.TextPlayerName).performClick();
        Wait.until("the man's avatar", () -> PlayerManager.getInstance().getPlayer(true).getAvatar() == EnumAvatar.M_5 && dialog() != null);
        // The male radio gets its own wait after the avatar changes, since the two checks may not
        // come true at the same moment.
        Wait.until("the man's radio", () -> checked(R.id.RadioMale));
    }
}
