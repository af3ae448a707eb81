/*
 * Main menu screen of the drawing-game app, which routes the player into four games. Four game
 * tiles, their help buttons and the overflow menu all go to one click handler; the player area,
 * cart and champions tiles have their own listeners. GND and HTDRW run as fragments inside this
 * activity, in the FragmentMain container. DRWB and DRWBCPY, and GND when opened from an
 * invitation, start separate activities. The field fgOnBackground records which game tag is
 * current; it survives recreation and decides whether showMainFragment and onBackPressed show the
 * game selection or the fragment container. Invitation links that arrive as VIEW intents are
 * parsed into a GameRoomIdent and handed to the matching launcher.
 */
package com.welberel.letsdrawit.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.welberel.AppLib;
import com.welberel.config.AbstractGameConfig;
import com.welberel.config.Constants;
import com.welberel.config.FirebaseConfigManager;
import com.welberel.config.PreferencesManager;
import com.welberel.config.ProdManager;
import com.welberel.core.GameConfigurationHelper;
import com.welberel.core.PlayerManager;
import com.welberel.core.data.GameRoomIdent;
import com.welberel.letsdrawit.R;
import com.welberel.letsdrawit.drwb.config.DRWBGameConfig;
import com.welberel.letsdrawit.drwb.ui.DRWBGameActivity;
import com.welberel.letsdrawit.drwbcpy.config.DRWBCPYGameConfig;
import com.welberel.letsdrawit.drwbcpy.ui.DRWBCPYGameActivity;
import com.welberel.letsdrawit.gnd.config.GNDGameConfig;
import com.welberel.letsdrawit.gnd.ui.GNDGameActivity;
import com.welberel.letsdrawit.gnd.ui.GNDMainFragment;
import com.welberel.letsdrawit.htdrw.ui.HTDRWMainFragment;
import com.welberel.libs.managers.AdManagerAdMob;
import com.welberel.libs.managers.AppStoreManager;
import com.welberel.libs.sound.SoundPoolPlayer;
import com.welberel.libs.utils.ImageHelper;
import com.welberel.ui.BaseActivity;
import com.welberel.ui.dialog.DialogHelp;
import com.welberel.ui.dialog.DialogRewardedVideo;
import com.welberel.ui.fragment.PlayerFragment;

import java.util.Random;

