/*
 * Edits the current player's nickname, public-drawings flag, e-mail flag and avatar. Signed-out
 * players see an embedded SocialLoginFragment. Registered players have their info refreshed from
 * the server, after which setLoginPanelVisibility chooses between the signed-out and signed-in
 * panels. On OK the input is validated, and a registered player's changes go to the server through
 * GameRestClient, reaching the Player only on success. An unregistered player's nickname and flags
 * are saved locally with the avatar cleared; either success path persists through PlayerManager,
 * passes the Player to the listener and dismisses.
 */
package com.welberel.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.welberel.AppLib;
import com.welberel.config.ExceptionLog;
import com.welberel.config.FirebaseConfigManager;
import com.welberel.config.ProdManager;
import com.welberel.config.social.SocialLoginFragment;
import com.welberel.core.PlayerManager;
import com.welberel.core.data.Player;
import com.welberel.enums.EnumAvatar;
import com.welberel.letsdrawlib.R;
import com.welberel.net.AbstractRestClientOKHttp;
import com.welberel.net.GameRestClient;
import com.welberel.net.msg.ErrorMsg;
import com.welberel.ui.widget.CircularImageChanger;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Response;

public class DialogPlayer extends AbstractDialogFragment implements View.OnClickListener {

    private Button bOK;
    private Button bBack;

    private TextView tMessage;
    private TextView tErr;
    private TextView profileLink;
    private EditText eNickname;

    /**
     * This is the Player being edited, and it is replaced only when setLoginPanelVisibility is
     * asked to reload.
     */
    Player player;

    private CheckBox chckPublicDrawings;
    private CheckBox chckSubscribeEmail;

    private RelativeLayout rlContPlayerInfo;

    private CircularImageChanger circularImageChanger;

    private RelativeLayout rlContAvatarsNotAvailable;

    private FrameLayout flContLogin;

    PlayerManager playerManager;

    /**
     * Read once from remote configuration when the fragment is constructed; when it is true, any
     * avatar can be chosen without premium.
     */
    boolean hasAvatars = FirebaseConfigManager.getInstance().getFeatures().hasAvatars;

    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The listener comes from the target fragment, which must implement
        // OnFragmentInteractionListener. With no target the listener stays null, and the OK paths
        // check for that before calling it.
        listener = (OnFragmentInteractionListener)getTargetFragment();

        playerManager = PlayerManager.getInstance();
        player = playerManager.getPlayer(true);

        // The back button cancels the dialog, while setCanceledOnTouchOutside(false) below stops
        // outside taps from closing it.
        setCancelable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.dialog_player, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().setCanceledOnTouchOutside(false);

        buildView();

