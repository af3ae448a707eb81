package com.welberel.config.social;

import android.content.Intent;
import android.view.View;

/**
 * Shared base for provider logins. Subclasses report state through onIsSignedInListener and hand
 * over a finished profile through onSignedInListener.
 */
public abstract class SocialLogin {
    protected OnSignedInListener onSignedInListener;
    protected OnIsSignedInListener onIsSignedInListener;
    /**
     * RC_GOOGLE_SIGN_IN equals GoogleLogin.REQUEST_RESOLVE_ERROR (1001).
     */
    public static final int RC_GOOGLE_SIGN_IN = 1001;
    public static final int RC_FACEBOOK_SIGN_IN = 1002;

    static final String LOGIN_PROVIDER_FACEBOOK="facebook";
    static final String LOGIN_PROVIDER_GOOGLE="googleplus";

    //Error parameters are important to know if there was a network error in order not to send the user to sign in again
    static final int ERROR_NETWORK=1;
    /**
     * An errorType of 0 means no error; callers treat values above 0 as errors.
     */
    static final int ERROR_SIGN_IN=2;


    abstract void registerButton(View rootView, int buttonId);

    //handle the result in activities/fragments
    abstract void onActivityResult(int requestCode, int resultCode, Intent data);



    public void setOnSignedInListener(OnSignedInListener onSignedInListener) {
        this.onSignedInListener = onSignedInListener;
    }

    public void setOnIsSignedInListener(OnIsSignedInListener onIsSignedInListener) {
        this.onIsSignedInListener = onIsSignedInListener;
    }

    public interface OnIsSignedInListener {
        public void isSignedIn(String loginProvider, boolean result, int errorType);
    }

    public interface OnSignedInListener {
        public void register(SocialUser user);
    }

}
