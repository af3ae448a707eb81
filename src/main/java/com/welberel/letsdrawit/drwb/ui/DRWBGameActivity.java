package com.welberel.letsdrawit.drwb.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import at.grabner.circleprogress.CircleProgressView;
import at.grabner.circleprogress.TextMode;

import com.welberel.AppLib;
import com.welberel.config.Constants;
import com.welberel.config.PreferencesManager;
import com.welberel.config.ProdManager;
import com.welberel.core.PlayerManager;
import com.welberel.core.data.GameRoomIdent;
import com.welberel.letsdrawit.App;
import com.welberel.letsdrawit.R;
import com.welberel.letsdrawit.drwb.DRWBGameUI;
import com.welberel.libs.utils.Helper;
import com.welberel.libs.widgets.MyDrawerLayout;
import com.welberel.ui.AbstractGameActivity;
import com.welberel.ui.dialog.DialogChooseWord;
import com.welberel.ui.dialog.OnFragmentInteractionListener;
import com.welberel.ui.fragment.ChatFragment;
import com.welberel.ui.fragment.PlayerListFragment;
import com.welberel.ui.fragment.TopMenuFragment;
import com.welberel.ui.utils.KeyboardUtil;
import com.welberel.ui.widget.BottomBar;
import com.welberel.ui.widget.BrushPicker;
import com.welberel.ui.widget.ColorPicker;
import com.welberel.ui.widget.CustomKeyboard;
import com.welberel.ui.widget.MyCountdownTimer;
import com.welberel.ui.widget.SquareRelativeLayout;
import com.welberel.ui.widget.svg.signaturepad.SignaturePad;

import java.util.HashMap;
import java.util.Map;

public class DRWBGameActivity extends AbstractGameActivity implements View.OnClickListener, OnFragmentInteractionListener, DRWBGameUI {

    /** Number of builder tasks that must complete before the game is created */
    protected static final int ASYNCTASK_TASK_BUILDER_COUNT = 3;

    private GameRoomIdent gameRoomIdentObj;
    private CircleProgressView timerView;
    private MyCountdownTimer timer;
    private SignaturePad signaturePad;
    private TextView tGuessedWord;
    private TextView tGuessedWordDescr;
    private BrushPicker brushPicker;
    private ColorPicker colorPicker;
    private TextView tProgressBar;

    /** Icon to remove the last sketchPath drawn for the user */
    private Button bRemoveSketchPath;

    /** Chat elements */
    private EditText chatEditText;
    private RelativeLayout chatSubmitBtn;

    private MyDrawerLayout drawerPlayers;
    private MyDrawerLayout drawerPickers;

    private DRWBDialogGameOver dialogGameOver; /** Way to close the ModalDialog when game enters paused state */
    private DialogChooseWord dialogChooseWord; /** Way to close the ModalDialog when game enters paused state */

    private RelativeLayout rlContTopBar;

    private String textGuessedWord = "";
    private RelativeLayout contTimer;
    private RelativeLayout contProgressBar;

    private RelativeLayout pickersPortrait; /** Container of the brush and color pickers in portrait mode */

    /** Banner for free version */
    private RelativeLayout adBannerLayout;

