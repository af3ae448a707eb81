/*
 * Registers an account on the test server for a Facebook token, then signs in with that token
 * under a different display name. The app must request the account info once and show the
 * signed-in panel. The player must be marked as signed in with a registered account and carry the
 * nickname stored on the server rather than the name in the intent.
 */
package com.welberel.config.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.welberel.core.PlayerManager;
import com.welberel.letsdrawlib.R;
import com.welberel.letsdrawit.ui.MainActivity;
import com.welberel.testing.Wait;

import org.junit.Test;
import org.robolectric.Robolectric;

public class RegisteredAccountSignInTest extends SocialLoginFragmentTest {

    @Test
    public void anAccountRegisteredBeforeIsSignedInAndRefreshedFromTheServer() {
        server.addAccount("Cleo", "fb-token", null);
        signIn(R.id.ButtonLoginFacebook, new Intent().putExtra(AccessToken.EXTRA_TOKEN, "fb-token")
                .putExtra(AccessToken.EXTRA_USER_ID, "9").putExtra(AccessToken.EXTRA_NAME, "Cleo B"));

        // Exactly one account-info request shows that the app refreshed the player from the
        // server.
        Wait.until("the account info", () -> server.requests("/mobilews/rest/account/info").size() == 1);
        Wait.until("the signed-in panel", () -> dialog().findViewById(R.id.ContPlayerInfo).getVisibility() == View.VISIBLE);
        assertTrue(PlayerManager.getInstance().getPlayer(true).isSignedInReg());
        // The nickname comes from the server's account, not from the intent's display name.
        assertEquals("Cleo", PlayerManager.getInstance().getPlayer(true).getNickname());
    }
}
