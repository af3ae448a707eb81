/*
 * Tests the two social login classes on a bare Robolectric activity. Each test connects a login to
 * a listener that collects SocialUser objects in users. It taps the login's button on a freshly
 * inflated panel, then feeds onActivityResult the extras a provider screen would return. The
 * Google test also checks that a cancelled result with no Intent reports ERROR_SIGN_IN and adds no
 * user.
 */
package com.welberel.config.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.facebook.AccessToken;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.welberel.letsdrawlib.R;
import com.welberel.testing.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {

    /**
     * JUnit builds a new instance for each test, so this list starts empty every time.
     */
    private final List<SocialUser> users = new ArrayList<>();

    /** The login panel's button, as SocialLoginFragment registers it; a tap opens the sign-in for a result. */
    private static void tapLoginButton(Activity activity, SocialLogin login, int buttonId) {
        // Inflated with no parent, so the panel is not part of the activity's window; only the
        // button's click handler is exercised.
        View panel = LayoutInflater.from(activity).inflate(R.layout.fragment_social_login, null);
        login.registerButton(panel, buttonId);
        panel.findViewById(buttonId).performClick();
        // Fails at once if the tap did not start an activity for a result, before any result is
        // handed back.
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void aFacebookSignInResultBecomesAFacebookUser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FacebookLogin login = new FacebookLogin("app-id", activity, Arrays.asList("public_profile", "email"));
        login.setOnSignedInListener(users::add);
        tapLoginButton(activity, login, R.id.ButtonLoginFacebook);

        // Uses the Facebook request code together with the token, user id, name and e-mail extras.
        login.onActivityResult(SocialLogin.RC_FACEBOOK_SIGN_IN, Activity.RESULT_OK, new Intent()
                .putExtra(AccessToken.EXTRA_TOKEN, "fb-token").putExtra(AccessToken.EXTRA_USER_ID, "42")
                .putExtra(AccessToken.EXTRA_NAME, "Ann Lee").putExtra(AccessToken.EXTRA_EMAIL, "ann@mail.example"));
        // Waits for the listener before reading users, whereas the Google test below checks right
        // after the call.
        Wait.until("registration", () -> !users.isEmpty());

        SocialUser user = users.get(0);
        // The provider name is "facebook", and the token extra becomes the access token unchanged.
        assertEquals("facebook", user.getLoginProvider());
        assertEquals("fb-token", user.getAccessToken());
        assertEquals("Ann Lee", user.getUsername());
    }

    @Test
    public void aGoogleSignInResultBecomesAGoogleUser() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GoogleLogin login = new GoogleLogin("client-id", activity);
        login.setOnSignedInListener(users::add);
        tapLoginButton(activity, login, R.id.ButtonLoginGoogle);

        login.onActivityResult(SocialLogin.RC_GOOGLE_SIGN_IN, Activity.RESULT_OK, new Intent()
                .putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, "google-id-token").putExtra(GoogleSignInApi.EXTRA_ID, "7")
                .putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Ben").putExtra(GoogleSignInApi.EXTRA_EMAIL, "ben@mail.example"));

        assertEquals(1, users.size());
        // Google users carry the provider name "googleplus", and the ID token extra becomes the
        // access token.
        assertEquals("googleplus", users.get(0).getLoginProvider());
        assertEquals("google-id-token", users.get(0).getAccessToken());
        assertEquals("Ben", users.get(0).getUsername());

        // a sign-in screen that ends with no result Intent is a failed sign-in
        List<Integer> failures = new ArrayList<>();
        // Records 0 for a success and the error type for a failure, so the list shows which error
        // was reported.
        login.setOnIsSignedInListener((provider, signedIn, errorType) -> failures.add(signedIn ? 0 : errorType));
        // RESULT_CANCELED with a null Intent, which is what a sign-in screen closed without a
        // result yields.
        login.onActivityResult(SocialLogin.RC_GOOGLE_SIGN_IN, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList(SocialLogin.ERROR_SIGN_IN), failures);
        // The failure adds no user; the count stays at one, from the earlier successful sign-in.
        assertEquals(1, users.size());
    }
}
