/*
 * Signs in through the Facebook button, using a token, user id and name from the result intent,
 * and checks the player is registered with the "facebook" provider. It then starts MainActivity
 * afresh and waits for exactly one request to the login endpoint, showing that the saved sign-in
 * leads to a login at the next start.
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

public class FacebookSignInTest extends SocialLoginFragmentTest {

    @Test
    public void aFacebookSignInRegistersThePlayerWhoLogsInAtTheNextStart() {
        signIn(R.id.ButtonLoginFacebook, new Intent().putExtra(AccessToken.EXTRA_TOKEN, "fb-token")
                .putExtra(AccessToken.EXTRA_USER_ID, "42").putExtra(AccessToken.EXTRA_NAME, "Ann Lee"));
        // The provider name, the token and the display name from the intent must all end up on the
        // player.
        assertSignedIn("facebook", "fb-token", "Ann Lee");

        // A fresh activity stands in for the next app start.
        Robolectric.buildActivity(MainActivity.class).setup();
        Wait.until("the login", () -> server.requests("/mobilews/rest/auth/login").size() == 1);
    }
}
