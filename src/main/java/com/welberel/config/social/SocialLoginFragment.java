/*
 * Shows the social login panel inside a DialogPlayer parent and works out at start-up whether a
 * Facebook or Google account is already signed in. onCreate builds one FacebookLogin and one
 * GoogleLogin with this fragment as both listeners. onCreateView checks Facebook first and asks
 * Google only when Facebook has no token. When a provider reports a signed-in account for a player
 * not yet registered, it is asked to sign in fully, which ends in register sending the SocialUser
 * to the game server and storing the returned profile on the local Player. Every other report goes
 * through updateUIUserLoggedIn, which counts answers to decide what the parent shows.
 */
package com.welberel.config.social;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.welberel.AppLib;
import com.welberel.config.ExceptionLog;
import com.welberel.core.PlayerManager;
import com.welberel.core.data.Player;
import com.welberel.enums.EnumAvatar;
import com.welberel.letsdrawlib.R;
import com.welberel.net.AbstractRestClientOKHttp;
import com.welberel.net.GameRestClient;
import com.welberel.net.msg.ErrorMsg;
import com.welberel.net.msg.PlayerInfoMsg;
import com.welberel.ui.dialog.DialogPlayer;

import java.io.IOException;
import java.util.Arrays;

import okhttp3.Response;

