/*
 * Signs in with Google twice. First, the test server answers registration with a 502 HTML page,
 * and the social login panel must show the err_auth_social text and hide its progress bar. Then
 * the recorded requests are cleared, the button is tapped again, the account is delivered as the
 * result of the sign-in activity, and the player must be signed in with the "googleplus" provider.
 */
package com.welberel.config.social;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.welberel.letsdrawlib.R;
import com.welberel.testing.Wait;

import org.junit.Test;

import okhttp3.mockwebserver.MockResponse;

public class GoogleSignInTest extends SocialLoginFragmentTest {

    /**
     * The social login panel inside the dialog that the base test opened.
     */
    private View panel() {
        return dialog().findViewById(R.id.FragmentSocialLogin);
    }

    @Test
    public void aGoogleSignInRegistersThePlayer() {
        Intent account = new Intent().putExtra(GoogleSignInApi.EXTRA_ID_TOKEN, "google-token")
                .putExtra(GoogleSignInApi.EXTRA_ID, "7").putExtra(GoogleSignInApi.EXTRA_DISPLAY_NAME, "Ben");
        // a registration answer the app can't read shows the error and stops the progress
        server.answers.put("/mobilews/rest/auth/register", new MockResponse().setResponseCode(502).setBody("<html>bad gateway</html>"));
        signIn(R.id.ButtonLoginGoogle, account);
        Wait.until("the error", () -> panel().findViewById(R.id.ErrMessage).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.err_auth_social), ((TextView) panel().findViewById(R.id.ErrMessage)).getText().toString());
        // The progress bar must be hidden once the failure is shown.
        assertEquals(View.GONE, panel().findViewById(R.id.ContProgressBar).getVisibility());

        // Forgets the first attempt's requests before the retry.
        server.requests.clear();
        dialog().findViewById(R.id.ButtonLoginGoogle).performClick();
        // Answers the activity that the click started with RESULT_OK and the account, as a
        // completed Google sign-in would.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, account);
        assertSignedIn("googleplus", "google-token", "Ben");
    }
}