        // Unregistered players get the login fragment in the FragmentSocialLogin container.
        // Registered players see the signed-in panel at once, and that panel is checked again when
        // the server refresh completes.
        if (!player.isSignedInReg()) {
            SocialLoginFragment socialLoginFragment = new SocialLoginFragment();
            getChildFragmentManager().beginTransaction().add(R.id.FragmentSocialLogin, socialLoginFragment).commit();
        }
        else {
            refreshPlayerInfoFromServer();
            setLoginPanelVisibility(false, false);
        }
        return view;
    }

    public void refreshPlayerInfoFromServer() {
        PlayerManager playerManager = PlayerManager.getInstance();
        // When the refresh finishes, the panel is checked again with checkSignedIn set to true, so
        // a player who is no longer registered is moved to the signed-out panel. The player field
        // itself is not reloaded here.
        playerManager.setOnPlayerInfoServerRefreshListener(new PlayerManager.OnPlayerInfoServerRefreshListener() {
            @Override
            public void onRefreshed() {
                setLoginPanelVisibility(true, false);
            }
        });
        playerManager.refreshPlayerInfoFromServer(getContext());
    }

    private void buildView() {

        rlContPlayerInfo = (RelativeLayout)view.findViewById(R.id.ContPlayerInfo);
        flContLogin = (FrameLayout) view.findViewById(R.id.FragmentSocialLogin);
        rlContAvatarsNotAvailable = (RelativeLayout) view.findViewById(R.id.AvatarsNotAvailable);

        tMessage = (TextView)view.findViewById(R.id.TextMessage);
        tMessage.setTypeface(AppLib.fontMain);

        tErr = (TextView)view.findViewById(R.id.ErrMessage);
        tErr.setTypeface(AppLib.fontMain);

        ((TextView)view.findViewById(R.id.TextLogInToUseAvatar)).setTypeface(AppLib.fontMain);

        eNickname = (EditText)view.findViewById(R.id.EditNickname);
        eNickname.setTypeface(AppLib.fontMainItalic);
        // When the player has no nickname yet, the layout's own text stays.
        if (player.getNickname() != null) {
            eNickname.setText(player.getNickname());
        }

        bOK = (Button)view.findViewById(R.id.ButtonOK);
        bOK.setOnClickListener(this);
        bOK.setVisibility(View.VISIBLE);

        bBack = (Button)view.findViewById(R.id.ButtonBack);
        bBack.setOnClickListener(this);

        chckPublicDrawings = (CheckBox)view.findViewById(R.id.ChckPublicDrawings);
        chckPublicDrawings.setChecked(player.isFlagPublicDrawings());

        chckSubscribeEmail = (CheckBox)view.findViewById(R.id.ChckSubscribeEmail);
        chckSubscribeEmail.setChecked(player.isFlagSubscribeEmail());

        // The changer starts on the player's current avatar, and its view is added to the Avatars
        // container at the end of buildView.
        circularImageChanger = new CircularImageChanger(getContext(), player.getAvatar());

        circularImageChanger.setOnImageShiftListener(new CircularImageChanger.OnImageShiftListener() {
            @Override
            public void onImageShift(int direction) {
                // Forward shifts are blocked for a player who has none of property 1, premium, a
                // temporary unlock or the remote avatars feature; any one of these lifts the
                // limit. For a blocked player every forward shift shows the error, and a backward
                // or zero shift hides it again.
                if (!player.hasProperty(1) && !ProdManager.hasPremium()
                        && !AppLib.isTemporarilyUnlocked()
                        && !hasAvatars
                        && direction > 0) {
                    showErrorMsg(R.string.err_avatar_only_in_premium);
                }
                else {
                    tErr.setVisibility(View.GONE);
                }
            }
        });

        FrameLayout fLayout = (FrameLayout) view.findViewById(R.id.Avatars);
        fLayout.addView(circularImageChanger.getView());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationsFromCenter;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (id == R.id.ButtonOK) {
            // Counts the characters that are saved, without surrounding spaces.
            if (eNickname.getText().toString().trim().length() < 3) {
                // A too-short nickname shows err_nickname and nothing is saved. For example, "  ab
                // " trims to 2 characters and is refused, while "abc" passes.
                showErrorMsg(R.string.err_nickname);
                return;
            }
            // This applies the same entitlement check as the shift listener, but to the final
            // choice: without any entitlement, only avatar index 0 can be saved.
            if (!player.hasProperty(1) && !ProdManager.hasPremium()
                    && !AppLib.isTemporarilyUnlocked()
                    && !hasAvatars
                    && circularImageChanger.getSelectedAvatarIndex() > 0) {
                showErrorMsg(R.string.err_avatar_only_in_premium);
                return;
            }
            // Registered players save through the server; unregistered players save only locally.
            if (player.isSignedInReg()) {
                updatePlayerOnServer();
            }
            else {
                player.setNickname(eNickname.getText().toString().trim());
                player.setFlagPublicDrawings(chckPublicDrawings.isChecked());
                player.setFlagSubscribeEmail(chckSubscribeEmail.isChecked());
                // Unregistered players never keep an avatar: UNDEFINED is stored whatever the
                // changer shows.
                player.setAvatar(EnumAvatar.UNDEFINED);

                playerManager.persist();

                if (listener != null) {
                    listener.onFragmentMessage(getTag(), player);
                }
                dismiss();
            }
        }
        else if (id == R.id.ButtonBack) {
            // Back checks sign-in again, so an unregistered player returns to the signed-out panel
            // with the login fragment.
            setLoginPanelVisibility(true, false);
        }
    }

    /**
     * When reloadPlayer is true, the field is replaced with PlayerManager's current player before
     * the panel is chosen. When checkSignedIn is false, the signed-in panel is forced regardless
     * of registration. tMessage is made visible in every case because both panels set its text.
     */
    public void setLoginPanelVisibility(boolean checkSignedIn, boolean reloadPlayer) {
        if (reloadPlayer) {
            player = PlayerManager.getInstance().getPlayer(true);
        }
        if (checkSignedIn && !player.isSignedInReg()) {
            showPanelSignedOut();
        }
        else {
            showPanelSignedIn();
        }
        tMessage.setVisibility(View.VISIBLE);
    }

    private void showPanelSignedOut() {
        flContLogin.setVisibility(View.VISIBLE);
        rlContPlayerInfo.setVisibility(View.GONE);
        tMessage.setText(R.string.t_login_panel_name);
        circularImageChanger.setVisibility(View.GONE);
        rlContAvatarsNotAvailable.setVisibility(View.VISIBLE);
        bBack.setVisibility(View.VISIBLE);
    }

    private void showPanelSignedIn() {
        flContLogin.setVisibility(View.GONE);
        rlContPlayerInfo.setVisibility(View.VISIBLE);
        tMessage.setText(R.string.text_enter_nickname);
        // For a registered player, the flags, nickname and avatar are refilled from the Player,
        // which may have just been refreshed. Otherwise this branch is reached only when
        // checkSignedIn is false: the player sees the nickname field without flags or the avatar
        // changer, plus the avatars-not-available note and Back.
        if (player.isSignedInReg()) {
            chckSubscribeEmail.setVisibility(View.VISIBLE);
            chckPublicDrawings.setVisibility(View.VISIBLE);
            chckPublicDrawings.setChecked(player.isFlagPublicDrawings());
            chckSubscribeEmail.setChecked(player.isFlagSubscribeEmail());
            if (player.getNickname() != null) {
                eNickname.setText(player.getNickname());
            }
            circularImageChanger.setVisibility(View.VISIBLE);
            circularImageChanger.setAvatar(player.getAvatar());
            rlContAvatarsNotAvailable.setVisibility(View.GONE);
            bBack.setVisibility(View.GONE);
        }
        else {
            chckSubscribeEmail.setVisibility(View.GONE);
            chckPublicDrawings.setVisibility(View.GONE);
            circularImageChanger.setVisibility(View.GONE);
            rlContAvatarsNotAvailable.setVisibility(View.VISIBLE);
            bBack.setVisibility(View.VISIBLE);
        }
    }

    private void updatePlayerOnServer() {
        // The edits go into a temporary Player that carries only the UUID, the account id and the
        // edited fields, so the live player stays untouched unless the server accepts the update.
        final Player playerTmp = new Player();
        playerTmp.setUUID(player.getUUID());
        playerTmp.setNickname(eNickname.getText().toString().trim());
        playerTmp.setFlagPublicDrawings(chckPublicDrawings.isChecked());
        playerTmp.setFlagSubscribeEmail(chckSubscribeEmail.isChecked());
        playerTmp.setAvatar(circularImageChanger.getSelectedAvatar());
        playerTmp.setServerUserAccountId(player.getServerUserAccountId());

        GameRestClient client = new GameRestClient(getContext());

        client.setOnResponseRetrievedListener(new AbstractRestClientOKHttp.OnResponseRetrievedListener() {
            @Override
            public void onSuccess(String strResp, Response response) {
                // The header may carry a new server account id; when it is absent, the existing id
                // is kept.
                String serverUserAccountId = response.header(GameRestClient.RESPONSE_HEADER_SERVER_USER_IDENT);

                player.setNickname(playerTmp.getNickname());
                player.setFlagPublicDrawings(playerTmp.isFlagPublicDrawings());
                player.setFlagSubscribeEmail(playerTmp.isFlagSubscribeEmail());
                // The avatar the server received, not one the widget shifted to meanwhile.
                player.setAvatar(playerTmp.getAvatar());
                player.setPlayerHash(null);
                if (serverUserAccountId != null) {
                    player.setServerUserAccountId(serverUserAccountId);
                }

                playerManager.persist();

                if (listener != null) {
                    listener.onFragmentMessage(getTag(), player);
                }
                // The response can arrive after the dialog has been removed, so dismiss runs only
                // while the fragment is still added.
                if (isAdded()) {
                    dismiss();
                }
            }

            @Override
            public void onError(String strResp, Response response) {
                ErrorMsg errMsg = null;
                // A body that is not valid JSON is reported to Crashlytics and shows no message.
                // An empty body makes Gson return null, which also shows nothing.
                try {
                    errMsg = new Gson().fromJson(strResp, ErrorMsg.class);
                } catch (JsonParseException e) {
                    ExceptionLog log = new ExceptionLog("Json parser exception in DialogPlayer. Seem like server is down.", strResp, response.toString());
                    Exception exception = new Exception(log.toString());
                    FirebaseCrashlytics.getInstance().recordException(exception);
                    return;
                }

                if (errMsg != null) {
                    // ErrorMsg.getErrorMessage maps the server's error code to a string resource
                    // id, which is then shown in the error line.
                    int errId = ErrorMsg.getErrorMessage(errMsg.getErrorCode());

                    showErrorMsg(errId);
                }
            }

            @Override
            public void onFailure(IOException e) {
                // Network failures, as opposed to error responses from the server, get a fixed
                // connectivity message.
                showErrorMsg(R.string.err_internet_connectivity);
            }
        });

        Locale locale = getResources().getConfiguration().locale;
        String lang = locale.getLanguage() + "_" + locale.getCountry();

        // The outcome is handled by the listener set above, through its success, error-response or
        // I/O-failure callback.
        client.updatePlayer(playerTmp);
    }

    private void showErrorMsg(int errId) {
        // There is only one error line, so a new message replaces any earlier one, and the avatar
        // shift listener can hide it again.
        tErr.setVisibility(View.VISIBLE);
        tErr.setText(errId);
    }
}
