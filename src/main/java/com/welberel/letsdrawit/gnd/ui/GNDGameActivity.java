/*
 * Runs the screen of a multiplayer draw-and-guess round that switches between a drawing mode
 * (signature pad and pickers shown) and a guessing mode (SVG view, guess input and report button
 * shown). The game fragment drives the screen through the GNDGameUI callbacks, and each callback
 * first sets gameStatus and gameMode and then updates views, drawers and dialogs to match. Setup
 * in onCreate restores saved state, then builds fragments, views, keyboard and pickers. Posted
 * layout runnables and fragment messages each raise a shared counter, and the game is created once
 * the counter reaches its target. The arguments of the choose-word and game-over dialogs are kept
 * in fields and saved, so those dialogs can be reopened after recreation or a reconnection.
 */
package com.welberel.letsdrawit.gnd.ui;

import android.content.res.Configuration;
import android.graphics.Color;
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
import android.widget.LinearLayout;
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
import com.welberel.ldibest.schema.GameDataInfo;
import com.welberel.letsdrawit.App;
import com.welberel.letsdrawit.R;
import com.welberel.letsdrawit.gnd.GNDGame;
import com.welberel.letsdrawit.gnd.GNDGameUI;
import com.welberel.libs.utils.Helper;
import com.welberel.libs.widgets.MyDrawerLayout;
import com.welberel.ui.AbstractGameActivity;
import com.welberel.ui.dialog.DialogChooseWord;
import com.welberel.ui.dialog.DialogWordGuessed;
import com.welberel.ui.dialog.OnFragmentInteractionListener;
import com.welberel.ui.fragment.GuessFragment;
import com.welberel.ui.fragment.PlayerListFragment;
import com.welberel.ui.fragment.TopMenuFragment;
import com.welberel.ui.utils.KeyboardUtil;
import com.welberel.ui.widget.BottomBar;
import com.welberel.ui.widget.BrushPicker;
import com.welberel.ui.widget.ColorPicker;
import com.welberel.ui.widget.CustomKeyboard;
import com.welberel.ui.widget.MyCountdownTimer;
import com.welberel.ui.widget.SquareRelativeLayout;
import com.welberel.ui.widget.svg.MySVGImageView;
import com.welberel.ui.widget.svg.signaturepad.SignaturePad;

import java.util.ArrayList;
import java.util.HashMap;

