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

public class GoogleSignInTest extends SocialLoginFragmentTest {

    @Test
    public void aGoogleSignInRegistersThePlayer() {
        signIn(R.id.ButtonLoginGoogle, new Intent().putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, "google-token")
                .putExtra(GoogleSignInApi.EXTRA_ID, "7").putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Ben"));
        assertSignedIn("googleplus", "google-token", "Ben");
    }
}