    // ON PAUSE STORED VARIABLES
    private HashMap<String, String> dialogVarWords;
    private long dialogVarTimeMax, dialogVarTimeCurrent;
    private long lastdialogVarTimeCurrent; // when dialogVarTimeCurrent was assigned, to subtract the elapsed time on save
    private boolean isDialogClosedOnPause = false; // a dialog was open when onPause dismissed it

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);
        super.init();

        if (savedInstanceState != null) {
            isConfigChange = true;
            gameStatus = savedInstanceState.getInt(SAVED_GAME_STATUS, -1);
            textGuessedWord = savedInstanceState.getString(SAVED_TEXT_GUESSED_WORD, "");
            timerTimeTotal = savedInstanceState.getLong(SAVED_TIMER_TIME_TOTAL, 0);
            timerTimeRemaining = savedInstanceState.getLong(SAVED_TIMER_TIME_REMAINING, 0);
            prevGameHash = savedInstanceState.getString(SAVED_GAME_HASH, null);
            penColor = savedInstanceState.getInt(SAVED_PEN_COLOR, 0);
            dialogVarWords = (HashMap<String, String>) savedInstanceState.getSerializable(SAVED_WORDS);
            dialogVarTimeMax = savedInstanceState.getLong(SAVED_TIME_MAX);
            // This value has already had the elapsed time taken off in onSaveInstanceState, so it
            // can be handed straight to the recreated game-over dialog.
            dialogVarTimeCurrent = savedInstanceState.getLong(SAVED_TIME_CURRENT); // already reduced by the elapsed time in onSaveInstanceState
        }

        // Is Portrait detection and Drawers set
        isPortraitOrientation =  getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        Bundle extras = getIntent().getExtras();
        if(extras != null)
            gameRoomIdentObj = (GameRoomIdent) extras.getSerializable(Constants.BUNDLE_GAME_IDENT_OBJECT);

        buildFragments();
        buildView();
        buildKeyboard();
        buildPickers();

        // When config change (Landscape/Portrait) happen we must reopen dialog
        reopenDialogAfterConfigChange(false);
    }

    /**
     * Renew DialogChooseWord or DRWBDialogGameOver after Activity gets restored (from network reconnection,
     * configuration changed OR a pause).
     */
    private void reopenDialogAfterConfigChange(boolean isAfterReconnect) {
        // No config change or no reconnect happen and Game not exists => return
        if(!(isConfigChange || isAfterReconnect) || getGame() == null) {
            return;
        }

        // 5 = choosing word, 6 = rating drawings, 4 = game over
        if(gameStatus == GAME_STATUS_CHOOSING_WORD && dialogVarWords != null) {
            createDialogChooseWord(dialogVarWords);
        } else if(gameStatus == GAME_STATUS_RATING_DRAWINGS) {
            createDialogGameOver(dialogVarTimeMax, dialogVarTimeCurrent, true);
        } else if(gameStatus == GAME_STATUS_FINISHED) {
            createDialogGameOver(dialogVarTimeMax, dialogVarTimeCurrent, false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Dialogs are dismissed on pause because they cannot outlive a recreation.
        // reopenDialogAfterConfigChange rebuilds them from the stored dialog variables: in
        // onCreate after a recreation, in onResume after a plain pause.
        isDialogClosedOnPause = (dialogChooseWord != null && dialogChooseWord.isAdded())
                || (dialogGameOver != null && dialogGameOver.isAdded());
        if(dialogChooseWord != null) {
            dialogChooseWord.dismiss();
        }
        if(dialogGameOver != null) {
            dialogGameOver.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if(isDialogClosedOnPause) {
            isDialogClosedOnPause = false;
            // The game-over countdown went on while paused, as onSaveInstanceState reckons it.
            if(lastdialogVarTimeCurrent > 0) {
                dialogVarTimeCurrent -= System.currentTimeMillis() - lastdialogVarTimeCurrent;
                lastdialogVarTimeCurrent = System.currentTimeMillis();
            }
            reopenDialogAfterConfigChange(true);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // Game state
        savedInstanceState.putInt(SAVED_GAME_STATUS, gameStatus);
        savedInstanceState.putString(SAVED_TEXT_GUESSED_WORD, tGuessedWord.getText().toString());
        // Timer
        savedInstanceState.putLong(SAVED_TIMER_TIME_TOTAL, timer.getTotalTime());
        savedInstanceState.putLong(SAVED_TIMER_TIME_REMAINING, timer.getRemainingTime());
        // If the pad is missing, the pen color is saved as 0.
        savedInstanceState.putInt(SAVED_PEN_COLOR, signaturePad != null ? signaturePad.getPenColor() : 0);
        // Dialog Choose Word
        savedInstanceState.putSerializable(SAVED_WORDS, dialogVarWords);
        // Dialog GameOver
        savedInstanceState.putLong(SAVED_TIME_MAX, dialogVarTimeMax);
        long timeCurrent = dialogVarTimeCurrent;
        long lastTimeCurr = 0;
        // The game-over countdown keeps running while the activity is gone, so the time elapsed
        // since it was last set is subtracted. Example: timeCurrent 30000 set 12000 ms ago is
        // saved as 18000. A stamp of 0 means no dialog was ever created, so nothing is subtracted.
        if(lastdialogVarTimeCurrent > 0) {
            lastTimeCurr = System.currentTimeMillis() - lastdialogVarTimeCurrent;
            timeCurrent -= lastTimeCurr;
        }
        savedInstanceState.putLong(SAVED_TIME_CURRENT, timeCurrent);
        // Save current game hash
        if(fgGame.getGame() != null) {
            savedInstanceState.putString(SAVED_GAME_HASH, fgGame.getGame().getCurrentGameHash());
        }
    }

    @Override
    public void destroy() {
        // The game is kept alive across a rotation and destroyed only when the activity is really
        // finishing. The recovered fragment then continues the same game.
        boolean isConfigChange = isChangingConfigurations();
        if(fgGame != null && !isConfigChange) {
            fgGame.destroyGame();
        }
        timer.finish();

        if(signaturePad != null) {
            signaturePad.recycleBitmap();
        }

    }



    //--------------------------------
    // BUILD UI AND INIT ELEMENTS - START
    //--------------------------------

    /**
     * Init View elements and globals
     */
    private void buildView() {
        // Common Part
        final FrameLayout fragmentPlayerLayout = (FrameLayout) findViewById(R.id.FragmentPlayers);
        final FrameLayout fragmentChatLayout = (FrameLayout) findViewById(R.id.FragmentGuess);
        final SquareRelativeLayout contDrawingArea = (SquareRelativeLayout) findViewById(R.id.ContDrawingArea);
        adBannerLayout = (RelativeLayout) findViewById(R.id.AdBanner);

        // Orientation specific layout, once the drawing area is measured
        if(isPortraitOrientation) {
            // The layout is resized inside post() because getWidth() and getHeight() return 0
            // until the first layout pass has finished.
            contDrawingArea.post(new Runnable() {
                @Override
                public void run() {
                    buildViewPortrait(contDrawingArea, fragmentChatLayout, fragmentPlayerLayout);
                }
            });
        } else {
            contDrawingArea.post(new Runnable() {
                @Override
                public void run() {
                    buildViewLandscape(contDrawingArea, fragmentChatLayout, fragmentPlayerLayout);
                }
            });
        }

        bRemoveSketchPath = (Button) findViewById(R.id.ButtonRemoveSketchPath);
        bRemoveSketchPath.setOnClickListener(this);

        contProgressBar = (RelativeLayout) findViewById(R.id.ContProgressBar);

        tGuessedWord = (TextView) findViewById(R.id.TextGuessedWord);
        if(!textGuessedWord.isEmpty()) {
            tGuessedWord.setText(textGuessedWord);
        } else if(gameRoomIdentObj != null){
            // Set text to game room name
            tGuessedWord.setText(gameRoomIdentObj.getName());
        }
        tGuessedWordDescr = (TextView) findViewById(R.id.TextGuessedWordDescr);
        tGuessedWordDescr.setTypeface(App.fontMain);
        tGuessedWordDescr.setVisibility(android.view.View.GONE);
        tGuessedWordDescr.setText(getString(R.string.t_draw_word));
        TextView tBottomMessage = (TextView) findViewById(R.id.TextBottomBarMessage);
        tBottomMessage.setTypeface(App.fontMain);
        RelativeLayout includeBottomBar = (RelativeLayout) findViewById(R.id.BottomBar);
        bottomMessageBar = new BottomBar(this, includeBottomBar, tBottomMessage);

        drawerPlayers = (MyDrawerLayout) findViewById(R.id.DrawerPlayers);

        timerView = (CircleProgressView) findViewById(R.id.Timer);
        timerView.setTextMode(TextMode.TEXT); // text mode must be set to be able to use text!
        TextView tTimer = (TextView) findViewById(R.id.TextTimer);
        contTimer = (RelativeLayout) findViewById(R.id.ContTimer);
        timer = new MyCountdownTimer(timerView, tTimer);
        // More than 1 second still to run => restart timer
        if(timerTimeRemaining > 1000) {
            timer.startTimer(timerTimeRemaining, timerTimeTotal);
            contTimer.setVisibility(View.VISIBLE);
        } else {
            contTimer.setVisibility(View.GONE);
        }

        signaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        signaturePad.setVelocityFilterWeight(0.0f);
        // Runs once the pad is laid out
        signaturePad.post(new Runnable() {
            @Override
            public void run() {
                if(isConfigChange) {
                    signaturePad.setPenColor(penColor);
                    brushPicker.changeColor(penColor);
                }
                asyncTaskBuilderCompleted();

                drawerPlayers.requestFocus();
            }
        });
        signaturePad.setVisibility(View.VISIBLE);
        // Drawing is enabled only while this user draws (status 2)
        if(gameStatus == GAME_STATUS_RUNNING) {
            signaturePad.setEnabled(true);
        } else {
            signaturePad.setEnabled(false);
        }

        ImageView imgColorPalette = (ImageView) findViewById(R.id.ImgColorPalette);
        imgColorPalette.setOnClickListener(this);
        ImageView imgColorPickCircle = (ImageView) findViewById(R.id.ImgColorPickCircle);
        imgColorPickCircle.setOnClickListener(this);

        tProgressBar = (TextView) findViewById(R.id.TextProgressBar);
        tProgressBar.setTypeface(AppLib.fontMain);

        // Bring Heart on the top so it will show above Pickers
        ImageView imgHeart = (ImageView) findViewById(R.id.LetsDrawHeart);
        imgHeart.bringToFront();
    }

    /**
     * Set up the chat input and either the custom keyboard or
     * the default Android keyboard behavior.
     */
    private void buildKeyboard() {
        chatEditText = (EditText) findViewById(R.id.EditMessage);
        chatEditText.setTypeface(App.fontMainItalic);
        chatEditText.setHint("");

        chatEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    submitChatMessage(chatEditText.getText().toString().trim()); // submit message and clear
                    chatEditText.setText("");
                    handled = true;
                }
                return handled;
            }
        });

        chatSubmitBtn = (RelativeLayout) findViewById(R.id.ContButtonSendMessage);
        chatSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitChatMessage(chatEditText.getText().toString().trim());
                chatEditText.setText(""); // clear
            }
        });

        // Register Special keyboard (useful for non-latin character input)
        if (PreferencesManager.getInstance().isCustomKeyboardOn() &&
                !CustomKeyboard.isDefaultKeyboard(gameRoomIdentObj != null ? gameRoomIdentObj.getLng() : null)) {
            registerKeyboard(R.id.MyKeyboard, R.id.ContNewMessage, chatEditText);
        } else {
            if(isPortraitOrientation) {
                new KeyboardUtil(this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0)).enable();
            }
        }
    }

    /**
     * Landscape mode -> drawing area is a square as wide as it is high.
     * @param contDrawingArea
     * @param fragmentChatLayout
     * @param fragmentPlayerLayout
     */
    private void buildViewLandscape(SquareRelativeLayout contDrawingArea, final FrameLayout fragmentChatLayout, final FrameLayout fragmentPlayerLayout) {
        int viewHeight = contDrawingArea.getHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)contDrawingArea.getLayoutParams();
        // In landscape the drawing area is made square by setting its width equal to its measured
        // height.
        params.width = viewHeight;
        contDrawingArea.setLayoutParams(params);

        // Players drawer and message input as wide as the chat
        fragmentChatLayout.post(new Runnable() {
            @Override
            public void run() {
                int widthDp = fragmentChatLayout.getWidth();

                DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams)fragmentPlayerLayout.getLayoutParams();
                params.width = widthDp;
                fragmentPlayerLayout.setLayoutParams(params);

                // Show ad only if there is room and the user has neither premium nor the ad free property
                if(Helper.pxToDp(App.getContext(), widthDp) >= 300 && !ProdManager.hasPremium() &&
                        !PlayerManager.getInstance().getPlayer(true).hasProperty(2)) {
                    adBannerLayout.setVisibility(View.VISIBLE);
                } else {
                    adBannerLayout.setVisibility(View.GONE);
                }

                RelativeLayout contMessage = (RelativeLayout) findViewById(R.id.ContNewMessage);
                RelativeLayout.LayoutParams contMessageParams = (RelativeLayout.LayoutParams)contMessage.getLayoutParams();
                contMessageParams.width = widthDp;
                contMessage.setLayoutParams(contMessageParams);
            }
        });


        drawerPickers = (MyDrawerLayout) findViewById(R.id.DrawerPickers);
        drawerPickers.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        updateDrawers();
    }

    /**
     * Prepare UI for portrait mode
     * @param contDrawingArea
     * @param fragmentChatLayout
     * @param fragmentPlayerLayout
     */
    private void buildViewPortrait(SquareRelativeLayout contDrawingArea, final FrameLayout fragmentChatLayout, final FrameLayout fragmentPlayerLayout) {
        pickersPortrait = (RelativeLayout) findViewById(R.id.PickersPortrait);

        int viewWidth = contDrawingArea.getWidth();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)contDrawingArea.getLayoutParams();
        // In portrait the drawing area is made square by setting its height equal to its measured
        // width.
        params.height = viewWidth;
        contDrawingArea.setLayoutParams(params);

        adBannerLayout.setVisibility(View.GONE);

        // Players drawer as wide as the chat
        fragmentChatLayout.post(new Runnable() {
            @Override
            public void run() {
                int widthDp = fragmentChatLayout.getWidth();

                DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams)fragmentPlayerLayout.getLayoutParams();
                params.width = widthDp;
                fragmentPlayerLayout.setLayoutParams(params);
            }
        });

        updateDrawers();
    }

    /**
     * Based on current game status show the pickers (Portrait mode),
     * or open the left pickers drawer (Landscape mode)
     */
    private void updateDrawers() {
        // The pickers are shown only in statuses 2 and 3. pickersPortrait and drawerPickers are
        // set only in their own orientation builder, which is why the orientation is checked
        // first.
        if(gameStatus == GAME_STATUS_RUNNING || gameStatus == GAME_STATUS_FINISHING) {
            if(isPortraitOrientation) {
                pickersPortrait.setVisibility(View.VISIBLE);
            } else {
                drawerPickers.openDrawer(Gravity.LEFT);
            }
        }
    }

    /**
     * Build or Recover Fragments
     */
    private void buildFragments() {
        // Recover Fragments after the config change
        if(isConfigChange) {
            fgChat = (ChatFragment) getSupportFragmentManager().findFragmentByTag(Constants.TAG_FRAGMENT_GUESS);
            fgPlayers = (PlayerListFragment) getSupportFragmentManager().findFragmentByTag(Constants.TAG_FRAGMENT_PLAYER_LIST);
            fgGame = (DRWBGameFragment) getSupportFragmentManager().findFragmentByTag(Constants.TAG_FRAGMENT_GAME);
            fgTopMenu = (TopMenuFragment) getSupportFragmentManager().findFragmentByTag(Constants.TAG_FRAGMENT_MENU);
        // New Activity started
        } else {
            // Guess Fragment
            fgChat = new ChatFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.FragmentGuess, fgChat, Constants.TAG_FRAGMENT_GUESS).commit();

            // Player list fragment
            fgPlayers = new PlayerListFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.FragmentPlayers, fgPlayers, Constants.TAG_FRAGMENT_PLAYER_LIST).commit();

            // Game Fragment
            fgGame = new DRWBGameFragment();
            // The game fragment has no view and is added only by tag, which is how it is found
            // again after a recreation.
            getSupportFragmentManager().beginTransaction().add(fgGame, Constants.TAG_FRAGMENT_GAME).commit();

            // TopMenu
            fgTopMenu = new TopMenuFragment();
            Bundle args = new Bundle();
            args.putBoolean(Constants.BUNDLE_TOPMENUFRAGMENT_MULTIPLAYER_GAME, true);
            args.putSerializable(Constants.BUNDLE_GAME_IDENT_OBJECT, gameRoomIdentObj);
            fgTopMenu.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.FrgmentTopMenu, fgTopMenu, Constants.TAG_FRAGMENT_MENU).commit();
        }
    }

    /**
     * Prepare Brush and Color pickers.
     */
    private void buildPickers() {
        RelativeLayout brushPickerLayout = (RelativeLayout) findViewById(R.id.BrushPicker);
        brushPicker = new BrushPicker(App.getContext(), brushPickerLayout, 200, signaturePad, isPortraitOrientation);

        RelativeLayout colorPickerLayout = (RelativeLayout) findViewById(R.id.ColorPicker);
        colorPicker = new ColorPicker(App.getContext(), colorPickerLayout, 100, signaturePad, isPortraitOrientation);
        colorPicker.setOnColorPickerChangeListener(new ColorPicker.OnColorPickerChangeListener() {
            @Override
            public void onColorChanged(int dialogColor) {
                brushPicker.changeColor(dialogColor);
            }
        });
    }


    public synchronized void asyncTaskBuilderCompleted() {
        // Only If All Builders COMPLETED -> SEND REQUEST for GAME CREATION
        if(++asyncTaskBuilderCounter == ASYNCTASK_TASK_BUILDER_COUNT) {
            if(gameRoomIdentObj != null) {
                ((DRWBGameFragment) fgGame).createGame(
                        gameRoomIdentObj.getNumber(),
                        gameRoomIdentObj.getHash(),
                        signaturePad.getWidth(),
                        signaturePad.getHeight(),
                        prevGameHash);
            } else {
                // No room chosen: join the default room
                ((DRWBGameFragment) fgGame).createGame(
                        null,
                        AppLib.getGameConfig().getServerConfigValues().getDefaultRoom(),
                        signaturePad.getWidth(),
                        signaturePad.getHeight(),
                        prevGameHash);
            }
        }
    }
    //--------------------------------
    // BUILD UI AND INIT ELEMENTS - END
    //--------------------------------

    /**
     * Handle User Click Pickers and Remove Path buttons
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Prevent DoubleClick
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        // Undoing a path is allowed only while this user is drawing.
        if (v.getId() == R.id.ButtonRemoveSketchPath && gameStatus == GAME_STATUS_RUNNING) {
            fgGame.getGame().removeSketchPath();
        } else if (v.getId() == R.id.ImgColorPalette) {
            openColorPaletteDialog();
        } else if (v.getId() == R.id.ImgColorPickCircle) {
            openHSVColorPickerDialog(signaturePad.getPenColor());
        }
    }

    //--------------------------------
    // IMPLEMENT DRWBGameUI METHODS
    //--------------------------------

    /**
     * Show progressBar with text while reconnecting.
     * @param text
     */
    @Override
    public void reconnecting(String text) {
        // A status of -1 matches none of the real states, so after reconnecting the next server
        // notification passes its repeat guard.
        gameStatus = -1;
        isReconnectionAttempt = true;
        progressBar(View.VISIBLE, text);
        removeDialogs();
    }

    @Override
    public void connected() {
        progressBar(View.GONE);
        // Restore previously shown dialog after reconnect
        if(isReconnectionAttempt) {
            // The dialog is rebuilt from the stored variables. This works only because
            // reconnecting set the status to -1 and the following notifications set it again.
            reopenDialogAfterConfigChange(true);
            isReconnectionAttempt = false;
        }
    }


    /**
     * Hide progressBar and show joining message.
     */
    @Override
    public void updateUIShowJoiningGame() {
        progressBar(View.GONE);
        bottomMessage(true, getString(R.string.msg_game_joining_new_game), 5000);
    }

    /**
     * This user draws now. Show the word, start the timer and enable drawing.
     * @param text
     * @param timerTimeTotal
     * @param timerTimeRemaining
     */
    @Override
    public synchronized void startGameDrawing(final String text, final long timerTimeTotal, long timerTimeRemaining) {
        // Each state change returns early if the status is already set, so repeated server
        // notifications do not restart the timer or recreate dialogs.
        if(gameStatus == GAME_STATUS_RUNNING) {
            return;
        }
        gameStatus = GAME_STATUS_RUNNING;

        removeDialogs();
        tGuessedWord.setText(text);
        progressBar(View.GONE);
        timer.startTimer(timerTimeRemaining, timerTimeTotal);
        contTimer.setVisibility(View.VISIBLE); // show countdown timer + progress bar
        signaturePad.setEnabled(true);
        tGuessedWordDescr.setVisibility(View.VISIBLE);
        updateDrawers();
        bottomMessage(false, getString(R.string.t_user_is_drawing), 3000, 100);
        hideKeyboard();
    }

    /**
     * Let the drawing user choose the word to draw
     * @param words
     */
    @Override
    public synchronized void updateUIShowChooseWordDialog(final Map<String, String> words) {
        // The choose-word dialog is not shown while the activity is paused. The status stays
        // unchanged, so a later call can still show it.
        if(isActivityPaused || gameStatus == GAME_STATUS_CHOOSING_WORD) {
            return;
        }
        gameStatus = GAME_STATUS_CHOOSING_WORD;

        if(dialogGameOver != null) {
            dialogGameOver.dismiss();
        }

        // Show dialog only when activity is not being closed
        if(!isOnDestroyCalled && !isOnBackPressed) {
            createDialogChooseWord((HashMap<String, String>) words);
            progressBar(View.GONE);
        }
    }

    /**
     * Game finished: clear drawing area texts and remove dialogs.
     */
    @Override
    public synchronized void gameFinished() {
        if(gameStatus == GAME_STATUS_FINISHED) {
            return;
        }
        gameStatus = GAME_STATUS_FINISHED;

        // Clear Canvas and wordGuess texts
        clearDrawingArea();
        removeDialogs();
    }

    /**
     * Waiting for other players: show progressBar and message, disable drawing.
     * @param text
     */
    @Override
    public synchronized void waiting4Players(String text) {
        if(gameStatus == GAME_STATUS_CONNECTING) {
            return;
        }
        gameStatus = GAME_STATUS_CONNECTING;

        removeDialogs();
        progressBar(View.VISIBLE);
        signaturePad.setEnabled(false);
        clearDrawingArea();
        bottomMessage(true, text, 5000);
    }

    /**
     * Show the game over dialog with rating of the drawings.
     */
    @Override
    public void rateDrawings(long timeMax, long timeCurrent) {
        if(gameStatus == GAME_STATUS_RATING_DRAWINGS) {
            return;
        }
        gameStatus = GAME_STATUS_RATING_DRAWINGS;

        // Clear Canvas and wordGuess texts
        clearDrawingArea();
        signaturePad.setEnabled(false);

        // Show rating dialog
        final String gameHash = getGame().getCurrentGameHash();
        createDialogGameOver(timeMax, timeCurrent, true);
    }

    /**
     * First time create the DRWBDialogGameOver or only start timer and display showBestDrawings button.
     * @param timeMax
     * @param timeCurrent
     */
    @Override
    public void gameOver(long timeMax, long timeCurrent) {
        if(gameStatus == GAME_STATUS_FINISHED) {
            return;
        }
        gameStatus = GAME_STATUS_FINISHED;

        signaturePad.setEnabled(false);

        // Dialog exists
        if(dialogGameOver != null && dialogGameOver.getGameHash().equals(getGame().getCurrentGameHash())) {
            dialogVarTimeMax = timeMax;
            dialogVarTimeCurrent = timeCurrent;
            lastdialogVarTimeCurrent = System.currentTimeMillis();

            dialogGameOver.updateTimer(timeMax, timeCurrent);
            dialogGameOver.showBestDrawings();
        // First time create Dialog
        } else {
            createDialogGameOver(timeMax, timeCurrent, false);
        }
    }

    //--------------------------------
    // DIALOGS
    //--------------------------------

    private void createDialogGameOver(long timeMax, long timeCurrent, boolean show) {
        // Save variables for the case of resize
        dialogVarTimeMax = timeMax;
        dialogVarTimeCurrent = timeCurrent;
        lastdialogVarTimeCurrent = System.currentTimeMillis();

        Bundle args = new Bundle();
        args.putLong(Constants.BUNDLE_TIME_MAX, timeMax);
        args.putLong(Constants.BUNDLE_TIME_CURRENT, timeCurrent);
        args.putBoolean(Constants.BUNDLE_FLAG_SHOW_RATING, show);

        // Show gameover UI and start timer
        dialogGameOver = new DRWBDialogGameOver();
        dialogGameOver.setArguments(args);
        dialogGameOver.show(getSupportFragmentManager(), Constants.TAG_FRAGMENT_DIALOG_GAME_OVER);
        dialogGameOver.setGameHash(getGame().getCurrentGameHash());
    }

    private void createDialogChooseWord(HashMap<String, String> words) {
        // Save variables for the case of resize
        dialogVarWords = words;

        final Bundle args = new Bundle();
        args.putSerializable(Constants.BUNDLE_WORD_LIST, words);

        dialogChooseWord = new DialogChooseWord();
        dialogChooseWord.setArguments(args);
        dialogChooseWord.show(getSupportFragmentManager(), Constants.TAG_FRAGMENT_DIALOG_CHOOSE_WORD);
    }


    //--------------------------------
    // OTHER
    //--------------------------------

    @Override
    public synchronized void updateUIChangeTopBarText(String text) {
        if(gameStatus != GAME_STATUS_RUNNING) {
            return;
        }
        if(text != null) {
            tGuessedWord.setText(text);
        }
    }

    @Override
    public SignaturePad getDrawingCanvas() {
        return signaturePad;
    }

    public void openClosePlayersDrawer() {
        if(drawerPlayers.isDrawerOpen(Gravity.RIGHT)) {
            drawerPlayers.closeDrawers();
        } else {
            drawerPlayers.openDrawer(Gravity.RIGHT);
        }
    }

    //--------------------------------
    // OTHER - PRIVATE
    //--------------------------------

    /**
     * Try to remove DialogChooseWord and DialogGameOver.
     */
    private void removeDialogs() {
        // Try to remove DialogChooseWord (not when page is paused this is handled by onPause)
        if(dialogChooseWord != null && gameStatus != GAME_STATUS_FINISHING && !isActivityPaused) {
            dialogChooseWord.dismiss();
        }

        // Try to remove DialogGameOver (not when page is paused this is handled by onPause)
        if(dialogGameOver != null && gameStatus != GAME_STATUS_FINISHING && !isActivityPaused) {
            dialogGameOver.dismiss();
        }
    }

    //--------------------------------
    // HANDLE APPLICATION MESSAGES
    //--------------------------------

    @Override
    public void onFragmentMessage(String tag, Object data) {
        super.onFragmentMessage(tag, data);

        // Views attached => now is possible to make some Async operations
        if(tag.equals(Constants.TAG_FRAGMENT_GUESS)) {
            asyncTaskBuilderCompleted();

        } else if(tag.equals(Constants.TAG_FRAGMENT_PLAYER_LIST)) {
            asyncTaskBuilderCompleted();

        } else if(tag.equals(Constants.TAG_FRAGMENT_MSG_CLOSE_PLAYERS_DRAWER)) {
            openClosePlayersDrawer();

        } else if(tag.equals(Constants.TAG_FRAGMENT_MSG_SHOW_MESSAGE)) {
            bottomMessage(false, (String) data, 3000);

        } else if(tag.equals(Constants.TAG_FRAGMENT_DIALOG_USER_KICKED_OFF)) {
            finish();

        } else if(tag.equals(Constants.TAG_FRAGMENT_MSG_QUIT_ACTIVITY)) {
            finish();

        } else if(tag.equals(Constants.TAG_FRAGMENT_DIALOG_PREFERENCES)) {
            // Preferences changed: apply custom keyboard setting
            if(PreferencesManager.getInstance().isCustomKeyboardOn()) {
                registerKeyboard(R.id.MyKeyboard, R.id.ContNewMessage, chatEditText);
            } else {
                unregisterKeyboard();
            }

        } else if(tag.equals(Constants.TAG_FRAGMENT_MSG_COLOR_PALETTE_CHANGED)) {
            int dialogColor = (int) data;
            colorPicker.setColorPalette(dialogColor);

        // USER SKETCHER: User selected the word to draw
        } else if(tag.equals(Constants.TAG_FRAGMENT_MSG_USER_CHOSEN_WORD)) {
            fgGame.getGame().setChoosingWord((String) data);
            // The word is chosen, so a recreation before the drawing state reopens no choice.
            dialogVarWords = null;
            bottomMessage(true, getString(R.string.msg_game_waiting_for_players), 5000);
            progressBar(View.GONE);
            tGuessedWord.setText("");

        // User changed room in drawer
        } else if(tag.equals(Constants.TAG_FRAGMENT_DIALOG_GAME_LIST)) {
            Integer gameNo = (Integer) data;
            // The numbers are compared by value because the Integer is unboxed against the int
            // game number. Rejoining the game already being played is skipped, and the status is
            // reset until the server reports a new state.
            if(gameNo != fgGame.getGame().getGameNo()) { // If user join from menu again when already playing same game do not rejoin
                fgGame.getGame().sendJoinGame(gameNo, true);
                gameStatus = -1;
            }

        // User finished rating drawings in the current game
        } else if(tag.equals(Constants.TAG_FRAGMENT_MSG_CLOSE_RATE_DRAWINGS)) {
            if(dialogGameOver != null) {
                dialogGameOver.showRatingFinished();
            }

        // HSV Picker Color Changed
        } else if(tag.equals(Constants.TAG_FRAGMENT_DIALOG_HSV_COLOR_PICKER)) {
            int dialogColor = (int) data;
            signaturePad.setPenColor(dialogColor);
            brushPicker.changeColor(dialogColor);
            colorPicker.hideColorPicker();
        }
    }

    //--------------------------------
    // OTHER
    //--------------------------------

    private void switchProgressBar(boolean show) {
        // The visibility is inverted here: show=true hides the progress bar.
        if (show) {
            progressBar(View.GONE);
        } else {
            progressBar(View.VISIBLE);
        }
    }

    private void progressBar(int visibility) {
        progressBar(visibility, null);
    }

    private void progressBar(int visibility, String text) {
        contProgressBar.setVisibility(visibility);
        // A null text hides the label, so the progress bar is shown without any message.
        if(text != null) {
            tProgressBar.setText(text);
            tProgressBar.setVisibility(android.view.View.VISIBLE);
        } else {
            tProgressBar.setVisibility(android.view.View.GONE);
        }
    }

    /**
     * Clear guessed word text and hide its description and the timer.
     * */
    private void clearDrawingArea() {
        tGuessedWord.setText("");
        tGuessedWordDescr.setVisibility(View.GONE);
        contTimer.setVisibility(View.GONE);
    }

}
