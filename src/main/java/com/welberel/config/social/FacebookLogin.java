/*
 * Drives Facebook sign-in for either an Activity or a Fragment host and turns the result into a
 * SocialUser. Construction sets up the SDK and builds one FacebookCallback, which both the login
 * button and onLoginClick register with a shared CallbackManager. The host must forward results
 * through onActivityResult for that callback to fire. On success a Graph me request checks the
 * token, a second me request fetches the profile fields, and the filled SocialUser goes to
 * onSignedInListener. Cancels, SDK errors and Graph errors reach onIsSignedInListener as not
 * signed in, with ERROR_SIGN_IN or ERROR_NETWORK.
 */
package com.welberel.config.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.List;

import org.json.JSONObject;

public class FacebookLogin extends SocialLogin{

    /**
     * Only one of fragment and activity is set, depending on the constructor; the other stays
     * null, and that decides which host the login is started from.
     */
    private Fragment fragment;
    private Activity activity;
    private String facebookAppId;
    private List<String> permission;
    /**
     * Shared by the login button and LoginManager; onActivityResult feeds results into it so the
     * callback built in init can run.
     */
    private CallbackManager callbackManager;
    private FacebookCallback callback;

    public FacebookLogin(String facebookAppId, Activity activity, List<String> permission) {
        this.activity=activity;
        this.facebookAppId=facebookAppId;
        this.permission=permission;
        init(activity.getApplicationContext());
    }

    public FacebookLogin(String facebookAppId, Fragment fragment, List<String> permission) {
        this.fragment=fragment;
        this.facebookAppId=facebookAppId;
        this.permission=permission;
        // The fragment must already be attached, since its activity supplies the application
        // context.
        init(fragment.getActivity().getApplicationContext());
    }

    private void init(Context appContext) {
        // RC_FACEBOOK_SIGN_IN is passed as the SDK's request-code offset, so Facebook login
        // results return with that code, which is how SocialLoginFragment.onActivityResult routes
        // them here.
        FacebookSdk.sdkInitialize(appContext, RC_FACEBOOK_SIGN_IN);
        FacebookSdk.setApplicationId(facebookAppId);

        callbackManager =  CallbackManager.Factory.create();
        callback= new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
              // Success notifies no listener directly; signIn first checks the token and then
              // continues the chain.
              signIn(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                if(onIsSignedInListener!=null){
                    onIsSignedInListener.isSignedIn(LOGIN_PROVIDER_FACEBOOK, false,ERROR_SIGN_IN);
                }
            }

            @Override
            public void onError(FacebookException error) {
                if(onIsSignedInListener!=null){
                    String errMsg= error.getMessage();
                    boolean isNetworkError=false;
                    // Only this substring in the message selects ERROR_NETWORK; every other
                    // FacebookException reports ERROR_SIGN_IN.
                    if(errMsg.contains("errno = 101")){
                        isNetworkError=true;
                    }
                    onIsSignedInListener.isSignedIn(LOGIN_PROVIDER_FACEBOOK, false,isNetworkError ? ERROR_NETWORK : ERROR_SIGN_IN);
                }
            }
        };
    }

    @Override
    public void registerButton(View rootView, int facebookLoginButtonId) {
        LoginButton mLoginButton = (LoginButton) rootView.findViewById(facebookLoginButtonId);
        mLoginButton.setVisibility(View.VISIBLE);
        // Uses the permission list given at construction, for example public_profile and email
        // from SocialLoginFragment.
        mLoginButton.setReadPermissions(permission);
        //Login button works in two way if the parent is activity or fragment and needs to know in advance
        mLoginButton.setFragment(fragment);
        // With the callback on the button, a button click needs no separate onLoginClick call.
        mLoginButton.registerCallback(callbackManager, callback);
    }

    public void onLoginClick() {
        // The same callback is registered on the LoginManager singleton before each login; an
        // activity host is tried before a fragment host.
        LoginManager.getInstance().registerCallback(callbackManager, callback);
        //Login button works in two way if the parent is activity or fragment and needs to know in advance
        if (activity != null) {
            LoginManager.getInstance().logInWithReadPermissions(activity, permission);
        } else if (fragment != null) {
            LoginManager.getInstance().logInWithReadPermissions(fragment, permission);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    public boolean isSignedIn() {
        AccessToken accessToken = getAccessToken();
        // True whenever the SDK holds a current token; nothing is checked with the server here.
        return accessToken!=null ? true : false;
    }

    public void signIn(AccessToken accessToken){
        final AccessToken token = accessToken;
        // This first me request only tests whether the token is accepted and never reads its JSON;
        // on success handleSignInResult asks again with an explicit field list.
        GraphRequest request =  GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                if(response.getError()!=null){
                    if (onIsSignedInListener != null) {
                        onIsSignedInListener.isSignedIn(LOGIN_PROVIDER_FACEBOOK, false, ERROR_SIGN_IN);
                    }
                }else {
                    handleSignInResult(token);
                }
            }
        });
        // Runs asynchronously, so the listeners are called later from the callback, not before
        // this method returns.
        request.executeAsync();
    }

    private void handleSignInResult(AccessToken accessToken) {
        final  SocialUser user = new SocialUser();
        final  AccessToken token= accessToken;
        GraphRequest request =  GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {


            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                // A failed profile request is a failed sign-in, as for the token check.
                if (response.getError() != null) {
                    if (onIsSignedInListener != null) {
                        onIsSignedInListener.isSignedIn(LOGIN_PROVIDER_FACEBOOK, false, ERROR_SIGN_IN);
                    }
                    return;
                }
                // optString gives an empty string for fields that were not sent.
                user.setEmail(object.optString("email"));
                user.setSocialId(object.optString("id"));
                // Missing fields become empty strings, so when neither name part is sent the
                // result is a single space.
                user.setName(object.optString("first_name") + " " + object.optString("last_name"));
                user.setUsername(object.optString("name"));
                // The Facebook token string itself is carried in the SocialUser as its access
                // token.
                user.setAccessToken(token.getToken());
                user.setLoginProvider(LOGIN_PROVIDER_FACEBOOK);
                if (onSignedInListener != null) {
                    onSignedInListener.register(user);
                }
            }
        });
        Bundle parameters = new Bundle();
        // email may be missing if that permission was declined.
        parameters.putString("fields", "id,name,email,first_name,last_name");
        request.setParameters(parameters);
        // Asynchronous; onSignedInListener receives the user from the callback above once the
        // response arrives.
        request.executeAsync();

    }

    public AccessToken getAccessToken(){
        return AccessToken.getCurrentAccessToken();
    }



}
