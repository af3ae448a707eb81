/*
 * Builds a top bar with a share button, a players button with a count, a game list button, a logo
 * and an overflow menu. onCreateView inflates the layout under the base app theme and reads the
 * multiplayer flag, the game room identity and the screen orientation; onActivityCreated then
 * wires the buttons and sets visibility from those values. Sharing picks a room link when the host
 * is an AbstractGameActivity and a room identity was given, otherwise the store link of the app.
 * The game list button fetches room info from the server and shows a dialog of game numbers with
 * their player counts. Other screens update the player count through setUserCount.
 */
package com.welberel.ui.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welberel.AppLib;
import com.welberel.config.Constants;
import com.welberel.config.ExceptionLog;
import com.welberel.core.Game;
import com.welberel.core.PlayerManager;
import com.welberel.core.data.GameRoomIdent;
import com.welberel.letsdrawlib.R;
import com.welberel.libs.managers.AppStoreManager;
import com.welberel.libs.utils.CommonDialogs;
import com.welberel.libs.utils.Helper;
import com.welberel.net.AbstractRestClientOKHttp;
import com.welberel.net.GameRestClient;
import com.welberel.net.msg.RoomInfo;
import com.welberel.ui.AbstractGameActivity;
import com.welberel.ui.GameUI;
import com.welberel.ui.TopMenuUI;
import com.welberel.ui.dialog.DialogAppInfo;
import com.welberel.ui.dialog.DialogGames;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

/**
 * Contains top menu fragment (question image, users count and share option).
 */
public class TopMenuFragment extends AbstractFragment implements TopMenuUI {

    public static final String SHARE_DIALOG_GAME_ACTIVITY_NAME = "AbstractGameActivity";
    private TextView tvPlayerCount;
    private ImageView imgShare, imgUsers, imgGameList, imgOverflowMenu;
    private View view;
    /**
     * Stays false when no arguments are given, so the users and game list buttons keep the
     * visibility the layout gives them.
     */
    private boolean isMultiplayerGame = false;
    private boolean isPortraitOrientation = true;
    /**
     * Room identity used to build the share link; null without arguments, which makes the share
     * button fall back to sharing the app.
     */
    private GameRoomIdent gameRoomIdentObj;
    /**
     * Kept from onCreateView so the overflow popup can layer its own style on the same base theme;
     * it is unset until then.
     */
    private Context contextThemeWrapper;

    public TopMenuFragment() {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        contextThemeWrapper = new ContextThemeWrapper(getActivity(), R.style.AppThemeBase);

        // Cloning the inflater into the themed context makes the layout take AppThemeBase whatever
        // theme the host activity has.
        view = inflater.cloneInContext(contextThemeWrapper).inflate(R.layout.fragment_top_menu, container, false);

        Bundle bundle = getArguments();
        if(bundle != null) {
            isMultiplayerGame = bundle.getBoolean(Constants.BUNDLE_TOPMENUFRAGMENT_MULTIPLAYER_GAME);
            gameRoomIdentObj = (GameRoomIdent) bundle.getSerializable(Constants.BUNDLE_GAME_IDENT_OBJECT);
        }

        // Orientation is read once per view creation; buildView uses it to show the logo only in
        // portrait.
        isPortraitOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Wiring waits until the activity exists, since buildView reads colors through getActivity
        // and the share handler checks the activity type.
        buildView(view);
    }

