// Stand-in for Google Sign-In / GoogleApiClient, a sign-in service that is not rebuilt here.
// The sign-in runs as on a device: getSignInIntent starts the account picker, and the account comes
// back in the result Intent that the app hands to getSignInResultFromIntent, as the String extras
// named by the EXTRA_ constants; a result without an id token is a failed sign-in, and no Intent
// gives no result. The last account signed in is what silent sign-in finds.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_EMAIL = "email", EXTRA_ID = "id", EXTRA_GIVEN_NAME = "givenName",
            EXTRA_FAMILY_NAME = "familyName", EXTRA_DISPLAY_NAME = "displayName", EXTRA_ID_TOKEN = "idToken";

    private static GoogleSignInAccount signedInAccount;

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent(ACTION_SIGN_IN);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        if (data.getStringExtra(EXTRA_ID_TOKEN) == null) {
            return new GoogleSignInResult(null, new Status(CommonStatusCodes.CANCELED));
        }
        signedInAccount = new GoogleSignInAccount(data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_ID),
                data.getStringExtra(EXTRA_GIVEN_NAME), data.getStringExtra(EXTRA_FAMILY_NAME),
                data.getStringExtra(EXTRA_DISPLAY_NAME), data.getStringExtra(EXTRA_ID_TOKEN));
        return new GoogleSignInResult(signedInAccount, new Status(CommonStatusCodes.SUCCESS));
    }

    public OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        return new OptionalPendingResult<>(signedInAccount != null
                ? new GoogleSignInResult(signedInAccount, new Status(CommonStatusCodes.SUCCESS))
                : new GoogleSignInResult(null, new Status(CommonStatusCodes.SIGN_IN_REQUIRED)));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        signedInAccount = null;
        return new PendingResult<>(new Status(CommonStatusCodes.SUCCESS));
    }
}