public class GNDGameActivity extends AbstractGameActivity
        implements View.OnClickListener, OnFragmentInteractionListener, GNDGameUI {

    /**
     * Number of setup steps that must report to asyncTaskBuilderCompleted before the game is
     * created. In this class they are the two posted layout runnables in buildView and the
     * messages from the guess and player-list fragments.
     */
    protected static final int ASYNCTASK_TASK_BUILDER_COUNT = 4;

    private TextView timerText;
    private CircleProgressView timerView;
    private MyCountdownTimer timer;
    private RelativeLayout contTimer;

    private Button bRemoveSketchPath;
    protected int gameMode; //1-guessing, 2-drawing
    public static final int GAME_MODE_GUESSING = 1;
    public static final int GAME_MODE_DRAWING = 2;

    private MyDrawerLayout drawerPlayers; //opens from the right side
    private MyDrawerLayout drawerPickers;

    private RelativeLayout contProgressBar;
    private TextView tProgressBar;

    private SignaturePad signaturePad;

    private MySVGImageView svgImageView;

    private TextView tGuessedWord;
    private TextView tGuessedWordDescr;
    private FrameLayout drawingArea;

    private BrushPicker brushPicker;
    private ColorPicker colorPicker;

    private DialogChooseWord dialogChooseWord;
    private GNDDialogGameOver dialogGameOver;
    private DialogWordGuessed dialogWordGuessed;

    /**
     * The dialogVar fields hold the last arguments given to the choose-word and game-over dialogs.
     * onSaveInstanceState writes them to the bundle and onCreate reads them back, so
     * reopenDialogAfterConfigChange can rebuild the same dialog.
     */
    private String dialogVarWord;
    private String dialogVarWinningPlayer;
    private long dialogVarTimeCurrent;
    private long dialogVarTimeMax;
    private Integer dialogVarFinishReason;
    private String dialogVarGameHash;
    private boolean dialogVarIsDrawOffer;
    private HashMap<String, String> dialogVarWords;

    private RelativeLayout pickersPortrait;
    /**
     * Top-bar text restored from the bundle. buildView shows it only when the restored status is
     * running, and falls back to the room name when it is empty.
     */
    private String textGuessedWord = "";

    private GameRoomIdent gameRoomIdentObj;

    /**
     * Wall-clock millis at which gameOver stored dialogVarTimeCurrent. It stays 0 until the first
     * gameOver, and 0 means no time has elapsed.
     */
    private long lastdialogVarTimeCurrent;

    private RelativeLayout rlContTopBar;
    private RelativeLayout rlKeyboard;
    private RelativeLayout rlContReportDrawing;
    private RelativeLayout guessSubmitBtn;
    private EditText guessEditText;
    private Button bJoinGame;

    private RelativeLayout adBannerLayout;


    /**
     * Set true when startGameGuessing cannot resolve a name for the drawing player, and reset
     * whenever this device starts drawing.
     */
    private boolean isRobotDrawing = false;

    ImageView  iLetsDrawHeart;
    /**
     * A null bundle means a fresh start in guessing mode. Otherwise, status, mode, timer, pen
     * color and dialog arguments are read back from the keys written in onSaveInstanceState.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_game);

        super.init();

        if (savedInstanceState == null) {

            gameMode = GAME_MODE_GUESSING;

        } else {
            //activity is recreated after a config change
            isConfigChange = true;
            gameStatus = savedInstanceState.getInt(SAVED_GAME_STATUS, -1);

            gameMode = savedInstanceState.getInt(SAVED_GAME_MODE, GAME_MODE_GUESSING);
            textGuessedWord = savedInstanceState.getString(SAVED_TEXT_GUESSED_WORD, "");


            timerTimeTotal = savedInstanceState.getLong(SAVED_TIMER_TIME_TOTAL, 0L);
            timerTimeRemaining = savedInstanceState.getLong(SAVED_TIMER_TIME_REMAINING, 0L);

            prevGameHash = savedInstanceState.getString(SAVED_GAME_HASH, null);

            penColor = savedInstanceState.getInt(SAVED_PEN_COLOR, 0);

            //get vars for dialogs;
            dialogVarWords = (HashMap<String, String>) savedInstanceState.getSerializable(SAVED_WORDS);
            dialogVarWord = savedInstanceState.getString(SAVED_WORD);
            dialogVarWinningPlayer = savedInstanceState.getString(SAVED_WINNING_PLAYER);
            dialogVarTimeMax = savedInstanceState.getLong(SAVED_TIME_MAX);
            dialogVarTimeCurrent = savedInstanceState.getLong(SAVED_TIME_CURRENT);
            // When no finish reason was saved, because it was null at save time, getInt returns 0,
            // so the restored reason becomes 0 and not null.
            dialogVarFinishReason = savedInstanceState.getInt(SAVED_FINISH_REASON);
            dialogVarIsDrawOffer = savedInstanceState.getBoolean(SAVED_IS_DRAW_OFFER);
            dialogVarGameHash = savedInstanceState.getString(SAVED_GHASH);

        }

        // Read once here, the flag picks portrait or landscape layout code in buildView and
        // updateDrawers and sets the picker layout in buildPickers.
        isPortraitOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        //check intent for new Game ID
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            gameRoomIdentObj = (GameRoomIdent) extras.getSerializable(Constants.BUNDLE_GAME_IDENT_OBJECT);
        }

        // buildView must run before buildPickers because the pickers take signaturePad, which is
        // assigned in buildView. The pad's posted runnable in turn uses brushPicker, which exists
        // by the time the runnable runs after onCreate returns.
        buildFragments();
        buildView();

        buildKeyboard();
        buildPickers();

        // Only acts after a recreation, because isReconnAttempt is false and the method returns
        // unless isConfigChange is set.
        reopenDialogAfterConfigChange(false);
    }

    /**
     * Reopens at most one dialog, chosen by the saved gameStatus: the choose-word dialog if words
     * were saved, otherwise the game-over dialog if both word and game hash were saved. It does
     * nothing without a game or when neither a recreation nor a reconnection is in progress.
     */
    private void reopenDialogAfterConfigChange(boolean isReconnAttempt) {

        if (!(isConfigChange || isReconnAttempt) || getGame() == null) return;

        //choosing word
        if (gameStatus == GAME_STATUS_CHOOSING_WORD) {
            if (dialogVarWords != null) {
                createDialogChooseWord(dialogVarWords);
                return;
            }
        }

        //game over
        if (gameStatus == GAME_STATUS_FINISHING) {
            if (dialogVarWord != null && dialogVarGameHash != null) {
                // The saved winning player may be null or empty, and gameOver again replaces it
                // with the no-winner text. The stored time has already had the elapsed time since
                // the original game over subtracted in onSaveInstanceState.
                gameOver(dialogVarWord, dialogVarWinningPlayer, dialogVarTimeMax, dialogVarTimeCurrent, dialogVarFinishReason, dialogVarIsDrawOffer, dialogVarGameHash);
                return;
            }
        }

    }

    /**
     * Dialogs are closed while paused. The game-over dialog is only hidden, so gameOver can update
     * and show the same instance again.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (dialogChooseWord != null)
            dialogChooseWord.dismiss();
        if (dialogGameOver != null)
            dialogGameOver.hide();
        if (dialogWordGuessed != null)
            dialogWordGuessed.dismiss();
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt(SAVED_GAME_STATUS, gameStatus);

        savedInstanceState.putInt(SAVED_GAME_MODE, gameMode);
        // Saves the text currently shown in the top bar, not the textGuessedWord field, so a word
        // set by a callback survives rotation.
        savedInstanceState.putString(SAVED_TEXT_GUESSED_WORD, tGuessedWord.getText().toString());

        savedInstanceState.putLong(SAVED_TIMER_TIME_TOTAL, timer.getTotalTime());
        savedInstanceState.putLong(SAVED_TIMER_TIME_REMAINING, timer.getRemainingTime());

        savedInstanceState.putInt(SAVED_PEN_COLOR,(signaturePad != null)?signaturePad.getPenColor():0);

        savedInstanceState.putSerializable(SAVED_WORDS, dialogVarWords);
        savedInstanceState.putString(SAVED_WORD, dialogVarWord);
        savedInstanceState.putString(SAVED_WINNING_PLAYER, dialogVarWinningPlayer);
        savedInstanceState.putLong(SAVED_TIME_MAX, dialogVarTimeMax);

        // Time passed since gameOver recorded timeCurrent, so a reopened game-over dialog shows
        // the time left when it is rebuilt. Example: timeCurrent 30000 saved 4000 ms after
        // gameOver is stored as 26000.
        long elapsed = lastdialogVarTimeCurrent > 0 ? System.currentTimeMillis() - lastdialogVarTimeCurrent:0;

        savedInstanceState.putLong(SAVED_TIME_CURRENT, dialogVarTimeCurrent - elapsed);
        // Putting nothing for a null reason avoids unboxing null; on restore getInt then yields 0.
        if (dialogVarFinishReason != null)
            savedInstanceState.putInt(SAVED_FINISH_REASON, dialogVarFinishReason);
        savedInstanceState.putBoolean(SAVED_IS_DRAW_OFFER, dialogVarIsDrawOffer);
        savedInstanceState.putString(SAVED_GHASH, dialogVarGameHash);

        if (fgGame.getGame() != null)
            savedInstanceState.putString(SAVED_GAME_HASH, fgGame.getGame().getCurrentGameHash());
    }

    @Override
    public void destroy() {

        boolean isChangingConfig = isChangingConfigurations();
        if (fgGame != null && !isChangingConfig) {
            fgGame.destroyGame();
        }

        timer.finish();

        if (signaturePad != null)
            signaturePad.recycleBitmap();
    }

    /**
     * Looks up and wires the screen's views. Sizing that depends on measured dimensions is
     * deferred with post, because widths and heights read before layout are 0.
     */
    private void buildView() {

        FrameLayout fragmentPlayerLayout = (FrameLayout) findViewById(R.id.FragmentPlayers);
        FrameLayout fragmentGuessLayout = (FrameLayout) findViewById(R.id.FragmentGuess);
        final SquareRelativeLayout contDrawingArea = (SquareRelativeLayout) findViewById(R.id.ContDrawingArea);

        adBannerLayout = (RelativeLayout) findViewById(R.id.AdBanner);


        //layout the drawing area once its size is known
        contDrawingArea.post(new Runnable() {
            @Override
            public void run() {

                if (isPortraitOrientation) {
                    buildViewPortrait(contDrawingArea, fragmentGuessLayout, fragmentPlayerLayout);
                } else {
                    buildViewLandscape(contDrawingArea, fragmentGuessLayout, fragmentPlayerLayout);
                }

                // This layout pass counts as a setup step only when the room hash is non-empty.
                if (gameRoomIdentObj != null && gameRoomIdentObj.getHash() != null && !gameRoomIdentObj.getHash().equals("")) {
                    asyncTaskBuilderCompleted();
                }
            }
        });

        bRemoveSketchPath = (Button) findViewById(R.id.ButtonRemoveSketchPath);
        bRemoveSketchPath.setOnClickListener(this);

        contProgressBar = (RelativeLayout) findViewById(R.id.ContProgressBar);

        tGuessedWord = (TextView) findViewById(R.id.TextGuessedWord);
        // Only a round that was running when state was saved restores its top-bar text; any other
        // status leaves the view as the layout defines it.
        if (gameStatus == GAME_STATUS_RUNNING) {
            if (!textGuessedWord.isEmpty()) {
                tGuessedWord.setText(textGuessedWord);
            } else {
                if (gameRoomIdentObj != null) {
                    tGuessedWord.setText(gameRoomIdentObj.getName());
                }
            }
        }

        tGuessedWordDescr = (TextView) findViewById(R.id.TextGuessedWordDescr);
        tGuessedWordDescr.setTypeface(App.fontMain);
        tGuessedWordDescr.setVisibility(View.VISIBLE);

        TextView tBottomMessage = (TextView) findViewById(R.id.TextBottomBarMessage);
        tBottomMessage.setTypeface(App.fontMain);
        RelativeLayout contBottomMessage = (RelativeLayout) findViewById(R.id.BottomBar);
        bottomMessageBar = new BottomBar(this, contBottomMessage, tBottomMessage);

        drawerPlayers = (MyDrawerLayout) findViewById(R.id.DrawerPlayers);
        drawerPlayers.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            // Closing the players drawer by swipe brings the guess input back in guessing mode,
            // matching what openClosePlayersDrawer does for the toggle.
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);

                if (gameMode == GAME_MODE_GUESSING)
                    rlKeyboard.setVisibility(View.VISIBLE);

            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }
        });


        drawingArea = (FrameLayout) findViewById(R.id.DrawingArea);

        //add SVG VIEW - on this will be drawn sketch of the guessed word
        svgImageView = new MySVGImageView(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        drawingArea.addView(svgImageView, params);

        CircleProgressView timerView = (CircleProgressView) findViewById(R.id.Timer);
        timerView.setTextMode(TextMode.TEXT);
        timerText = (TextView) findViewById(R.id.TextTimer);
        contTimer = (RelativeLayout) findViewById(R.id.ContTimer);

        timer = new MyCountdownTimer(timerView, timerText);

        // Restarts the restored timer only when more than one second of it is still to run. A
        // fresh start with both values at 0 keeps the timer hidden.
        if (timerTimeRemaining > 1000) {
            timer.startTimer(timerTimeRemaining, timerTimeTotal);
            contTimer.setVisibility(View.VISIBLE);
        } else
            contTimer.setVisibility(View.GONE);

        signaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        signaturePad.setVelocityFilterWeight(0);

        // Runs after the pad is laid out. After a recreation it restores the saved pen color to
        // the pad and the brush preview, then reports one setup step.
        signaturePad.post(new Runnable() {
            @Override
            public void run() {
                if (isConfigChange) {
                    signaturePad.setPenColor(penColor);
                    brushPicker.changeColor(penColor);
                }

                asyncTaskBuilderCompleted();

                //remove the focus from EditMessage
                drawerPlayers.requestFocus();
            }
        });

        // Sets the starting visibility from the restored mode. In guessing mode the pad is
        // INVISIBLE, so it stays laid out and keeps its size.
        if (gameMode == GAME_MODE_DRAWING) {
            signaturePad.setVisibility(View.VISIBLE);
            svgImageView.setVisibility(View.GONE);
        } else {
            signaturePad.setVisibility(View.INVISIBLE);
            svgImageView.setVisibility(View.VISIBLE);
        }


        ((ImageView) findViewById(R.id.ImgColorPalette)).setOnClickListener(this);
        ((ImageView) findViewById(R.id.ImgColorPickCircle)).setOnClickListener(this);


        tProgressBar = (TextView) findViewById(R.id.TextProgressBar);
        tProgressBar.setTypeface(AppLib.fontMain);

        rlKeyboard = (RelativeLayout) findViewById(R.id.ContKeyboard);
        rlContReportDrawing = (RelativeLayout) findViewById(R.id.ContReportDrawing);
        rlContReportDrawing.setOnClickListener(this);

    }

    /**
     * Sets up the guess input. Both the IME send action and the send button submit the trimmed
     * text and then clear the field.
     */
    private void buildKeyboard() {

        guessEditText = (EditText) findViewById(R.id.EditMessage);
        guessEditText.setTypeface(App.fontMainItalic);
        guessEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    submitGuessMessage(guessEditText.getText().toString().trim());
                    guessEditText.setText("");
                    handled = true;
                }
                return handled;
            }
        });

        guessSubmitBtn = (RelativeLayout) findViewById(R.id.ContButtonSendMessage);
        guessSubmitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                submitGuessMessage(guessEditText.getText().toString().trim());
                guessEditText.setText("");

            }
        });

        PreferencesManager pm = PreferencesManager.getInstance();

        boolean isDefaultKeyboard = CustomKeyboard.isDefaultKeyboard(gameRoomIdentObj != null ? gameRoomIdentObj.getLng() : null);

        // The custom keyboard is used only when the preference is on and the room language, or
        // null without a room, is not one that keeps the default keyboard. Otherwise, only
        // portrait installs KeyboardUtil on the root content view, and landscape installs neither.
        if (pm.isCustomKeyboardOn() && !isDefaultKeyboard) {

            registerKeyboard(R.id.MyKeyboard, R.id.ContNewMessage, guessEditText);
        } else if (isPortraitOrientation) {

            KeyboardUtil mKeyboardUtil = new KeyboardUtil(GNDGameActivity.this, ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
            mKeyboardUtil.enable();
        }

    }

    /**
     * Landscape makes the drawing area square by giving it a width equal to its measured height.
     * It then sizes the players drawer and chat panel to the guess column's width once that column
     * is laid out.
     */
    private void buildViewLandscape(final SquareRelativeLayout contDrawingArea, FrameLayout fragmentGuessLayout, final FrameLayout fragmentPlayerLayout) {
        int height = contDrawingArea.getHeight();

        RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) contDrawingArea.getLayoutParams();
        par.width = height;
        contDrawingArea.setLayoutParams(par);

        fragmentGuessLayout.post(new Runnable() {
            @Override
            public void run() {

                int w = fragmentGuessLayout.getWidth();

                //adjust player panel drawer width
                DrawerLayout.LayoutParams par = (DrawerLayout.LayoutParams) fragmentPlayerLayout.getLayoutParams();
                par.width = w;
                fragmentPlayerLayout.setLayoutParams(par);


                int dpWidth = Helper.pxToDp(App.getContext(), w);

                //show ad banner only if there is enough room
                if (dpWidth >= 300 && !ProdManager.hasPremium() && !PlayerManager.getInstance().getPlayer(true).hasProperty(2)) {
                    adBannerLayout.setVisibility(View.VISIBLE);
                } else
                    adBannerLayout.setVisibility(View.GONE);

                //adjust chat panel width
                RelativeLayout chatLayout = (RelativeLayout) findViewById(R.id.ContNewMessage);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) chatLayout.getLayoutParams();
                params.width = w;
                chatLayout.setLayoutParams(params);

            }
        });

        drawerPickers = (MyDrawerLayout) findViewById(R.id.DrawerPickers);

        // Locked closed, so the user cannot swipe the pickers open. Only updateDrawers opens it,
        // in drawing mode.
        drawerPickers.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        //open/close pickers drawer
        updateDrawers();

    }


    /**
     * Portrait makes the drawing area square by giving it a height equal to its measured width.
     * The ad banner is always hidden, and the players drawer takes the guess column's width after
     * layout.
     */
    private void buildViewPortrait(final SquareRelativeLayout contDrawingArea, FrameLayout fragmentGuessLayout, FrameLayout fragmentPlayerLayout) {
        pickersPortrait = (RelativeLayout) findViewById(R.id.PickersPortrait);

        // pickersPortrait is assigned first because updateDrawers uses it in portrait.
        int w = contDrawingArea.getWidth();

        RelativeLayout.LayoutParams par = (RelativeLayout.LayoutParams) contDrawingArea.getLayoutParams();
        par.height = w;
        contDrawingArea.setLayoutParams(par);


        adBannerLayout.setVisibility(View.GONE);

        fragmentGuessLayout.post(new Runnable() {
            @Override
            public void run() {

                int w = fragmentGuessLayout.getWidth();

                //adjust player panel drawer width
                DrawerLayout.LayoutParams par = (DrawerLayout.LayoutParams) fragmentPlayerLayout.getLayoutParams();
                par.width = w;
                fragmentPlayerLayout.setLayoutParams(par);

            }
        });

        //open/close pickers drawer
        updateDrawers();
    }

    /**
     * if gameMode == guessing, then hide the pickers
     * if gameMode == drawing and the game is started or over, then show the pickers
     */
    private void updateDrawers() {
        // In drawing mode with any status other than running or finishing, nothing changes, so the
        // pickers keep their previous state.
        if (gameMode == GAME_MODE_GUESSING) {
            if (isPortraitOrientation) {
                pickersPortrait.setVisibility(View.GONE);
            } else
                drawerPickers.closeDrawers();

        } else if (gameStatus == GAME_STATUS_RUNNING || gameStatus == GAME_STATUS_FINISHING) {
            if (isPortraitOrientation) {
                pickersPortrait.setVisibility(View.VISIBLE);
            } else {
                drawerPickers.openDrawer(Gravity.LEFT);
            }
        }
    }

    /**
     * After a recreation, the fragment manager has already restored the fragments, so they are
     * found by tag instead of being added a second time. On a fresh start the game fragment is
     * added without a container because it has no view of its own here.
     */
    private void buildFragments() {

        if (isConfigChange) {

            fgWordGuess = (GuessFragment)
                    getSupportFragmentManager().findFragmentByTag(Constants.TAG_FRAGMENT_GUESS);

            fgPlayers = (PlayerListFragment)
                    getSupportFragmentManager().findFragmentByTag(Constants.TAG_FRAGMENT_PLAYER_LIST);

            fgGame = (GNDGameFragment)
                    getSupportFragmentManager().findFragmentByTag(Constants.TAG_FRAGMENT_GAME);

            fgTopMenu = (TopMenuFragment)
                    getSupportFragmentManager().findFragmentByTag(Constants.TAG_FRAGMENT_MENU);
        } else {

            fgWordGuess = new GuessFragment();

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.FragmentGuess, fgWordGuess, Constants.TAG_FRAGMENT_GUESS).commit();

            fgPlayers = new PlayerListFragment();

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.FragmentPlayers, fgPlayers, Constants.TAG_FRAGMENT_PLAYER_LIST).commit();

            fgGame = new GNDGameFragment();

            getSupportFragmentManager().beginTransaction()
                    .add(fgGame, Constants.TAG_FRAGMENT_GAME).commit();

            fgTopMenu = new TopMenuFragment();
            Bundle args = new Bundle();
            args.putBoolean(Constants.BUNDLE_TOPMENUFRAGMENT_MULTIPLAYER_GAME, true);
            // The room object is passed to the top menu, and it may be null when the intent
            // carried none.
            args.putSerializable(Constants.BUNDLE_GAME_IDENT_OBJECT, gameRoomIdentObj);
            fgTopMenu.setArguments(args);

            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.FrgmentTopMenu, fgTopMenu, Constants.TAG_FRAGMENT_MENU).commit();
        }
    }

    private void buildPickers() {

        RelativeLayout contBrushPicker = (RelativeLayout) findViewById(R.id.BrushPicker);
        // Both pickers draw onto signaturePad. A color chosen in the color picker is also passed
        // to the brush picker, so its preview matches.
        brushPicker = new BrushPicker(App.getContext(), contBrushPicker, 200, signaturePad, isPortraitOrientation);

        RelativeLayout contColorPicker = (RelativeLayout) findViewById(R.id.ColorPicker);
        colorPicker = new ColorPicker(App.getContext(), contColorPicker, 100, signaturePad, isPortraitOrientation);
        colorPicker.setOnColorPickerChangeListener(new ColorPicker.OnColorPickerChangeListener() {
            @Override
            public void onColorChanged(int color) {
                brushPicker.changeColor(color);
            }
        });
    }

    ///wait for all async task to complete
    synchronized public void asyncTaskBuilderCompleted() {

        // The equality test creates the game exactly once: the step that brings the count to 4
        // triggers it, and any later call goes past 4 and does nothing. Example: the two layout
        // runnables and the two fragment messages give counts 1, 2, 3 and 4, and only the fourth
        // calls createGame.
        asyncTaskBuilderCounter++;

        if (asyncTaskBuilderCounter == ASYNCTASK_TASK_BUILDER_COUNT) {

            ((GNDGameFragment) fgGame).createGame(
                    gameRoomIdentObj.getNumber(),
                    gameRoomIdentObj.getHash(),
                    drawingArea.getWidth(),
                    drawingArea.getHeight(),
                    prevGameHash);
        }

    }


    @Override
    public void onClick(View v) {

        //prevent from double click
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
            return;
        }

        mLastClickTime = SystemClock.elapsedRealtime();

        if (v.getId() == R.id.ButtonRemoveSketchPath) {
            // Removing a stroke is allowed only while this device is drawing in a running round.
            if (gameStatus == GAME_STATUS_RUNNING && gameMode == GAME_MODE_DRAWING) {
                fgGame.getGame().removeSketchPath();
            }
        } else if (v.getId() == R.id.ImgColorPalette) {
            openColorPaletteDialog();
        } else if (v.getId() == R.id.ImgColorPickCircle) {
            openHSVColorPickerDialog(signaturePad.getPenColor());
        } else if (v.getId() == R.id.ContReportDrawing) {
            reportDrawing(null, true);
        }
    }


    @Override
    public void updateUIShowJoiningGame() {

        //show loading circle
        progressBar(View.VISIBLE);

        bottomMessage(true, getString(R.string.msg_game_joining_new_game), 5000);
    }

    @Override
    synchronized public void startGameDrawing(GameDataInfo g, long timerTimeTotal, long timerTimeRemaining) {

        // A repeated call for a round that is already running in drawing mode is ignored, so the
        // timer and views are not reset.
        if (gameStatus == GAME_STATUS_RUNNING && gameMode == GAME_MODE_DRAWING) return;

        // Status and mode are set before removeDialogs and updateDrawers because both read them.
        // With the status running and not finishing, removeDialogs closes every open dialog unless
        // the activity is paused.
        gameStatus = GAME_STATUS_RUNNING;
        gameMode = GAME_MODE_DRAWING;

        isRobotDrawing = false;

        removeDialogs();

        signaturePad.setVisibility(View.VISIBLE);

        svgImageView.setVisibility(View.GONE);

        progressBar(View.GONE);


        drawingArea.setBackgroundColor(Color.WHITE);

        //show timer
        timer.startTimer(timerTimeRemaining, timerTimeTotal);
        contTimer.setVisibility(View.VISIBLE);
        // The drawer sees the word itself, while startGameGuessing shows only the theme.
        tGuessedWord.setText(g.getWord());
        tGuessedWordDescr.setText(getString(R.string.t_draw_word));


        rlContReportDrawing.setVisibility(View.GONE);

        rlKeyboard.setVisibility(View.GONE);

        updateDrawers();

        hideKeyboard();

        bottomMessage(false, getString(R.string.t_user_is_drawing), 0, 10);

    }


    @Override
    synchronized public void startGameGuessing(GameDataInfo g, long timerTimeTotal, long timerTimeRemaining) {

        // A repeated call for a round already running in guessing mode is ignored. A status of -1,
        // set on reconnection or when a new game is joined, lets the call run again.
        if (gameStatus == GAME_STATUS_RUNNING && gameMode == GAME_MODE_GUESSING) return;

        gameStatus = GAME_STATUS_RUNNING;
        gameMode = GAME_MODE_GUESSING;

        removeDialogs();

        svgImageView.setVisibility(View.VISIBLE);

        progressBar(View.GONE);

        signaturePad.setVisibility(View.INVISIBLE);

        //show timer
        timer.startTimer(timerTimeRemaining, timerTimeTotal);
        contTimer.setVisibility(View.VISIBLE);
        tGuessedWord.setText(g.getTheme());
        tGuessedWordDescr.setText(getString(R.string.t_enter_chat_message));

        rlContReportDrawing.setVisibility(View.VISIBLE);
        rlKeyboard.setVisibility(View.VISIBLE);

        updateDrawers();

        hideKeyboard();

        String drawingPlayer = fgGame.getGame().getPlayerName(g.getDrawingPlayer());
        String message;

        // A null name for the drawing player is treated as the robot drawing.
        if (drawingPlayer == null) { // - robot drawing
            isRobotDrawing = true;
            message = getString(R.string.t_robot_is_drawing);
        } else {
            isRobotDrawing = false;
            message = String.format(getString(R.string.t_player_is_drawing), drawingPlayer);
        }


        bottomMessage(false, message, 0, 10);
    }

    @Override
    synchronized public void gameOver(String word, String winningPlayer, long timeMax, long timeCurrent, Integer finishReason, boolean isDrawOffer, String gameHash) {

        gameStatus = GAME_STATUS_FINISHING;

        if (isActivityPaused)
            return;

        dialogVarWord = word;
        dialogVarWinningPlayer = winningPlayer;
        dialogVarTimeMax = timeMax;
        dialogVarTimeCurrent = timeCurrent;
        dialogVarFinishReason = finishReason;
        dialogVarIsDrawOffer = isDrawOffer;
        dialogVarGameHash = gameHash;

        lastdialogVarTimeCurrent = System.currentTimeMillis();


        if (dialogChooseWord != null)
            dialogChooseWord.dismiss();

        if (dialogWordGuessed != null)
            dialogWordGuessed.dismiss();

        //stop timer
        timer.finish();

        // The stored dialogVarWinningPlayer keeps the raw value, and only the dialog receives the
        // substituted no-winner text.
        if (winningPlayer == null || winningPlayer.equals("")) {
            winningPlayer = getString(R.string.t_no_winner);
        }

        // The dialog is created once and reused. Each call refreshes its content with
        // updateDialog, and a dismissal that asks for a new game finishes this activity.
        if (dialogGameOver == null) {
            dialogGameOver = new GNDDialogGameOver(this, (GNDGame)fgGame.getGame());
            dialogGameOver.setCanceledOnTouchOutside(false);
            dialogGameOver.setOnDismissListener(new GNDDialogGameOver.OnDismissListener() {
                @Override
                public void OnDismiss(boolean isNewGame) {
                    if (isNewGame) {
                        GNDGameActivity.this.finish();
                    }
                }
            });

            dialogGameOver.setOnRateListener(new GNDDialogGameOver.OnRateListener() {
                @Override
                public void OnRate(int rating) {
                    fgGame.getGame().rateGame(rating);
                }
            });
        }

        dialogGameOver.updateDialog(word, winningPlayer, timeCurrent, timeMax, gameMode, isDrawOffer, finishReason, gameHash);

        if (!isOnDestroyCalled && !isOnBackPressed) {
            dialogGameOver.show();
        }
    }

    @Override
    synchronized public void updateUIShowChooseWordDialog(ArrayList<String> words) {

        // Skipped while paused or when the choose-word dialog is already up. Duplicate calls are
        // ignored through the status.
        if (isActivityPaused || gameStatus == GAME_STATUS_CHOOSING_WORD) return;

        gameStatus = GAME_STATUS_CHOOSING_WORD;

        clearDrawingArea();

        if (dialogGameOver != null)
            dialogGameOver.hide();

        if (!isOnDestroyCalled && !isOnBackPressed) {
            // The words go into a HashMap that maps each word to itself, so they can be saved as a
            // Serializable in the bundle. A duplicate word ends up as a single entry.
            HashMap<String, String> list = new HashMap<String, String>();
            for (String w : words) {
                list.put(w, w);
            }

            createDialogChooseWord(list);
        }
    }

    @Override
    synchronized public void gameFinished() {

        // Ignored when the status is already finished. Otherwise, the round UI is cleared and the
        // dialogs are closed.
        if (gameStatus == GAME_STATUS_FINISHED) return;

        gameStatus = GAME_STATUS_FINISHED;

        clearDrawingArea();
        removeDialogs();
    }

    @Override
    synchronized public void waiting4Players(String msg) {

        // Ignored while already connecting. The status is set before removeDialogs so that a
        // game-over dialog shown earlier is closed too.
        if (gameStatus == GAME_STATUS_CONNECTING) return;

        gameStatus = GAME_STATUS_CONNECTING;

        clearDrawingArea();
        removeDialogs();

        progressBar(View.VISIBLE);

        bottomMessage(true, msg, 5000);
    }


    @Override
    synchronized public void updateUIChangeTopBarText(String word) {

        // The top-bar text changes only during a running round in guessing mode; a null word is
        // ignored.
        if (gameStatus != GAME_STATUS_RUNNING) return;

        if (word != null) {
            if (gameMode == GAME_MODE_GUESSING) {
                tGuessedWord.setText(word);
            }
        }
    }


    @Override
    public void connected() {

        //hide loading circle
        progressBar(View.GONE);

        //if reconnecting
        if (isReconnectionAttempt) {
            // Passing true reopens the saved dialog even when no recreation took place. The flag
            // is then cleared so later connects do not reopen it again.
            reopenDialogAfterConfigChange(true);
            isReconnectionAttempt = false;
        }
    }

    @Override
    public SignaturePad getDrawingCanvas() {
        return signaturePad;
    }

    /**
     * Toggles the right-side players drawer. The guess input is hidden while the drawer is open
     * and shown again on close only in guessing mode.
     */
    public void openClosePlayersDrawer() {
        if (drawerPlayers.isDrawerOpen(Gravity.RIGHT)) {
            drawerPlayers.closeDrawers();
            if (gameMode == GAME_MODE_GUESSING)
                rlKeyboard.setVisibility(View.VISIBLE);
        } else {
            drawerPlayers.openDrawer(Gravity.RIGHT);
            rlKeyboard.setVisibility(View.GONE);
        }
    }

    /**
     * Leaves every dialog alone while the status is finishing, so the game-over dialog stays up,
     * and while the activity is paused.
     */
    private void removeDialogs() {

        if (dialogChooseWord != null && gameStatus != GAME_STATUS_FINISHING && !isActivityPaused)
            dialogChooseWord.dismiss();

        if (dialogGameOver != null && gameStatus != GAME_STATUS_FINISHING && !isActivityPaused)
            dialogGameOver.hide();

        if (dialogWordGuessed != null && gameStatus != GAME_STATUS_FINISHING && !isActivityPaused)
            dialogWordGuessed.dismiss();
    }


    private void createDialogChooseWord(HashMap<String, String> list) {
        // Remembering the list lets onSaveInstanceState store it and reopenDialogAfterConfigChange
        // rebuild the same choice.
        dialogVarWords = list;

        Bundle args = new Bundle();
        args.putSerializable(Constants.BUNDLE_WORD_LIST, list);
        dialogChooseWord = new DialogChooseWord();
        dialogChooseWord.setArguments(args);
        dialogChooseWord.show(getSupportFragmentManager(), Constants.TAG_FRAGMENT_DIALOG_CHOOSE_WORD);

    }

    @Override
    public void createDialogWordGuessed() {

        dialogWordGuessed = new DialogWordGuessed();
        dialogWordGuessed.show(getSupportFragmentManager(), Constants.TAG_FRAGMENT_DIALOG_WORD_GUESSED);
    }

    @Override
    public void reconnecting(String msg) {
        // A status of -1 matches none of the named states, so the next start or waiting callback
        // passes its guard and redraws the screen. connected later reopens any saved dialog.
        gameStatus = -1;
        isReconnectionAttempt = true;

        progressBar(View.VISIBLE, msg);

        removeDialogs();
    }

    @Override
    public void onFragmentMessage(String tag, final Object object) {
        super.onFragmentMessage(tag, object);
        // The guess and player-list fragments each report one setup step. The other tags carry
        // user actions from dialogs and menus.
        if (tag.equals(Constants.TAG_FRAGMENT_GUESS)) {
            asyncTaskBuilderCompleted();
        } else if (tag.equals(Constants.TAG_FRAGMENT_PLAYER_LIST)) {
            asyncTaskBuilderCompleted();
        } else if (tag.equals(Constants.TAG_FRAGMENT_MSG_CLOSE_PLAYERS_DRAWER)) {
            //toggle the players drawer
            openClosePlayersDrawer();
        } else if (tag.equals(Constants.TAG_FRAGMENT_DIALOG_PREFERENCES)) {

            PreferencesManager pm = PreferencesManager.getInstance();
            // The same language check as at setup: a language on the default keyboard keeps it.
            if (pm.isCustomKeyboardOn() && !CustomKeyboard.isDefaultKeyboard(gameRoomIdentObj != null ? gameRoomIdentObj.getLng() : null)) {
                registerKeyboard(R.id.MyKeyboard, R.id.ContNewMessage, guessEditText);
            } else
                unregisterKeyboard();

        } else if (tag.equals(Constants.TAG_FRAGMENT_MSG_COLOR_PALETTE_CHANGED)) {
            colorPicker.setColorPalette((int)object);
        } else if (tag.equals(Constants.TAG_FRAGMENT_MSG_USER_CHOSEN_WORD)) {
            fgGame.getGame().setChosenWord((String)object);
        } else if (tag.equals(Constants.TAG_FRAGMENT_DIALOG_GAME_LIST)) {
            //new game number was choosen, exit from current
            Integer selGameNo = (Integer)object;
            // A join is sent only when another game number was picked. Resetting the status to -1
            // lets the next start callback pass its guard.
            if ( selGameNo.intValue() != fgGame.getGame().getGameNo()) {
                fgGame.getGame().sendJoinGame(selGameNo, true);
                gameStatus = -1;
            }
        } else if (tag.equals(Constants.TAG_FRAGMENT_DIALOG_HSV_COLOR_PICKER)) {

            //new color was choosen, change brush color
            int color = (int)object;
            // The HSV pick becomes the pen color and the brush preview color, and the color picker
            // is closed.
            signaturePad.setPenColor(color);
            brushPicker.changeColor(color);
            colorPicker.hideColorPicker();

        }
    }

    @Override
    public MySVGImageView getGuessingCanvas() {
        return svgImageView;
    }


    private void progressBar(int visibility) {
        progressBar(visibility, null);
    }

    /**
     * A null message hides the progress text, so the text shown by reconnecting does not stay
     * under the spinner on a later plain call.
     */
    private void progressBar(int visibility, String msg) {
        contProgressBar.setVisibility(visibility);
        if (msg != null) {
            tProgressBar.setText(msg);
            tProgressBar.setVisibility(View.VISIBLE);
        } else {
            tProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Blanks the top bar and hides the timer, guess input and report button between rounds. The
     * drawing itself and the timer's state are left as they are.
     */
    private void clearDrawingArea() {
        tGuessedWordDescr.setText("");
        tGuessedWord.setText("");
        contTimer.setVisibility(View.GONE);
        rlKeyboard.setVisibility(View.GONE);
        rlContReportDrawing.setVisibility(View.GONE);
    }
}
