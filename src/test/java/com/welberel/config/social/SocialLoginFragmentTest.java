/*
 * Base class for sign-in scenarios. A subclass calls signIn with a provider's button id and the
 * Intent that provider's sign-in screen would return. It then calls assertSignedIn to check what
 * reached the registration endpoint and what the profile dialog and stored player show afterwards.
 * Both helpers reach the dialog through dialog(), which returns null while any link in the chain
 * is missing, so waits can poll it from the start.
 */
package com.welberel.config.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.welberel.core.PlayerManager;
import com.welberel.core.data.Player;
import com.welberel.letsdrawlib.R;
import com.welberel.letsdrawit.ui.MainActivity;
import com.welberel.testing.AppTest;
import com.welberel.testing.Wait;

import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

import gameserver.GameServer;

/** Signing in from the profile dialog; one class a scenario, since the app keeps its player in static state. */
public abstract class SocialLoginFragmentTest extends AppTest {

    protected MainActivity main;

    /**
     * Looks the dialog up in the user fragment's parent manager, not in the activity's own
     * manager. Returns null when the user fragment is absent, when the dialog is absent, or when
     * the dialog has no view yet.
     */
    protected View dialog() {
        Fragment user = main.getSupportFragmentManager().findFragmentByTag("tag_fragment_user");
        Fragment dialog = user == null ? null : user.getParentFragmentManager().findFragmentByTag("tag_dialog_player_name");
        return dialog == null ? null : dialog.getView();
    }

    /** Taps a provider's button in the sign-in panel and hands its sign-in screen's result back. */
    protected void signIn(int button, Intent result) {
        // Must run before any dialog() call, because dialog() reads main.
        main = mainScreen(null);
        // Waits until the dialog, the whole social-login container and the chosen button are all
        // visible before tapping.
        Wait.until("the sign-in panel", () -> dialog() != null && dialog().findViewById(R.id.FragmentSocialLogin).getVisibility() == View.VISIBLE
                && dialog().findViewById(button).getVisibility() == View.VISIBLE);
        dialog().findViewById(button).performClick();
        // Takes the recorded start-for-result request, so the exact Intent the click launched can
        // be answered.
        ShadowActivity.IntentForResult signInScreen = shadowOf(main).getNextStartedActivityForResult();
        // Answers the screen the click opened with RESULT_OK and the supplied extras, as a
        // completed sign-in would.
        shadowOf(main).receiveResult(signInScreen.intent, Activity.RESULT_OK, result);
    }

    protected void assertSignedIn(String provider, String token, String username) {
        // Waits for exactly one register call, then reads its form parameters: the provider, the
        // token sent as key, and the username.
        Wait.until("the registration", () -> server.requests("/mobilews/rest/auth/register").size() == 1);
        Map<String, String> register = GameServer.params(server.requests("/mobilews/rest/auth/register").get(0));
        assertEquals(provider, register.get("loginProvider"));
        assertEquals(token, register.get("key"));
        assertEquals(username, register.get("username"));

        // Treats the dialog as signed in once both the player info container and the e-mail
        // subscription checkbox are visible.
        Wait.until("the signed-in panel", () -> dialog().findViewById(R.id.ContPlayerInfo).getVisibility() == View.VISIBLE
                && dialog().findViewById(R.id.ChckSubscribeEmail).getVisibility() == View.VISIBLE);
        // The stored player must carry the signed-in flag, the account id "acc-1" that the mock
        // server answered with, and the username as its nickname.
        Player player = PlayerManager.getInstance().getPlayer(true);
        assertTrue(player.isSignedInReg());
        assertEquals("acc-1", player.getServerUserAccountId());
        assertEquals(username, player.getNickname());
    }
}
