/*
 * Shared base for the game screens. It exposes the game fragments through the GameUI interfaces,
 * forwards chat and guess text to the Game held by the game fragment, and opens the game dialogs.
 * Leaving normally goes through onBackPressed, which first closes the custom keyboard, may then
 * show the rating dialog or an interstitial, and finally calls the subclass's destroy() and
 * finishes. isOnDestroyCalled is set before these explicit destroy() calls so that onDestroy does
 * not repeat them. While the activity is paused, a three-minute timer finishes it unless onResume
 * cancels the timer first.
 */
package com.welberel.ui;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.EditText;

import androidx.fragment.app.FragmentManager;

import com.welberel.AppLib;
import com.welberel.config.Constants;
import com.welberel.config.FirebaseConfigManager;
import com.welberel.config.PreferencesManager;
import com.welberel.config.ProdManager;
import com.welberel.core.Game;
import com.welberel.core.PlayerManager;
import com.welberel.libs.managers.AdManagerAdMob;
import com.welberel.letsdrawlib.R;
import com.welberel.ui.dialog.DialogColorPalette;
import com.welberel.ui.dialog.DialogHSVColorPicker;
import com.welberel.ui.dialog.DialogOK;
import com.welberel.ui.dialog.DialogRating;
import com.welberel.ui.dialog.DialogReportDrawing;
import com.welberel.ui.fragment.ChatFragment;
import com.welberel.ui.fragment.GameFragment;
import com.welberel.ui.fragment.GuessFragment;
import com.welberel.ui.fragment.PlayerListFragment;
import com.welberel.ui.fragment.TopMenuFragment;
import com.welberel.ui.widget.BottomBar;
import com.welberel.ui.widget.CustomKeyboard;

/**
 * Abstract game activity class, holding the elements shared by the game
 * activities
 */
