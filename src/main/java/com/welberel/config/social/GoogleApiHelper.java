/*
 * Owns one GoogleApiClient configured for Google sign-in and relays its connection events to a
 * single optional ConnectionListener. The constructor builds the client and starts connecting at
 * once, so events can arrive before any listener is set. The latest connection hint is kept, so a
 * listener attached after a successful connection still gets onConnected. A suspended connection
 * is reconnected before the listener hears of it, while failures are only logged and passed on.
 */
package com.welberel.config.social;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.welberel.AppLib;

public class GoogleApiHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    private static final String TAG= GoogleApiHelper.class.getSimpleName();
    private ConnectionListener connectionListener;
    private  String googleClientId;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Null until the first onConnected; kept so a listener set later can be replayed the same
     * hint.
     */
    private   Bundle connectionBundle;
    private Context context;


    public interface ConnectionListener {
        void onConnectionFailed(ConnectionResult result);
        void onConnectionSuspended(int cause);
        void onConnected(Bundle connectionHint);
    }


    public GoogleApiHelper(Context context, String googleClientId) {
        this.context=context;
        this.googleClientId=googleClientId;
        buildGoogleApiClient();
        // Connecting starts before any caller can register a listener; setConnectionListener makes
        // up for events that were missed.
        this.connect();
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    public void setConnectionListener(ConnectionListener connectionListener) {
        this.connectionListener=connectionListener;
        //this is in case the connection is successful but the activity which set the connectionListener wasn't created
        if (this.connectionListener!=null && isConnected()){
            connectionListener.onConnected(this.connectionBundle);
        }
    }

    public void connect(){
        if(mGoogleApiClient!=null){
            mGoogleApiClient.connect();
        }
    }


    public void disconnect(){
        // Only a connected client is disconnected; a client that is still connecting is left
        // alone.
        if(mGoogleApiClient!=null && mGoogleApiClient.isConnected() ){
            mGoogleApiClient.disconnect();
        }
    }

    public boolean isConnected(){
        return mGoogleApiClient!=null && mGoogleApiClient.isConnected();
    }


    private void buildGoogleApiClient() {
            // The ID token requested for googleClientId is what GoogleLogin later stores as the
            // user's access token, while the server auth code is requested for
            // AppLib.GOOGLE_SERVER_CLIENT_ID.
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(googleClientId)
                    .requestScopes(new Scope(Scopes.EMAIL))
                    .requestScopes(new Scope(Scopes.PROFILE))
                    .requestServerAuthCode(AppLib.GOOGLE_SERVER_CLIENT_ID)  //to be able to send the code to the server
                    .build();

        // This helper is registered for both kinds of connection callback, which is how the events
        // reach connectionListener.
        mGoogleApiClient = new GoogleApiClient.Builder(context)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }


    @Override
    public void onConnected(Bundle connectionHint) {
        // Stored before notifying, so setConnectionListener can replay this hint to a listener
        // that arrives later.
        this.connectionBundle=connectionHint;
        if(connectionListener!=null){
            connectionListener.onConnected(connectionBundle);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Log.d(TAG, "onConnectionSuspended: googleApiClient.connect()");
        //on connectionSuspended we try to reconnect the GoogleApiClient
        mGoogleApiClient.connect();

        if(connectionListener!=null){
            // The listener hears of the suspension only after the reconnect has already been
            // started.
            connectionListener.onConnectionSuspended(cause);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed: connectionResult = " + connectionResult);
        if(connectionListener!=null){
            connectionListener.onConnectionFailed(connectionResult);
        }
    }
}