    private void buildView(View view) {
        imgOverflowMenu = view.findViewById(R.id.ImgOverflowMenu);
        imgOverflowMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openOverflowMenu(view);
            }
        });

        imgShare = view.findViewById(R.id.ImgShare);
        // SRC_ATOP tints the icon white while keeping its own transparency.
        imgShare.setColorFilter(Helper.getColor(getActivity(), R.color.colorWhite), android.graphics.PorterDuff.Mode.SRC_ATOP);
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A game's room is shared when the game has one; otherwise the app is.
                if(getActivity() instanceof AbstractGameActivity && gameRoomIdentObj != null) {
                    openShareGameDialog();
                } else {
                    openShareAppDialog();
                }
            }
        });

        imgUsers = view.findViewById(R.id.ImgUsers);

        RelativeLayout imgContUsers = view.findViewById(R.id.ContImgUsers);
        // Tapping the users icon notifies the listener about the players drawer
        imgContUsers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the tap does nothing.
                if( onFragmentInteractionListener != null) {
                    onFragmentInteractionListener.onFragmentMessage(Constants.TAG_FRAGMENT_MSG_CLOSE_PLAYERS_DRAWER, null);
                }
            }
        });

        tvPlayerCount = view.findViewById(R.id.TextViewPlayerCount);
        tvPlayerCount.setTypeface(AppLib.fontMain);

        imgGameList = view.findViewById(R.id.ImgGameList);
        imgGameList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGameListDialog();
            }
        });

        // In a multiplayer game we show the users and game list buttons
        if( isMultiplayerGame ) {
            imgContUsers.setVisibility(View.VISIBLE);
            imgGameList.setVisibility(View.VISIBLE);
        }

        ImageView imgLetsDraw = view.findViewById(R.id.ImageViewLetsDraw);
        // GONE rather than INVISIBLE, so the logo takes no room in landscape.
        if( isPortraitOrientation ) imgLetsDraw.setVisibility(View.VISIBLE);
        else imgLetsDraw.setVisibility(View.GONE);
    }

    /**
     * Share app dialog
     */
    protected void openShareAppDialog() {
        if(mActivity == null) return;

        // Get app link
        Uri appLinkUri = Uri.parse(AppStoreManager.GOOGLE_URL_APP_WEB + mActivity.getPackageName());

        // The message text is the localized share text, a blank line, then the link; the subject
        // puts the app name into the subject template.
        String shareText = getString(R.string.share_app_text) + "\n\n" + appLinkUri.toString();
        String shareSubject = String.format(getString(R.string.share_app_subject), getString(R.string.app_name));

        CommonDialogs.openShareDialog(mActivity, appLinkUri.toString(),
                getString(R.string.share_app_dialog_name),
                shareSubject, shareText);
    }

    /**
     * Share dialog that reacts to current game room, for which user
     * can request player to join that game room.
     */
    protected void openShareGameDialog() {
        if(mActivity == null) return;

        Game game = ((GameUI) mActivity).getGame();
        // With no game the link ends in game number 0.
        int moveCount = game != null ? game.getGameNo() : 0;

        // Share link points to m version of the game, with the game no appended
        String linkMGameRoom = AbstractRestClientOKHttp.getUrlMStatic("/r/" + gameRoomIdentObj.getHash() + "/" +
                gameRoomIdentObj.getLng() + "-" + gameRoomIdentObj.getName() + "#" + String.valueOf(moveCount));

        String shareText = getString(R.string.share_game_text) + "\n\n" + linkMGameRoom;
        String shareSubject = String.format(getString(R.string.share_game_subject), getString(R.string.app_name));

        CommonDialogs.openShareDialog(mActivity, linkMGameRoom,
                getString(R.string.share_game_dialog_name),
                shareSubject, shareText);
    }

    protected void openAppInfoDialog() {
        DialogAppInfo dialogAppInfo = new DialogAppInfo();
        dialogAppInfo.show(getFragmentManager(), Constants.TAG_FRAGMENT_DIALOG_APP_INFO);
    }

    protected void openGameListDialog() {
        final Game game;

        // Without a game nothing is requested and no dialog appears.
        if ((game = ((GameUI) mActivity).getGame()) != null) {
            final GameRestClient gameRestClient = new GameRestClient(mActivity);
            gameRestClient.setOnResponseRetrievedListener(new AbstractRestClientOKHttp.OnResponseRetrievedListener() {
                @Override
                public void onSuccess(String responseString, Response response) {
                    Gson gson = new Gson();
                    RoomInfo roomInfo = gson.fromJson(responseString, new TypeToken<RoomInfo>() {}.getType());

                    Map<Integer, Integer> hashMap = roomInfo.getPlayerCntMap();

                    // A missing or empty player count map ends the request without showing
                    // anything.
                    if(hashMap == null || hashMap.size() <= 0) return;

                    Integer myGameNo = null;
                    HashMap<Integer, String> listGamesWithCnt = new HashMap<>();

                    // Each game number maps to its player count as text; for example counts {1: 4,
                    // 3: 2} with current game 3 give {1: "4", 3: "2"} and mark 3 as current.
                    for (Map.Entry<Integer, Integer> entry : hashMap.entrySet()) {
                        String cnt = String.valueOf(entry.getValue());
                        if(game.getGameNo() == entry.getKey()) {
                            myGameNo = game.getGameNo();
                        }

                        listGamesWithCnt.put(entry.getKey(), cnt);
                    }

                    Bundle bundle = new Bundle();
                    bundle.putSerializable(Constants.BUNDLE_GAME_LIST, listGamesWithCnt);
                    // A list that lacks the current game marks none as current.
                    if (myGameNo != null) {
                        bundle.putInt(Constants.BUNDLE_GAME_NO, myGameNo);
                    }

                    DialogGames dialogGames = new DialogGames();
                    dialogGames.setArguments(bundle);
                    // The callback may arrive after the fragment is detached, when there is no
                    // fragment manager to show the dialog in.
                    if (isAdded()) {
                        dialogGames.show(getFragmentManager(), Constants.TAG_FRAGMENT_DIALOG_GAME_LIST);
                    }
                }

                @Override
                public void onError(String responseString, Response response) {
                    // Server errors go to Crashlytics with the message and response details;
                    // network failures below are only written to the log.
                    ExceptionLog exceptionLog = new ExceptionLog("Error while loading game list.", responseString, response.toString());
                    FirebaseCrashlytics.getInstance().recordException(new Exception(exceptionLog.toString()));
                }

                @Override
                public void onFailure(IOException e) {
                    Log.e("exception", e.toString());
                }
            });

            // The room URL comes from getRoomUrl, so a game without its own room asks about the
            // default room.
            gameRestClient.getGameList(PlayerManager.getInstance().getPlayer(true), getRoomUrl());
        }
    }

    @Override
    public void setUserCount(int count) {
        // Must only be called after onActivityCreated, since tvPlayerCount is set by buildView.
        tvPlayerCount.setText(String.valueOf(count));
    }

    /**
     * Open Popup menu when user clicks on overflow menu button
     */
    public void openOverflowMenu(View v) {
        // Layers the PopupMenu style on the themed context kept from onCreateView.
        ContextThemeWrapper ctw = new ContextThemeWrapper(contextThemeWrapper, R.style.PopupMenu);
        PopupMenu popup = new PopupMenu(ctw, v);
        popup.inflate(R.menu.overflow);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();

                if (id == R.id.action_settings) {
                    if(onFragmentInteractionListener != null) {
                        onFragmentInteractionListener.onFragmentMessage(Constants.TAG_FRAGMENT_MSG_START_SETTINGS_ACTIVITY, true);
                    }
                } else if (id == R.id.action_rate_app) {
                    // Opens the store page for this app's package.
                    AppStoreManager.openAppStore(getContext(), getContext().getPackageName());
                } else if (id == R.id.action_about_app) {
                    openAppInfoDialog();
                }
                // Returns false for every item, including the handled ones.
                return false;
            }
        });
        // Force icons to show in the overflow menu
        MenuPopupHelper menuHelper = new MenuPopupHelper(ctw, (MenuBuilder) popup.getMenu(), v);
        // The helper shows the popup's own menu anchored to the tapped view, so popup.show is
        // never called; the cast relies on the appcompat PopupMenu holding a MenuBuilder.
        menuHelper.setForceShowIcon(true);
        menuHelper.show();
    }

    public String getRoomUrl() {
        // The host must be an AbstractGameActivity, or this cast throws.
        Game game = ((AbstractGameActivity) getActivity()).getGame();

        if(game == null || game.getGameRoomUrl() == null){
            // With no game, or a game without a room URL, the default room from the server config
            // is used.
            return AppLib.getGameConfig().getServerConfigValues().getDefaultRoom();
        }
        else{
            return game.getGameRoomUrl();
        }
    }
}