public abstract class AbstractGameActivity extends BaseActivity implements
        GameUI {

    /**
     * Keys for storing game state in a saved-instance Bundle.
     */
    protected static final String SAVED_GAME_MODE = "saved_game_mode";
    protected static final String SAVED_WORDS = "saved_words";
    protected static final String SAVED_WORD = "saved_word";
    protected static final String SAVED_TIMER_TIME_REMAINING = "saved_timer_time_remaining";
    protected static final String SAVED_TIMER_TIME_TOTAL = "saved_timer_time_total";
    protected static final String SAVED_GAME_STATUS = "saved_game_status";
    protected static final String SAVED_IMAGES_TO_SELECT_FROM = "saved_images_to_select_from";
    protected static final String SAVED_DRAWING_DATA = "saved_drawing_data";
    protected static final String SAVED_PATH_INDEX = "saved_path_index";
    protected static final String SAVED_TEXT_GUESSED_WORD = "saved_text_guessed_word";
    protected static final String SAVED_PEN_COLOR = "saved_pen_color";
    protected static final String SAVED_TIME_MAX = "saved_time_max";
    protected static final String SAVED_TIME_CURRENT = "saved_time_current";
    protected static final String SAVED_IS_DRAW_OFFER = "saved_is_draw_offer";
    protected static final String SAVED_GAME_HASH = "saved_game_hash";
    protected static final String SAVED_GHASH = "saved_ghash";
    protected static final String SAVED_DRAWING_HASH = "saved_drawing_hash";
    protected static final String SAVED_DRAWING_HASHES = "saved_drawing_hashes";
    protected static final String SAVED_RATING_LIST = "saved_rating_list";
    protected static final String SAVED_FINISH_REASON = "saved_finish_reason";
    protected static final String SAVED_WINNING_PLAYER = "saved_winning_player";
    /**
     * 180000 ms, the countdown length used by startWebSocketDisconnectTimer.
     */
    protected static final int WEBSOCKET_DISCONNECT_INTERVAL = 3 * 60 * 1000; // 3 mins
    public static final int DEFAULT_COLOR_PICKED = 0;
    /**
     * Values for gameStatus. The field starts at -1, which matches none of them, until a status is
     * assigned.
     */
    protected static final int GAME_STATUS_CONNECTING = 1;
    protected static final int GAME_STATUS_RUNNING = 2;
    protected static final int GAME_STATUS_FINISHING = 3;
    protected static final int GAME_STATUS_FINISHED = 4;
    protected static final int GAME_STATUS_CHOOSING_WORD = 5;
    protected static final int GAME_STATUS_RATING_DRAWINGS = 6;
    protected int penColor = DEFAULT_COLOR_PICKED;
    public int gameStatus = -1;

    protected GameFragment fgGame;
    protected TopMenuFragment fgTopMenu;
    protected ChatFragment fgChat;
    protected PlayerListFragment fgPlayers;
    protected GuessFragment fgWordGuess;
    protected BottomBar bottomMessageBar;
    protected CountDownTimer socketDisconnectTimer;
    protected String prevGameHash;
    protected boolean isOnBackPressed = false; // to remember if backbutton was pressed to exit activity
    protected boolean isConfigChange = false;
    protected boolean isOnDestroyCalled = false;
    protected long timerTimeRemaining; //time remaining from drawing timer
    protected long timerTimeTotal; // total time: length of timer
    protected boolean isPortraitOrientation = false;
    protected boolean isReconnectionAttempt = false;
    protected long mLastClickTime = 0L;
    protected int asyncTaskBuilderCounter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The counter goes up only on a fresh start, not when the activity is recreated with saved
        // state, for example after a rotation. The ad and rating frequencies both depend on this
        // counter.
        if (savedInstanceState == null) {
            PreferencesManager.getInstance().addGameActivityLaunchCnt();
        }
        // The interstitial that leaving a game may show; only the first call loads it.
        AdManagerAdMob.initInterstitial(getApplicationContext(), AppLib.ADMOB_INTERSTITIAL_ID);

        // Game screens run without the melody. BaseActivity.onRestart starts it again, if it is
        // enabled, when a stopped activity comes back.
        stopBackgroundSound();
    }

    @Override
    public void onResume() {
        super.onResume();
        // remove socket disconnection timer, if any
        if (socketDisconnectTimer != null) {
            // Cancelling and clearing the field lets the next onPause create a fresh timer,
            // because startWebSocketDisconnectTimer only builds one when the field is null.
            socketDisconnectTimer.cancel();
            socketDisconnectTimer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // start socket timer, as activity is sent to background
        if (!isChangingConfigurations() && !isFinishing()) {
            startWebSocketDisconnectTimer();
        }
    }

    @Override
    public void onBackPressed() {
        // A visible custom keyboard consumes the back press: the keyboard is hidden and the
        // activity stays.
        if (hideKeyboard())
            return;

        isOnBackPressed = true;

        // A back press while the rating dialog is already up leaves at once, without the ad check.
        if (isRateDialogOpen) {
            isOnDestroyCalled = true;
            destroy();
            finishWithAnim();

        } else if (!showRateUsDialog()) {
            // Set before destroy() so that onDestroy, reached after finish, does not run destroy()
            // again.
            isOnDestroyCalled = true;

            // The interstitial is requested before teardown, and only when every showAd condition
            // holds.
            if (showAd()) {
                AdManagerAdMob.showInterstitial();
            }

            destroy();
            finishWithAnim();
        }
    }

    /**
     * Leaves directly, without the keyboard, rating-dialog and ad steps that onBackPressed
     * applies.
     */
    public void exit() {
        destroy();
        finishWithAnim();
    }

    /**
     * Subclass teardown of the game. It is called from onBackPressed, exit, the rating-dialog
     * message or onDestroy.
     */
    public abstract void destroy();

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Runs destroy() for exits that did not already do so, such as the finish() from the
        // disconnect timer or a destroy driven by the system.
        if (!isOnDestroyCalled) {
            isOnDestroyCalled = true;
            destroy();
        }
    }

    /**
     * Starts socket disconnection timer, which finishes the activity, if it
     * is paused more than WEBSOCKET_DISCONNECT_INTERVAL milliseconds
     */
    protected void startWebSocketDisconnectTimer() {
        // The null check keeps a single timer alive. The one-second ticks do nothing, and only
        // onFinish acts, after 180000 ms.
        if (socketDisconnectTimer == null) {
            socketDisconnectTimer = new CountDownTimer(WEBSOCKET_DISCONNECT_INTERVAL, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // A plain finish without destroy(). onDestroy then performs the teardown,
                    // because isOnDestroyCalled is still false.
                    finish();
                }
            };

            socketDisconnectTimer.start();
        }
    }

    @Override
    public Game getGame() throws NullPointerException{
        return fgGame.getGame();
    }

    @Override
    public TopMenuUI getTopMenuUI() {
        return fgTopMenu;
    }

    @Override
    public ChatUI getChatUI() { return fgChat; }

    @Override
    public WordGuessUI getWordGuessUI() {
        return fgWordGuess;
    }

    @Override
    public PlayersUI getPlayersUI() {
        return fgPlayers;
    }

    @Override
    public void submitChatMessage(String msg) {
        // Null or empty text is dropped. Otherwise the text is sent through the game fragment's
        // Game, so fgGame must already be set.
        if (msg != null && msg.length() > 0) {
            fgGame.getGame().sendChatMessage(msg);
        }
    }

    public void submitGuessMessage(String msg) {
        // Same checks as submitChatMessage, but the text is sent as a guess.
        if (msg != null && msg.length() > 0) {
            fgGame.getGame().sendGuessMessage(msg);
        }
    }

    /**
     * This function returns true, if ad interstitial should be shown on current activity
     * The function checks, if
     * 1. debug mode is enabled
     * 2. the player has property 2 set
     * 3. user purchased premium version
     * 4. ad display counter has reached its max
     * 5. user has not yet answered the rating dialog
     * @return true, if the ad should be shown
     */
    @SuppressWarnings("ConstantConditions")
    protected boolean showAd() {
        // The frequency comes from remote config. Because freq > 0 is tested before the modulo, a
        // frequency of 0 turns ads off without dividing by zero. With freq 3, an ad is possible at
        // launch counts 3, 6 and 9, and never at 7.
        int freq = (int) FirebaseConfigManager.getInstance().getValue(FirebaseConfigManager.PARAM_AD1_FREQUENCY);
        ((Boolean) FirebaseConfigManager.getInstance()
                .getValue(FirebaseConfigManager.PARAM_AD1_ENABLED_IF_APP_FIRST_TIME_LAUNCHED)).booleanValue();

        PreferencesManager pm = PreferencesManager.getInstance();
        int ctr = pm.getGameActivityLaunchCnt();
        int rateUs = pm.getRateUs();

        // The ad also requires a non-debug build, a player without property 2, no premium
        // purchase, and a stored rating answer other than RATE_US_UNRATED.
        return !AppLib.DEBUG
                && freq > 0
                && !PlayerManager.getInstance().getPlayer(true).hasProperty(2)
                && !ProdManager.hasPremium()
                && ctr % freq == 0
                && rateUs != PreferencesManager.RATE_US_UNRATED
                ;
    }

    @Override
    public void showUserKickedOffDialog() {
        Bundle args = new Bundle();
        // The message text is passed to the one-button dialog through its arguments Bundle.
        args.putString(Constants.BUNDLE_DIALOG_MESSAGE, getString(R.string.msg_user_kicked_off));

        DialogOK df = new DialogOK();
        df.setArguments(args);

        df.show(getSupportFragmentManager(), Constants.TAG_FRAGMENT_DIALOG_USER_KICKED_OFF);
    }

    protected boolean hideKeyboard() {
        // Returns true only when a keyboard exists and was visible, which is what lets
        // onBackPressed consume the key.
        if (keyboard != null && keyboard.isCustomKeyboardVisible()) {
            keyboard.hideCustomKeyboard();
            return true;
        } else {
            return false;
        }
    }

    // --------------------------------------------
    private CustomKeyboard keyboard;

    protected void registerKeyboard(int layoutId, int viewId, EditText editText) {
        // Replaces any previously created keyboard object, and the edit text is bound to the new
        // one.
        keyboard = new CustomKeyboard(this, layoutId, viewId);

        keyboard.registerEditText(editText);
    }

    protected void unregisterKeyboard() {
        // Hides the keyboard before releasing the edit text. When no keyboard was ever registered,
        // nothing else happens.
        hideKeyboard();

        if (keyboard != null) {
            keyboard.unregisterEditText();
        }
    }
    // --------------------------------------------

    protected void openHSVColorPickerDialog(int requestId) {
        Bundle bundle = new Bundle();
        // The caller's request id is passed to the picker under the BUNDLE_COLOR key.
        bundle.putInt(Constants.BUNDLE_COLOR, requestId);

        DialogHSVColorPicker df = new DialogHSVColorPicker();
        df.setArguments(bundle);
        df.setCancelable(true);
        df.show(getSupportFragmentManager(), Constants.TAG_FRAGMENT_DIALOG_HSV_COLOR_PICKER);
    }

    protected void openColorPaletteDialog() {
        DialogColorPalette df = new DialogColorPalette();
        df.setCancelable(true);
        df.show(getSupportFragmentManager(), Constants.TAG_FRAGMENT_DIALOG_COLOR_PALETTE);
    }


    // --------------------------------------------

    private boolean isRateDialogOpen = false;

    public boolean showRateUsDialog() {
        // if rating dialog is already open, return false
        int rateUs = PreferencesManager.getInstance().getRateUs();
        int ctr = PreferencesManager.getInstance().getGameActivityLaunchCnt();
        int ratingFreq = FirebaseConfigManager.getInstance().getRatingDialogFrequency();

        // The dialog needs the launch count to be a multiple of the remote frequency (frequency 5
        // gives counts 5, 10 and 15) and no stored YES, NO or FEEDBACK answer. The frequency is a
        // divisor here and must not be 0.
        if (!isRateDialogOpen
                && (ctr % ratingFreq == 0)
                && rateUs != PreferencesManager.RATE_US_YES
                && rateUs != PreferencesManager.RATE_US_NO
                && rateUs != PreferencesManager.RATE_US_FEEDBACK) {

            new DialogRating().show(getSupportFragmentManager(), Constants.TAG_FRAGMENT_DIALOG_RATING);

            // remember, that rate dialog was shown
            isRateDialogOpen = true;

            return true;
        }

        return false;
    }

    protected void bottomMessage(boolean isOnTop, String text, int res) {
        // Uses a delay of 10 when the caller gives none.
        this.bottomMessage(isOnTop, text, res, 10);
    }

    /**
     * Shows a bottom message defined by the text parameter, unless the
     * activity is paused
     *
     * @param isOnTop passed on to the bottom bar
     * @param text    Text of the message
     * @param res     int, type of the message passed on to the bottom bar
     * @param delay   passed on to the bottom bar
     */
    protected void bottomMessage(boolean isOnTop, String text, int res, int delay) {
        // Messages are dropped, not queued, while the activity is paused or before the bar is set.
        if (!isActivityPaused && bottomMessageBar != null)
            bottomMessageBar.showMessage(text, res, delay, isOnTop);
    }

    @Override
    public void onFragmentMessage(String tag, Object param) {
        // The rating dialog's message closes the game the way a back press does, but without the
        // ad check. tag must be non-null. Every tag then also reaches BaseActivity, which handles
        // the settings request.
        if (tag.equals(Constants.TAG_FRAGMENT_DIALOG_RATING)) {
            isOnDestroyCalled = true;
            destroy();
            finishWithAnim();
        }

        super.onFragmentMessage(tag, param);
    }

    protected void reportDrawing(final String drawingHash, boolean ignorePlayer) {

        final FragmentManager fm = getSupportFragmentManager();

        Bundle args = new Bundle();
        args.putString(Constants.BUNDLE_DIALOG_NO, getString(R.string.b_cancel));
        args.putString(Constants.BUNDLE_DIALOG_YES, getString(R.string.b_yes));
        args.putString(Constants.BUNDLE_DIALOG_MESSAGE, getString(R.string.t_report_drawing_desc));
        args.putString(Constants.BUNDLE_DIALOG_TITLE, getString(R.string.t_report_drawing));
        args.putInt(Constants.BUNDLE_ICON, R.drawable.ignore);
        // The caller's flag is passed as the hide setting for the dialog's ignore-player checkbox.
        args.putBoolean(Constants.BUNDLE_HIDE_CHECKBOX_IGNORE_PLAYER, ignorePlayer);

        DialogReportDrawing df = new DialogReportDrawing();
        df.setArguments(args);
        df.show(fm, Constants.TAG_FRAGMENT_DIALOG_YES_NO);
        // The listener is attached right after show(); a click can only come later, once the
        // dialog is on screen.
        df.setOnButtonClickedListener(new DialogReportDrawing.OnButtonClickedListener() {
            @Override
            public void onButtonClicked(boolean yesClicked, boolean ignorePlayer) {
                // Checked at click time because the game fragment or its Game may be gone by the
                // time the user answers.
                if (yesClicked && fgGame != null && fgGame.isAdded()
                        && fgGame.getGame() != null) {
                    //report drawing on key press
                    fgGame.getGame().reportDrawing(drawingHash, ignorePlayer);
                }
            }
        });
    }

}
