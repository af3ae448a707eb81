/*
 * Runs Google sign-in through GoogleApiHelper for either an Activity or a Fragment host and
 * reports to the two SocialLogin listeners. Once the client connects, a silent sign-in runs and
 * its outcome goes to onIsSignedInListener. For an interactive sign-in, signIn launches the
 * sign-in intent, and the host must forward the result through onActivityResult. A successful
 * result becomes a SocialUser handed to onSignedInListener, while failures report not signed in
 * with an error type.
 */
package com.welberel.config.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.SignInButton;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

public class GoogleLogin extends SocialLogin{

    private Fragment fragment;
    private Activity activity;
    private  GoogleApiClient mGoogleApiClient;
    private static final int REQUEST_RESOLVE_ERROR = 1001;
    private static final String DIALOG_ERROR = "dialog_error";
    private boolean mResolvingError = false;

    public GoogleLogin(String googleClientId, Activity activity) {
        this.activity=activity;
        init(activity.getApplicationContext(),googleClientId);
    }

    public GoogleLogin(String googleClientId, Fragment fragment) {
        this.fragment=fragment;
        init(fragment.getActivity().getApplicationContext(),googleClientId);
    }

    private void init(Context appContext, String googleClientId) {
        // The helper starts connecting at once, so the callbacks below drive the first signed-in
        // check without any further call.
        GoogleApiHelper googleApiHelper= new GoogleApiHelper(appContext,googleClientId);
        googleApiHelper.setConnectionListener(new GoogleApiHelper.ConnectionListener() {
            @Override
            public void onConnectionFailed(ConnectionResult result) {
                if(onIsSignedInListener!=null){
                    // A connection failure reports not signed in with error type 0, which the
                    // listener treats as no error to show.
                    onIsSignedInListener.isSignedIn(LOGIN_PROVIDER_GOOGLE, false, 0);
                }
            }

            @Override
            public void onConnectionSuspended(int cause) {
                if(onIsSignedInListener!=null){
                    //this should also be a sign in error and not a network error
                    onIsSignedInListener.isSignedIn(LOGIN_PROVIDER_GOOGLE, false, ERROR_SIGN_IN);
                }
            }

            @Override
            public void onConnected(Bundle connectionHint) {
                // The account counts as signed in only when the silent result is already available
                // and successful; a pending result is not awaited and is reported as not signed
                // in.
                OptionalPendingResult<GoogleSignInResult> opr = Auth.GoogleSignInApi.silentSignIn(mGoogleApiClient);
                boolean isSignedIn=false;
                if(opr.isDone() && opr.get().isSuccess() && (fragment!=null || activity!=null) && onIsSignedInListener!=null){
                    isSignedIn=true;
                }
                if(onIsSignedInListener!=null) {
                    onIsSignedInListener.isSignedIn(LOGIN_PROVIDER_GOOGLE, isSignedIn, 0);
                }
            }
        });

        // This client is used for the sign-in intent, the silent sign-in and signOut.
        mGoogleApiClient = googleApiHelper.getGoogleApiClient();
    }


    @Override
    public void registerButton(View rootView,int signInButtonId) {
        SignInButton signInButton = (SignInButton) rootView.findViewById(signInButtonId);
        signInButton.setVisibility(View.VISIBLE);
        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) { signIn(); }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, successful or not, clears the resolving flag before the intent is parsed.
        mResolvingError=false;
        GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
        handleSignInResult(result);
    }


    public void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        if(fragment!=null) {
            // The fragment host is preferred, so the result comes back to that fragment's
            // onActivityResult with RC_GOOGLE_SIGN_IN.
            fragment.startActivityForResult(signInIntent, RC_GOOGLE_SIGN_IN);
        }else if(activity!=null) {
            activity.startActivityForResult(signInIntent, RC_GOOGLE_SIGN_IN);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {
        // A sign-in screen that ends without a result Intent gives no result: a failed sign-in.
        if (result != null && result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();

            SocialUser user = new SocialUser();
            user.setEmail(acct.getEmail());
            user.setSocialId(acct.getId());
            // Given and family names are joined with one space, e.g. Ana and Lopes give Ana Lopes.
            user.setName(acct.getGivenName() + " " + acct.getFamilyName());
            user.setUsername(acct.getDisplayName());
            // The ID token from getIdToken is what the SocialUser carries as its access token.
            user.setAccessToken(acct.getIdToken());
            user.setLoginProvider(LOGIN_PROVIDER_GOOGLE);
            if (onSignedInListener != null) {
                onSignedInListener.register(user);
            }
        } else {
            // Starts at 1, the value of ERROR_NETWORK; a NETWORK_ERROR status keeps it, while any
            // other failure or a null result gives ERROR_SIGN_IN.
            int signInErrorType=1;
            if (onIsSignedInListener != null) {
                if(result != null && (result.getStatus().getStatusCode())== CommonStatusCodes.NETWORK_ERROR){
                    signInErrorType=1;
                }else{
                    signInErrorType=ERROR_SIGN_IN;
                }
                onIsSignedInListener.isSignedIn(LOGIN_PROVIDER_GOOGLE, false, signInErrorType);
            }

        }
    }

    public void  isSignedIn(){
        // Connects only when the client is idle, and the answer then arrives asynchronously
        // through the onConnected callback set up in init; if the client is already connected, no
        // connect is started here.
        if(!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
    }



    public void signOut() {
        // Sign-out runs asynchronously, and its Status is not acted on.
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(
                new ResultCallback<Status>() {
                    @Override
                    public void onResult(Status status) {
                    }
                });
    }


}