/**
 * Acts as the click listener for every game tile, help tile and the menu button, so onClick must
 * tell them apart by view id. It also receives fragment messages through the onFragmentMessage
 * override.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private PreferencesManager prefMan = PreferencesManager.getInstance();
    /**
     * The player fragment shown in the FragmentUser container. After recreation it is looked up by
     * tag, because the fragment manager has already restored it, so a new instance would sit on
     * top of the old one.
     */
    private PlayerFragment fgUser;

    GameConfigurationHelper gameConfigurationHelper;

    private int reconnectAttemptCnt = 0;
    private static final int DELAY_BEFORE_RECONNECT = 3000;
    private static final int MAX_RECONNECT_ATTEMPTS = 3;

    /**
     * Set to true when a saved state bundle exists. It switches onCreate, buildFragments and
     * initMain from their first-launch paths to their restore paths.
     */
    private boolean isConfigChange = false;
    /**
     * Tag of the game last launched from this screen; an empty string means the game selection is
     * showing. Only the GND and HTDRW tags switch the views to the fragment container. The DRWB
     * and DRWBCPY tags are stored but leave the layout unchanged.
     */
    private String fgOnBackground = "";

    private RelativeLayout contChampions;
    private RelativeLayout contFragmentMain;
    private LinearLayout contGameSelection;

    private ImageView iLogo;

    private ImageView iRewardedVideo;
    private RelativeLayout rlContRewardedVideo;

    /**
     * Bundle key under which fgOnBackground is saved and restored.
     */
    private static final String SAVED_FG_ON_FOREGROUND = "saved_fg_foreground";


    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // The theme has to be set before super.onCreate so that the window and the inflated layout
        // pick up the full-screen style.
        setTheme(R.style.AppTheme_FullScreen);
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_main_nd);

        // Lets compat widgets load vector drawables referenced from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Base-class setup and in-app purchase setup run before initMain wires the views, for
        // example the premium check that hides the cart.
        super.init();
        super.initInap();

        // A non-null bundle means the activity is being recreated, so the saved game tag is read
        // back with an empty-string default.
        if (savedInstanceState != null) {
            isConfigChange = true;
            fgOnBackground = savedInstanceState.getString(SAVED_FG_ON_FOREGROUND, "");
        }

        // A recreated activity has handled its invitation link already.
        if (!isConfigChange) {
            newIntentHandler(getIntent());
        }

        initMain();
    }

    @Override
    public void onResume() {
        // Paired with the ad manager calls in onPause and onDestroy, so ads follow this activity's
        // lifecycle.
        AdManagerAdMob.onResume(this);
        super.onResume();
        startBackgroundSound();

        // Only for players without premium: while the temporary unlock is not active, the button
        // filter is removed. This undoes the greyscale that the reward callback applies.
        if(!ProdManager.hasPremium()){
            if(iRewardedVideo != null && !AppLib.isTemporarilyUnlocked())
                ImageHelper.removeFilter(iRewardedVideo);
        }
    }

    @Override
    public void onPause() {
        AdManagerAdMob.onPause(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        AdManagerAdMob.onDestroy(this);
        // Releases the shared sound pool that BackgroundTask preloads when the screen starts.
        SoundPoolPlayer.getInstance().release();
        stopBackgroundSound();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the current game tag so that initMain can relaunch the same fragment game after
        // recreation.
        outState.putString(SAVED_FG_ON_FOREGROUND, fgOnBackground);
    }


    @Override
    public void onBackPressed(){

        // Back from an in-activity fragment game returns to the game selection instead of leaving.
        // Clearing the tag first makes showMainFragment show the selection. Detaching keeps the
        // fragment in the manager, so launchGameGND can find it again by tag and reattach it.
        if (fgOnBackground.equals(Constants.TAG_FRAGMENT_GAME_GND)
                        || fgOnBackground.equals(Constants.TAG_FRAGMENT_GAME_HTDRW)) {
            fgOnBackground = "";
            showMainFragment();

            Fragment fg = getSupportFragmentManager()
                    .findFragmentByTag(Constants.TAG_FRAGMENT_GAME_GND);

            if (fg != null && fg.isAdded()) {
                // The commit allows state loss, so it does not throw when back is handled after
                // the state has been saved.
                getSupportFragmentManager()
                        .beginTransaction()
                        .detach(fg)
                        .commitAllowingStateLoss();
            }
        }
        else{
            // With no fragment game showing, the default back behaviour applies.
            super.onBackPressed();
        }
    }


    private void initMain(){

        // Starts loading the game configuration from the server as soon as the screen is built;
        // the error callback does nothing when loading fails.
        gameConfigurationHelper = new GameConfigurationHelper();
        gameConfigurationHelper.setOnErrorListener(new GameConfigurationHelper.OnErrorListener() {
            @Override
            public void onError() {
                // TODO show error message about missing connectivity
            }
        });
        gameConfigurationHelper.loadConfigurationFromServer(this);


        buildFragments();
        buildView();

        // After recreation, the launcher for the restored tag runs again so the layout switches
        // back to the fragment container. The launcher finds the restored fragment by its tag
        // instead of building a new one.
        if(isConfigChange){
            if(fgOnBackground.equals(Constants.TAG_FRAGMENT_GAME_GND)){
                launchGameGND(null);
            }
            else if(fgOnBackground.equals(Constants.TAG_FRAGMENT_GAME_HTDRW)){
                launchGameHTDRW();
            }
        }


        // Sound preloading and config-manager setup run off the main thread; see BackgroundTask.
        new BackgroundTask().execute();
    }


    private void buildFragments(){

        // init user fragment
        if(isConfigChange){
            fgUser = (PlayerFragment) getSupportFragmentManager().
                    findFragmentByTag(Constants.TAG_FRAGMENT_USER);
        }
        else {

            fgUser = new PlayerFragment();
            // The fragment is added with a tag so that buildFragments can find it again after
            // recreation.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.FragmentUser, fgUser, Constants.TAG_FRAGMENT_USER)
                    .commit();
        }
    }

    private void buildView(){

        FrameLayout frmUser = (FrameLayout) findViewById(R.id.FragmentUser);
        // Tapping the player area asks the player fragment to open its dialog, for example to
        // enter the nickname every launcher requires.
        frmUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fgUser.playerDialog();
            }
        });

        RelativeLayout rlContCart = (RelativeLayout) findViewById(R.id.ContCart);
        rlContCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBuyDialog();
            }
        });
        // Premium players never see the purchase tile.
        if(ProdManager.hasPremium()){
            rlContCart.setVisibility(View.GONE);
        }


        contChampions = (RelativeLayout) findViewById(R.id.ContChampions);
        contChampions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChampionsDialog();
            }
        });

        RelativeLayout contGame1 = (RelativeLayout) findViewById(R.id.ContGame1);
        RelativeLayout contGame2 = (RelativeLayout) findViewById(R.id.ContGame2);
        RelativeLayout contGame3 = (RelativeLayout) findViewById(R.id.ContGame3);
        RelativeLayout contGame4 = (RelativeLayout) findViewById(R.id.ContGame4);
        // All four tiles are routed to this activity's onClick, which picks the game by view id.
        contGame1.setOnClickListener(this);
        contGame2.setOnClickListener(this);
        contGame3.setOnClickListener(this);
        contGame4.setOnClickListener(this);

        TextView tvGame1 = (TextView) findViewById(R.id.TextGame1);
        TextView tvGame1Desc = (TextView) findViewById(R.id.TextGame1Desc);
        // Each game title and description uses the shared app font.
        tvGame1.setTypeface(AppLib.fontMain);
        tvGame1Desc.setTypeface(AppLib.fontMain);

        TextView tvGame2 = (TextView) findViewById(R.id.TextGame2);
        TextView tvGame2Desc = (TextView) findViewById(R.id.TextGame2Desc);
        tvGame2.setTypeface(AppLib.fontMain);
        tvGame2Desc.setTypeface(AppLib.fontMain);

        TextView tvGame3 = (TextView) findViewById(R.id.TextGame3);
        TextView tvGame3Desc = (TextView) findViewById(R.id.TextGame3Desc);
        tvGame3.setTypeface(AppLib.fontMain);
        tvGame3Desc.setTypeface(AppLib.fontMain);

        TextView tvGame4 = (TextView) findViewById(R.id.TextGame4);
        TextView tvGame4Desc = (TextView) findViewById(R.id.TextGame4Desc);
        tvGame4.setTypeface(AppLib.fontMain);
        tvGame4Desc.setTypeface(AppLib.fontMain);

        ((TextView) findViewById(R.id.TextViewHallOfFame)).setTypeface(AppLib.fontMain);
        ((TextView) findViewById(R.id.TextViewBuyPremium)).setTypeface(AppLib.fontMain);


        contFragmentMain = (RelativeLayout) findViewById(R.id.ContFragmentMain);
        contGameSelection = (LinearLayout) findViewById(R.id.ContGameSelection);

        iLogo = (ImageView) findViewById(R.id.ImgLogo);


        RelativeLayout contHelpGame1 = (RelativeLayout) findViewById(R.id.ContHelpGame1);
        RelativeLayout contHelpGame2 = (RelativeLayout) findViewById(R.id.ContHelpGame2);
        RelativeLayout contHelpGame3 = (RelativeLayout) findViewById(R.id.ContHelpGame3);
        RelativeLayout contHelpGame4 = (RelativeLayout) findViewById(R.id.ContHelpGame4);

        // The help tiles also go through onClick, each with its own three-panel help content.
        contHelpGame1.setOnClickListener(this);
        contHelpGame2.setOnClickListener(this);
        contHelpGame3.setOnClickListener(this);
        contHelpGame4.setOnClickListener(this);


        RelativeLayout contMenu = (RelativeLayout) findViewById(R.id.ContMenu);
        contMenu.setOnClickListener(this);

        int type = new Random().nextInt(4);
    }

    private void playRewardedVideo() {

    }

    @Override
    public void onFragmentMessage(String tag, Object data){

        super.onFragmentMessage(tag, data);

        // A server connectivity error dialog closes this screen.
        if(tag.equals(Constants.TAG_FRAGMENT_DIALOG_SERVER_CONNECTIVITY_ERROR)){
            finish();
        }
        else if(tag.equals(Constants.TAG_FRAGMENT_MSG_SHOW_MESSAGE)){
            showMessage((String) data);
        }
        else if(tag.equals(Constants.TAG_FRAGMENT_DIALOG_REWARDED_VIDEO)){
            boolean wantToWatch = (Boolean) data;

            if(wantToWatch){
                playRewardedVideo();
            }
        }
        else if(tag.equals(Constants.TAG_FRAGMENT_MSG_QUIT_GND_FRAGMENT) || tag.equals(Constants.TAG_FRAGMENT_MSG_QUIT_HTDRW_FRAGMENT)){
            // A game fragment quitting because of a connection problem goes through onBackPressed.
            // With a GND or HTDRW tag set, that returns to the game selection; the connectivity
            // message is then shown.
            onBackPressed();
            showMessage(getString(R.string.err_internet_connectivity));
        }
        else if(tag.equals(Constants.TAG_FRAGMENT_MSG_INET_CONNECTIVITY_ERROR)){
            showMessage(getString(R.string.err_internet_connectivity));
        }
    }


    @Override
    public void onClick(View v) {

        // Picks the action by view id; ids that match no branch do nothing.
        int id = v.getId();

        if(id == R.id.ContGame1){
            launchGameDRWB(null);
        }
        else if(id == R.id.ContGame2){
            launchGameGND(null);
        }
        else if(id == R.id.ContGame3){
            launchGameDRWBCPY(null);
        }
        else if(id == R.id.ContGame4){
            launchGameHTDRW();
        }
        else if(id == R.id.ContMenu){
            openOverflowMenu(v);
        }
        else if(id == R.id.ContHelpGame1){
            // Each help dialog gets three panels, and each panel is given as a label, a text and
            // an image resource.
            openHelpDialog(R.string.t_hlp_drwb_label_1, R.string.t_hlp_drwb_1, R.drawable.hlp_words,
                    R.string.t_hlp_drwb_label_2, R.string.t_hlp_drwb_2, R.drawable.hlp_draw,
                    R.string.t_hlp_drwb_label_3, R.string.t_hlp_drwb_3, R.drawable.hlp_rate);
        }
        else if(id == R.id.ContHelpGame2){
            openHelpDialog(R.string.t_hlp_gnd_label_1, R.string.t_hlp_gnd_1, R.drawable.hlp_guess,
                    R.string.t_hlp_gnd_label_2, R.string.t_hlp_gnd_2, R.drawable.hlp_words,
                    R.string.t_hlp_gnd_label_3, R.string.t_hlp_gnd_3, R.drawable.hlp_draw);
        }
        else if(id == R.id.ContHelpGame3){
            openHelpDialog(R.string.t_hlp_drwbcpy_label_1, R.string.t_hlp_drwbcpy_1, R.drawable.hlp_words,
                    R.string.t_hlp_drwbcpy_label_2, R.string.t_hlp_drwbcpy_2, R.drawable.hlp_draw,
                    R.string.t_hlp_drwbcpy_label_3, R.string.t_hlp_drwbcpy_3, R.drawable.hlp_rate);
        }
        else if(id == R.id.ContHelpGame4){
            openHelpDialog(R.string.t_hlp_htdrw_label_1, R.string.t_hlp_htdrw_1, R.drawable.hlp_guess,
                    R.string.t_hlp_htdrw_label_2, R.string.t_hlp_htdrw_2, R.drawable.hlp_play,
                    R.string.t_hlp_htdrw_label_3, R.string.t_hlp_htdrw_3, R.drawable.hlp_draw);
        }

        Log.e("THREADS:", "Current thread: " + Thread.activeCount());
    }

    /**
     * Builds a themed popup from the overflow menu resource, then shows it through MenuPopupHelper
     * over the same menu so that item icons are forced visible. The helper is shown, not the popup
     * itself.
     */
    public void openOverflowMenu(View v){

        ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.PopupMenu);
        PopupMenu popup = new PopupMenu(ctw, v);
        popup.inflate(R.menu.overflow);
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                int id = item.getItemId();

                if(id == R.id.action_settings){
                    openPreferences();
                }
                else if(id == R.id.action_rate_app){
                    // Opens the store page for this app's own package name.
                    AppStoreManager.openAppStore(AppLib.getContext(), AppLib.getContext().getPackageName());
                }
                else if(id == R.id.action_about_app){
                    openAppInfoDialog();
                }

                return false;
            }
        });

        MenuPopupHelper menuHelper = new MenuPopupHelper(ctw, (MenuBuilder) popup.getMenu(), v);
        menuHelper.setForceShowIcon(true);
        menuHelper.show();
    }

    /**
     * Handles only VIEW intents whose data string contains "/r/". The host's first label selects
     * the game, and the path after "/r/" gives the game id and the room id.
     */
    private void newIntentHandler(Intent intent) {

        String action = intent.getAction();
        String uri = intent.getDataString();

        if(Intent.ACTION_VIEW.equals(action) && uri != null && uri.contains("/r/")){

            // Any malformed link throws inside this try block, for example a missing "/" or "-" or
            // a round that is not a number. The exception is caught, so nothing is launched.
            try{
                // extract gameType here in the form of 'best.host.example/r/...';
                String gameType = uri.substring(uri.indexOf("://") + 3, uri.indexOf("."));
                // Everything after "/r/", so "g1/room7" in that example. It is then split at the
                // first "/" into gameIdent "g1" and roomIdent "room7".
                String roomIdent = uri.substring(uri.indexOf("/r/") + 3);
                String lobbyMode;

                String gameIdent = roomIdent.substring(0, roomIdent.indexOf("/"));
                roomIdent = roomIdent.substring(roomIdent.indexOf("/") + 1);

                // The subdomain constants choose the launcher; a type that matches none of them
                // launches nothing.
                if(gameType.equals(AbstractGameConfig.GAME_SUBDOMAIN_BEST)){
                    launchGameDRWB(new GameRoomIdent(roomIdent, gameIdent));
                }
                else if(gameType.equals(AbstractGameConfig.GAME_SUBDOMAIN_COPY)){
                    launchGameDRWBCPY(new GameRoomIdent(roomIdent, gameIdent));
                }
                else if(gameType.equals(AbstractGameConfig.GAME_SUBDOMAIN_GUESS)){

                    Integer roundIdx = null;
                    // Guess rooms have the form mode-room#round. "m-room7#2" gives lobbyMode "m",
                    // roomIdent "room7" and roundIdx 2. Without a "#", roundIdx stays null.
                    lobbyMode = roomIdent.substring(0, roomIdent.indexOf("-"));
                    roomIdent = roomIdent.substring(roomIdent.indexOf("-") + 1);

                    if(roomIdent.contains("#")){
                        roundIdx = Integer.valueOf(roomIdent.substring(roomIdent.indexOf("#") + 1));
                        roomIdent = roomIdent.substring(0, roomIdent.indexOf("#"));
                    }

                    launchGameGND(new GameRoomIdent(roomIdent, gameIdent, lobbyMode, roundIdx));
                }
            }
            catch(Exception e){
            }
        }
    }

    /**
     * Switches between the game selection with the logo and the fragment container. The empty tag
     * shows the selection and the GND or HTDRW tags show the container; any other tag leaves
     * visibility as it is.
     */
    private void showMainFragment(){

        if(fgOnBackground.equals("")) {
            contFragmentMain.setVisibility(View.GONE);
            contGameSelection.setVisibility(View.VISIBLE);

            iLogo.setVisibility(View.VISIBLE);
        }
        else if(fgOnBackground.equals(Constants.TAG_FRAGMENT_GAME_GND)
                || fgOnBackground.equals(Constants.TAG_FRAGMENT_GAME_HTDRW)){
            contFragmentMain.setVisibility(View.VISIBLE);
            contGameSelection.setVisibility(View.GONE);

            iLogo.setVisibility(View.GONE);
        }
    }

    /**
     * A nickname is required before anything happens. The GND config is stored globally first, so
     * the game reads it. With a room ident, the game opens in its own activity; without one, it is
     * hosted as a fragment here.
     */
    private void launchGameGND(GameRoomIdent gameRoomIdent){

        if(PlayerManager.getInstance().getPlayer(true).getNickname() == null){
            showMessage(R.string.err_nickname_not_entered);
            return;
        }

        AppLib.setGameConfig(new GNDGameConfig());

        if(gameRoomIdent != null){
            Intent intent = new Intent(this, GNDGameActivity.class);
            intent.putExtra(Constants.BUNDLE_GAME_IDENT_OBJECT, gameRoomIdent);
            startActivityWithAnim(intent);
        }
        else{
            // Only the in-activity fragment is on this screen; a game in its own activity is not.
            fgOnBackground = Constants.TAG_FRAGMENT_GAME_GND;
            showMainFragment();

            Fragment fragment =
                    (GNDMainFragment) getSupportFragmentManager().findFragmentByTag(Constants.TAG_FRAGMENT_GAME_GND);

            if(fragment != null) {

                if(fragment.isDetached()) {
                    getSupportFragmentManager()
                            .beginTransaction()
                            .attach(fragment)
                            .commit();
                }
            }
            else{
                fragment = new GNDMainFragment();
            }

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.FragmentMain, fragment, Constants.TAG_FRAGMENT_GAME_GND)
                    .commit();

        }
    }

    /**
     * Always opens in a separate activity, after the nickname check and after setting the global
     * DRWB config. A room ident is added as an extra only when one is given.
     */
    private void launchGameDRWB(GameRoomIdent gameRoomIdent){

        if(PlayerManager.getInstance().getPlayer(true).getNickname() == null){
            showMessage(R.string.err_nickname_not_entered);
            return;
        }

        AppLib.setGameConfig(new DRWBGameConfig());
        // The tag is recorded and saved on recreation, but showMainFragment treats it as unknown,
        // so the layout does not change.
        fgOnBackground = Constants.TAG_FRAGMENT_GAME_DRWB;

        Intent intent = new Intent(this, DRWBGameActivity.class);

        if(gameRoomIdent != null){
            intent.putExtra(Constants.BUNDLE_GAME_IDENT_OBJECT, gameRoomIdent);
        }

        startActivityWithAnim(intent);
    }

    /**
     * Same flow as launchGameDRWB, but with the DRWBCPY config and activity.
     */
    private void launchGameDRWBCPY(GameRoomIdent gameRoomIdent){

        if(PlayerManager.getInstance().getPlayer(true).getNickname() == null){
            showMessage(R.string.err_nickname_not_entered);
            return;
        }

        AppLib.setGameConfig(new DRWBCPYGameConfig());
        fgOnBackground = Constants.TAG_FRAGMENT_GAME_DRWBCPY;

        Intent intent = new Intent(this, DRWBCPYGameActivity.class);

        if(gameRoomIdent != null){
            intent.putExtra(Constants.BUNDLE_GAME_IDENT_OBJECT, gameRoomIdent);
        }

        startActivityWithAnim(intent);
    }

    /**
     * Fragment-only game. After the nickname check it switches the layout and reuses or creates
     * the tagged HTDRW fragment, in the same way as the GND fragment path. It does not set a game
     * config.
     */
    private void launchGameHTDRW(){

        if(PlayerManager.getInstance().getPlayer(true).getNickname() == null){
            showMessage(R.string.err_nickname_not_entered);
            return;
        }

        fgOnBackground = Constants.TAG_FRAGMENT_GAME_HTDRW;
        showMainFragment();

        Fragment fragment =
                (HTDRWMainFragment) getSupportFragmentManager().findFragmentByTag(Constants.TAG_FRAGMENT_GAME_HTDRW);

        if(fragment != null) {

            if(fragment.isDetached()) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .attach(fragment)
                        .commit();
            }
        }
        else{
            fragment = new HTDRWMainFragment();
        }

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.FragmentMain, fragment, Constants.TAG_FRAGMENT_GAME_HTDRW)
                .commit();
    }

    /**
     * Packs nine resource ids (label, text and image for three panels) into the arguments under
     * the dialog keys DialogHelp reads. The dialog is shown with an empty tag and can be
     * cancelled.
     */
    private void openHelpDialog(int title1, int text1, int img1,
                                int title2, int text2, int img2, int title3, int text3, int img3){

        Bundle args = new Bundle();
        args.putInt(Constants.BUNDLE_DIALOG_LBL1, title1);
        args.putInt(Constants.BUNDLE_DIALOG_LBL2, title2);
        args.putInt(Constants.BUNDLE_DIALOG_LBL3, title3);
        args.putInt(Constants.BUNDLE_DIALOG_TEXT1, text1);
        args.putInt(Constants.BUNDLE_DIALOG_TEXT2, text2);
        args.putInt(Constants.BUNDLE_DIALOG_TEXT3, text3);
        args.putInt(Constants.BUNDLE_DIALOG_IMG1, img1);
        args.putInt(Constants.BUNDLE_DIALOG_IMG2, img2);
        args.putInt(Constants.BUNDLE_DIALOG_IMG3, img3);

        DialogHelp dialog = new DialogHelp();
        dialog.setCancelable(true);
        dialog.setArguments(args);
        dialog.show(getSupportFragmentManager(),"");
    }


    private void openDialogRewardedVideo(){

        final DialogRewardedVideo dialog = new DialogRewardedVideo();
        // The ad listener is registered before the dialog is shown. When the video finishes
        // loading, the dialog closes and the video plays. When the reward is granted, the
        // temporary unlock is set, a toast confirms it and the button is greyed out until onResume
        // finds the unlock inactive.
        AdManagerAdMob.setOnAdEventListener(new AdManagerAdMob.OnAdEventListener() {

            @Override
            public void onRewardedVideoRewarded() {

                AppLib.setIsTemporarilyUnlocked();

                Toast.makeText(MainActivity.this, getString(R.string.t_premium_activated),
                        Toast.LENGTH_SHORT).show();

                // grey out the button once the reward was granted
                ImageHelper.applyFilterGreyscale(iRewardedVideo);
            }

            @Override
            public void onRewardedVideoLoaded() {
                dialog.dismiss();
                AdManagerAdMob.showRewardedVideo();
            }
        });

        // The dialog's tag matches the rewarded-video message tag, which onFragmentMessage handles
        // together with the player's Boolean answer.
        dialog.show(getSupportFragmentManager(), Constants.TAG_FRAGMENT_DIALOG_REWARDED_VIDEO);
    }





    /**
     * Worker thread task to call firebase initialization in background.
     */
    private class BackgroundTask extends AsyncTask {

        @Override
        protected Object doInBackground(Object[] objects) {

            FirebaseConfigManager.getInstance();

            // preload sounds
            SoundPoolPlayer.getInstance().preLoadAll();

            return null; // nothing to return
        }

    }



}
