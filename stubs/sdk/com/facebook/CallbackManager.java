// Stand-in for Facebook Login, a sign-in service that is not rebuilt here.
// The login's activity result comes back here: a cancelled result is a cancel, a result that
// carries an access token (the String extras named in AccessToken) is a sign-in, anything else an
// error.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public class CallbackManager {
    private FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    @SuppressWarnings("unchecked")
    public void registerLoginCallback(FacebookCallback callback) {
        loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FacebookSdk.getCallbackRequestCodeOffset() || loginCallback == null) return false;
        if (resultCode == Activity.RESULT_CANCELED) {
            loginCallback.onCancel();
        } else if (data == null || data.getStringExtra(AccessToken.EXTRA_TOKEN) == null) {
            loginCallback.onError(new FacebookException("Login failed: no access token"));
        } else {
            AccessToken token = new AccessToken(data.getStringExtra(AccessToken.EXTRA_TOKEN), data.getStringExtra(AccessToken.EXTRA_USER_ID),
                    data.getStringExtra(AccessToken.EXTRA_NAME), data.getStringExtra(AccessToken.EXTRA_EMAIL));
            AccessToken.setCurrentAccessToken(token);
            loginCallback.onSuccess(new LoginResult(token));
        }
        return true;
    }
}