public class SocialLoginFragment extends Fragment implements View.OnClickListener, SocialLogin.OnSignedInListener,
        SocialLogin.OnIsSignedInListener{

    /**
     * Elapsed-realtime stamp of the last accepted click, used by onClick's 500 ms guard.
     */
    private long mLastClickTime = 0;
    private View view;
    private RelativeLayout contProgressBar;
    private TextView tError;
    private RelativeLayout contContent;

    //social objects
    FacebookLogin facebookLogin;
    GoogleLogin googleLogin;

    /**
     * Number of provider answers that updateUIUserLoggedIn waits for before showing the login
     * panel.
     */
    private static final int SOCIAL_NETWORK_LOGIN_COUNT=2;
    /**
     * Counts provider answers; only the not-signed-in path compares it with
     * SOCIAL_NETWORK_LOGIN_COUNT.
     */
    private int  isSignedInCheckedCount=0;
    /**
     * Once true, later updateUIUserLoggedIn calls return at once; the register callbacks also set
     * it.
     */
    private boolean isSignedIn=false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps both login objects and the counters across configuration
        // changes instead of rebuilding them.
        setRetainInstance(true);
        // Passing this fragment makes the Facebook button start login from this fragment, so
        // results arrive in this fragment's onActivityResult.
        facebookLogin=new FacebookLogin(AppLib.FACEBOOK_APP_ID, this, Arrays.asList("public_profile", "email"));
        facebookLogin.setOnSignedInListener(this);
        facebookLogin.setOnIsSignedInListener(this);


        // AppLib.GOOGLE_SERVER_CLIENT_ID also serves as the ID-token client ID, so the ID token
        // and the server auth code are both requested for the same client.
        googleLogin= new GoogleLogin( AppLib.GOOGLE_SERVER_CLIENT_ID, this);
        googleLogin.setOnSignedInListener(this);
        googleLogin.setOnIsSignedInListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_social_login, container, false);

        tError= ((TextView) view.findViewById(R.id.ErrMessage));
        tError.setTypeface(AppLib.fontMain);
        ((TextView) view.findViewById(R.id.TextLoginDesc)).setTypeface(AppLib.fontMain);
        contProgressBar = ((RelativeLayout) view.findViewById(R.id.ContProgressBar));
        contContent = ((RelativeLayout) view.findViewById(R.id.ContContent));
        ((TextView) view.findViewById(R.id.TextDivider)).setTypeface(AppLib.fontMain);

        // The buttons are registered before the signed-in checks run.
        buildView(view);

        //Check facebook login state
        boolean fbLoggedIn=facebookLogin.isSignedIn();
        //calling it is safe in onCreateView
        isSignedIn(SocialLogin.LOGIN_PROVIDER_FACEBOOK, fbLoggedIn, 0);

        // With a Facebook token, the single Facebook answer either hides the panel or starts a
        // full Facebook sign-in, so no Google answer is needed; without one, the counter holds 1
        // and Google supplies the second answer.
        if(!fbLoggedIn){
            googleLogin.isSignedIn();
        }



        return view;
    }



    /**
     * Trace: Facebook reports false (count 1), then Google reports false (count 2), so the parent
     * shows the login panel; if Google reports true instead, the early branch hides the panel.
     */
    public synchronized void updateUIUserLoggedIn(boolean isSignedIn) {
        //In case the player was already logged in, we dont want to override his ID
        if(this.isSignedIn){
            return;
        }
        //this is in case google was not able to sign in the user and facebook was. This method is called two times and therefore we need to check if the second
        // login was a success
        if(isSignedIn){
            //This method is called twice one for facebook and one for google
            isSignedInCheckedCount++;
            this.isSignedIn=isSignedIn;
            //The user is signed in hide SocialLoginFragment and show Registration details
            ((DialogPlayer)getParentFragment()).setLoginPanelVisibility(false,true);
            return;
        }

        isSignedInCheckedCount++;
        //This method is called twice one for facebook and one for google
        if (isSignedInCheckedCount >= SOCIAL_NETWORK_LOGIN_COUNT) {
            //If no social account logged in we show the SocialLoginFragment / RegistrationDetailsFragment
            ((DialogPlayer)getParentFragment()).setLoginPanelVisibility(true,false);

        }
    }


    private void buildView(View view) {
        ((Button) view.findViewById(R.id.ButtonLater)).setOnClickListener(this);
        // Each provider looks up its own button by id and makes it visible.
        facebookLogin.registerButton(view, R.id.ButtonLoginFacebook);
        googleLogin.registerButton(view,R.id.ButtonLoginGoogle);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by request code, RC_GOOGLE_SIGN_IN from GoogleLogin.signIn and
        // RC_FACEBOOK_SIGN_IN from the SDK offset set in FacebookLogin; any other code goes only
        // to the superclass.
        if (requestCode == SocialLogin.RC_GOOGLE_SIGN_IN) {
            googleLogin.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == SocialLogin.RC_FACEBOOK_SIGN_IN) {
            facebookLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View v) {
        /**
         * The implementation below ensures that two taps of the button will not be able to execute the required operation twice.
         * */
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500L) {
            // E.g. taps at 1000 ms and 1300 ms: the second tap is dropped, because 300 is below
            // 500.
            return;
        }
        // The stamp is updated only for accepted taps, so a run of fast taps is measured from the
        // first accepted one.
        mLastClickTime = SystemClock.elapsedRealtime();

        if (v.getId() == R.id.ButtonLater) {
            //The user is not signed in
            ((DialogPlayer)getParentFragment()).setLoginPanelVisibility(false, false);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }



    @Override
    public void register(final SocialUser user) {
        // The progress overlay stays visible until one of the three server callbacks hides it.
        contProgressBar.setVisibility(View.VISIBLE);
        final PlayerManager playerManager = PlayerManager.getInstance();
        // The local Player is read here, updated in place by the callbacks and saved with persist.
        final Player player = playerManager.getPlayer(true);
        GameRestClient gameRestClient = new GameRestClient(getContext());
        gameRestClient.setOnResponseRetrievedListener(new AbstractRestClientOKHttp.OnResponseRetrievedListener() {

            @Override
            public void onSuccess(String jsonString, Response response) {
                // A null parse result leaves the player untouched and only hides the progress bar.
                PlayerInfoMsg playerInfo = new Gson().fromJson(jsonString, PlayerInfoMsg.class);
                if (playerInfo != null) {
                    //Do not fill the Register info - this is already made server side ->  To get privacy settings executed before RegisterFragment loaded
                    player.setFlagPublicDrawings(playerInfo.getIdCatPrivacySettings() == 1);
                    player.setFlagSubscribeEmail(playerInfo.isFlagMailSubscribe());
                    player.setNickname(playerInfo.getUsername());
                    player.setAvatar(EnumAvatar.getById(playerInfo.getAvatar()));
                    // The account id comes from a response header, not from the JSON body.
                    player.setServerUserAccountId(response.header(GameRestClient.RESPONSE_HEADER_SERVER_USER_IDENT));
                    player.setServerUserAccountHash(playerInfo.getUsrHash());
                    player.setPropertiesMask(playerInfo.getPropertiesMask());
                    player.setPlayerHash(null);
                    player.setSignedInReg(true);
                    playerManager.persist();
                    // Setting isSignedIn makes later provider reports return early in
                    // updateUIUserLoggedIn.
                    isSignedIn=true;
                    ((DialogPlayer) getParentFragment()).setLoginPanelVisibility(false, true);
                }
                contProgressBar.setVisibility(View.GONE);

            }

            @Override
            public void onError(String jsonString, Response response) {
                ErrorMsg errorMsg;
                try {
                    errorMsg = new Gson().fromJson(jsonString, ErrorMsg.class);

                } catch (JsonParseException e){
                    // An error body that is not valid JSON is logged with its raw text and the
                    // response, and the user sees the social auth error.
                    ExceptionLog errorInfo = new ExceptionLog("Json parser exception in SocialLoginFragment.register. Seem like server is down.", jsonString, response.toString());
                    FirebaseCrashlytics.getInstance().recordException(new Exception(errorInfo.toString()));
                    showErrorMsg(R.string.err_auth_social);
                    contProgressBar.setVisibility(View.GONE);
                    return;
                }
                // An account that is already registered still counts as signed in, and the parent
                // reloads the player info from the server instead of using this response.
                if (errorMsg != null && errorMsg.getErrorCode() == ErrorMsg.ERROR_USER_ALREADY_REGISTERED) {
                    player.setSignedInReg(true);
                    playerManager.persist();
                    isSignedIn=true;
                    ((DialogPlayer) getParentFragment()).refreshPlayerInfoFromServer();
                } else {
                    ExceptionLog errorInfo = new ExceptionLog("Player social info reg error", jsonString, response.toString());
                    FirebaseCrashlytics.getInstance().recordException(new Exception(errorInfo.toString()));
                    showErrorMsg(R.string.err_auth_social);
                }
                contProgressBar.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(IOException e) {
                // Transport failures show the connectivity message, and nothing is persisted.
                showErrorMsg(R.string.err_internet_connectivity);
                contProgressBar.setVisibility(View.GONE);
            }
        });
        // The request sends the local player UUID together with the provider data collected in the
        // SocialUser.
        gameRestClient.registerSocialLoginInfo(player.getUUID(), user);
    }

    @Override
    public void isSignedIn(String loginProvider, boolean isSignedIn, int errorType){
        // An errorType below 1 means no error was reported; a signed-in report for an already
        // registered player falls through to updateUIUserLoggedIn, which hides the panel.
        if(isSignedIn && errorType<1 && !PlayerManager.getInstance().getPlayer(true).isSignedInReg()){
            // Matching uses ==, so callers must pass the SocialLogin constants themselves, as
            // every caller here does.
            if(loginProvider==SocialLogin.LOGIN_PROVIDER_FACEBOOK){
                // Facebook goes straight to the Graph check with the current token; Google reopens
                // its interactive sign-in screen.
                facebookLogin.signIn(facebookLogin.getAccessToken());
                return;
            }else if(loginProvider==SocialLogin.LOGIN_PROVIDER_GOOGLE){
                googleLogin.signIn();
                return;
            }
        }

        // Reached for not-signed-in reports, errors and accounts already registered; the counter
        // there decides the panel.
        this.updateUIUserLoggedIn(isSignedIn);
        if (errorType>0) {
            // Error types other than ERROR_NETWORK and ERROR_SIGN_IN show no message.
            switch (errorType) {
                case SocialLogin.ERROR_NETWORK: {
                    showErrorMsg(R.string.err_internet_connectivity_lost);
                    break;
                }
                case SocialLogin.ERROR_SIGN_IN:
                    showErrorMsg(R.string.err_auth_social);
                    break;
            }
        }
    }

    public void showErrorMsg(int resErrorId) {
        // Once shown, the error text stays visible; nothing in this fragment hides it again.
        tError.setVisibility(View.VISIBLE);
        tError.setText(resErrorId);
    }
}
