/*
 * Runs a single-player round in which a stored drawing, fetched by its hash, is replayed by an
 * animation player fragment while the user draws on a signature pad beside it. onCreate restores
 * saved state, builds or reattaches the fragments, squares the drawing area and wires the brush
 * and color pickers. Three completion signals, one from onCreate and two from posted view
 * runnables, must arrive before asyncTaskBuilderCompleted has the game fragment create the game at
 * the pad's measured size. Drawing data comes from the server once the player fragment reports in,
 * or from the saved bundle after a rotation, and each replayed path's brush is copied onto the
 * pad.
 */
package com.welberel.letsdrawit.htdrw.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import com.google.gson.Gson;
import com.welberel.AppLib;
import com.welberel.config.Constants;
import com.welberel.config.LanguageManager;
import com.welberel.core.PlayerManager;
import com.welberel.letsdrawit.App;
import com.welberel.letsdrawit.R;
import com.welberel.letsdrawit.htdrw.HTDRWGameUI;
import com.welberel.libs.image.AnimatedView;
import com.welberel.libs.image.DrawingData;
import com.welberel.libs.widgets.MyDrawerLayout;
import com.welberel.net.AbstractRestClientOKHttp;
import com.welberel.net.GameRestClient;
import com.welberel.ui.AbstractGameActivity;
import com.welberel.ui.dialog.OnFragmentInteractionListener;
import com.welberel.ui.fragment.TopMenuFragment;
import com.welberel.ui.widget.BottomBar;
import com.welberel.ui.widget.BrushPicker;
import com.welberel.ui.widget.ColorPicker;
import com.welberel.ui.widget.SquareRelativeLayout;
import com.welberel.ui.widget.svg.signaturepad.SignaturePad;

import java.io.IOException;
import java.io.StringReader;

import okhttp3.Response;

public class HTDRWGameActivity extends AbstractGameActivity implements View.OnClickListener, OnFragmentInteractionListener, HTDRWGameUI {

    /**
     * Number of asyncTaskBuilderCompleted calls needed before the game is created: one from
     * onCreate and one from each runnable posted to the signature pad and the animated view.
     */
    protected final static int ASYNCTASK_TASK_BUILDER_COUNT = 3;

    /**
     * Hash of the drawing to replay, read from the launching intent's extras; it stays null when
     * there are no extras.
     */
    private String drawingHash;

    private DrawingAnimationPlayerFragment fgAnimPlayer;

    private RelativeLayout adBannerLayout;

    private SignaturePad signaturePad;

    private RelativeLayout rlContTopBar;

    private ColorPicker colorPicker;

    private BrushPicker brushPicker;

    private MyDrawerLayout drawerPickers;

    private RelativeLayout pickersPortrait;

    private Button bRemoveSketchPath;

    private Button bRubber;

    /**
     * Drawing received from the server, saved as a Serializable so a rotation can rebuild the
     * player without another request.
     */
    private DrawingData drawingData;


    private RelativeLayout contProgressBar;

    private TextView tProgressBar;

    private TextView tGuessedWord;

    private AnimatedView thumbnail;

    /**
     * Restored from saved state and shown in the guessed-word text only when not empty.
     */
    private String textGuessedWord = "";


    private AnimatedView animatedView;

    /**
     * Index of the path the animation player is on, set at the start and end of each replayed path
     * and used after rotation to draw back up to it.
     */
    private int pathIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        super.init();

        // A non-null bundle means the activity is being recreated after a configuration change;
        // isConfigChange then makes buildFragments reuse existing fragments and makes the final
        // build step load the restored drawing instead of waiting for the player fragment.
        if (savedInstanceState != null) {

            isConfigChange = true;

            gameStatus = savedInstanceState.getInt(SAVED_GAME_STATUS, -1);
            textGuessedWord = savedInstanceState.getString(SAVED_TEXT_GUESSED_WORD, "");

            timerTimeTotal = savedInstanceState.getLong(SAVED_TIMER_TIME_TOTAL, 0);
            timerTimeRemaining = savedInstanceState.getLong(SAVED_TIMER_TIME_REMAINING, 0);

            prevGameHash = savedInstanceState.getString(SAVED_GAME_HASH, null);

            drawingData = (DrawingData) savedInstanceState.getSerializable(SAVED_DRAWING_DATA);
            pathIndex = savedInstanceState.getInt(SAVED_PATH_INDEX, 0);

            penColor = savedInstanceState.getInt(SAVED_PEN_COLOR,0);

        }

        // Set to running after any restore, so buildView enables the pad and updateDrawers shows
        // the pickers.
        gameStatus = GAME_STATUS_RUNNING;

        isPortraitOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        Bundle bundle = getIntent().getExtras();
        if( bundle != null ) {
            drawingHash = bundle.getString(Constants.BUNDLE_DRAWING_HASH);
        }

        // Order matters: buildPickers needs the signaturePad found in buildView, and both pickers
        // exist before the runnable posted on the pad touches brushPicker.
        buildFragments();
        buildView();

        buildPickers();

        // First of the three completion signals; the other two come from runnables posted in
        // buildView, which run only after this method returns and the views are laid out.
        asyncTaskBuilderCompleted();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt(SAVED_GAME_STATUS, gameStatus);
        savedInstanceState.putSerializable(SAVED_DRAWING_DATA, drawingData);
        savedInstanceState.putInt(SAVED_PATH_INDEX, pathIndex);

        // The color is read from the pad rather than the field, so a color picked since the last
        // restore is kept; 0 is saved when the pad was never found.
        int penColor;
        if( signaturePad != null ) {
            penColor = signaturePad.getPenColor();
        } else {
            penColor = 0;
        }
        savedInstanceState.putInt(SAVED_PEN_COLOR,penColor);
    }

    @Override
    public void destroy() {
        // On rotation the game fragment is looked up again by tag, so its game is destroyed only
        // when the activity is not changing configuration; the pad's bitmap is recycled in both
        // cases.
        boolean configChange = isChangingConfigurations();

        if( fgGame != null && !configChange ) {
            fgGame.destroyGame();
        }

        if( signaturePad != null ) {
            signaturePad.recycleBitmap();
        }

    }

    private void buildView() {

        final SquareRelativeLayout contDrawingArea = (SquareRelativeLayout)findViewById(R.id.ContDrawingArea);
        adBannerLayout = (RelativeLayout)findViewById(R.id.AdBanner);

        // Posted so the container has its measured size before it is made square for the current
        // orientation.
        contDrawingArea.post(new Runnable() {
            @Override
            public void run() {

                if (isPortraitOrientation) {
                    buildViewPortrait(contDrawingArea);
                } else {
                    buildViewLandscape(contDrawingArea);
                }

            }
        });

        bRemoveSketchPath = (Button)findViewById(R.id.ButtonRemoveSketchPath);
        bRemoveSketchPath.setOnClickListener(this);

        contProgressBar = (RelativeLayout)findViewById(R.id.ContProgressBar);

        tGuessedWord = (TextView)findViewById(R.id.TextGuessedWord);
        if( !textGuessedWord.isEmpty() ) {
            tGuessedWord.setText( textGuessedWord );
        }

        TextView tBottomBarMessage = (TextView)findViewById(R.id.TextBottomBarMessage);
        tBottomBarMessage.setTypeface(App.fontMain);
        RelativeLayout rlBottomBar = (RelativeLayout)findViewById(R.id.BottomBar);
        bottomMessageBar = new BottomBar(this, rlBottomBar, tBottomBarMessage);

        /** Timer **/
        RelativeLayout contTimer = (RelativeLayout)findViewById(R.id.ContTimer);
        contTimer.setVisibility(View.GONE);

        RelativeLayout contThumbnail = (RelativeLayout)findViewById(R.id.ContThumbnail);
        contThumbnail.setVisibility(View.VISIBLE);

        thumbnail = (AnimatedView)findViewById(R.id.AnimatedViewThumbnail);

        TextView tTimer = (TextView)findViewById(R.id.TextTimer);


        signaturePad = (SignaturePad)findViewById(R.id.signature_pad);
        signaturePad.setVelocityFilterWeight(0.f);

        // Runs after the pad is laid out, so its width and height are valid when this counts as
        // the second completion signal; after rotation it also puts the restored pen color back on
        // the pad and the brush preview.
        signaturePad.post(new Runnable() {
            @Override
            public void run() {

                if( isConfigChange ) {
                    signaturePad.setPenColor( penColor );

                    brushPicker.changeColor( penColor );
                }

                asyncTaskBuilderCompleted();
            }
        });
        signaturePad.setVisibility(View.VISIBLE);

        if( gameStatus == GAME_STATUS_RUNNING ) {
            signaturePad.setEnabled(true);
        } else {
            signaturePad.setEnabled(false);
        }

        ((ImageView)findViewById(R.id.ImgColorPalette)).setOnClickListener(this);
        ((ImageView)findViewById(R.id.ImgColorPickCircle)).setOnClickListener(this);

        tProgressBar = (TextView)findViewById(R.id.TextProgressBar);
        tProgressBar.setTypeface(AppLib.fontMain);

        animatedView = (AnimatedView)findViewById(R.id.AnimatedView);
        animatedView.setVisibility(View.VISIBLE);
        // Third completion signal, sent once the animated view has been laid out.
        animatedView.post(new Runnable() {
            @Override
            public void run() {
                asyncTaskBuilderCompleted();
            }
        });

        ImageView ivLetsDrawHeart = (ImageView)findViewById(R.id.LetsDrawHeart);
        ivLetsDrawHeart.bringToFront();


    }

    private void buildViewLandscape(SquareRelativeLayout contDrawingArea) {
        // Landscape: the width is set to the measured height, so an area 600 px high becomes 600 ×
        // 600.
        int speedFragmentHeight = contDrawingArea.getHeight();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)contDrawingArea.getLayoutParams();
        params.width = speedFragmentHeight;
        contDrawingArea.setLayoutParams(params);

        drawerPickers = (MyDrawerLayout)findViewById(R.id.DrawerPickers);
        // lock the drawer closed
        drawerPickers.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        updateDrawers();

    }

    private void buildViewPortrait(SquareRelativeLayout contDrawingArea) {

        pickersPortrait = (RelativeLayout)findViewById(R.id.PickersPortrait);

        // Portrait: the height is set to the measured width to keep the area square, and the ad
        // banner is hidden.
        int speedFragmentWidth = contDrawingArea.getWidth();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)contDrawingArea.getLayoutParams();
        params.height = speedFragmentWidth;
        contDrawingArea.setLayoutParams(params);

        adBannerLayout.setVisibility(View.GONE);

        updateDrawers();

    }


    private void updateDrawers() {

        // Pickers are shown only while the game is running or finishing.
        if( gameStatus == GAME_STATUS_RUNNING || gameStatus == GAME_STATUS_FINISHING ) {

            if( isPortraitOrientation ) {
                pickersPortrait.setVisibility(View.VISIBLE);
            } else {
                // The lock mode set in buildViewLandscape only stops the user opening the drawer;
                // DrawerLayout still lets openDrawer open it from code.
                drawerPickers.openDrawer(Gravity.LEFT);
            }

        }



    }

    private void buildFragments() {

        // After rotation the fragments already exist under their tags and are reused; otherwise
        // they are created, the game fragment with no container because it has no view.
        if( isConfigChange ) {

            fgGame = (HTDRWGameFragment)getSupportFragmentManager().findFragmentByTag(Constants.TAG_FRAGMENT_GAME);
            fgTopMenu = (TopMenuFragment)getSupportFragmentManager().findFragmentByTag(Constants.TAG_FRAGMENT_MENU);
            fgAnimPlayer = (DrawingAnimationPlayerFragment)getSupportFragmentManager().findFragmentByTag(Constants.TAG_FRAGMENT_ANIM_PLAYER);

        } else {

            fgGame = new HTDRWGameFragment();
            getSupportFragmentManager().beginTransaction().add(fgGame, Constants.TAG_FRAGMENT_GAME).commit();

            fgTopMenu = new TopMenuFragment();
            Bundle bundle = new Bundle();
            bundle.putBoolean(Constants.BUNDLE_TOPMENUFRAGMENT_MULTIPLAYER_GAME, false);
            fgTopMenu.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().replace(R.id.FrgmentTopMenu, fgTopMenu, Constants.TAG_FRAGMENT_MENU).commit();

            fgAnimPlayer = new DrawingAnimationPlayerFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.FragmentGuess, fgAnimPlayer, Constants.TAG_FRAGMENT_ANIM_PLAYER).commit();

        }

        // Set on both paths because the listener refers to this activity instance, which is new
        // after every rotation.
        fgAnimPlayer.setOnAnimationPlayerListener(new DrawingAnimationPlayerFragment.OnAnimationPlayerListener() {

            @Override
            public void onPathAnimationEnd(int pathColor, float pathStrokeWidth, int pathIndex, boolean isBrushChange) {

                // When a replayed path ends, its index is stored and its color and stroke width,
                // cut to whole pixels, go onto the pad so the user draws with the same brush; a
                // brush change also shows a message for 2500 ms.
                if( isBrushChange ) {
                    bottomMessage( false, getString(R.string.t_brush_changed), 2500 );
                }

                HTDRWGameActivity.this.pathIndex = pathIndex;

                HTDRWGameActivity.this.signaturePad.setPenColor(pathColor);
                HTDRWGameActivity.this.signaturePad.setPenWidthPx( (int)pathStrokeWidth );

            }

            @Override
            public void onPathAnimationStart(int pathColor, float pathStrokeWidth, int pathIndex) {

                HTDRWGameActivity.this.pathIndex = pathIndex;

            }

            @Override
            public void onOpacityChanged(int opacity) {
                HTDRWGameActivity.this.signaturePad.setOpacity(opacity);
            }

        });

    }

    private void buildPickers() {

        RelativeLayout brushPickerLayout = (RelativeLayout)findViewById(R.id.BrushPicker);
        brushPicker = new BrushPicker(
                App.getContext(),
                brushPickerLayout,
                200,
                signaturePad,
                isPortraitOrientation);


        RelativeLayout colorPickerLayout = (RelativeLayout)findViewById(R.id.ColorPicker);
        colorPicker = new ColorPicker(
                App.getContext(),
                colorPickerLayout,
                100,
                signaturePad,
                isPortraitOrientation);
        // A color picked here is also passed to the brush picker so both show the same color.
        colorPicker.setOnColorPickerChangeListener(new ColorPicker.OnColorPickerChangeListener() {

            @Override
            public void onColorChanged(int color) {
                brushPicker.changeColor(color);
            }

        });
        
    }

    /**
     * Counts completion signals; only the call that makes the counter equal
     * ASYNCTASK_TASK_BUILDER_COUNT creates the game, so any later call does nothing. By then the
     * pad's size is measured, since two signals come from runnables posted after layout.
     */
    public synchronized void asyncTaskBuilderCompleted() {

        asyncTaskBuilderCounter++;

        if( asyncTaskBuilderCounter == ASYNCTASK_TASK_BUILDER_COUNT ) {

            /**
             * Create game once all views has been built
             */
            ((HTDRWGameFragment)fgGame).createGame( signaturePad.getWidth(), signaturePad.getHeight() );

            // After rotation the player fragment's message does not trigger a load (see
            // onFragmentMessage), so the restored drawing, or a fresh request if none was saved,
            // is handled here.
            if( isConfigChange ) {
                loadAnimationDataAfterConfigChange();
            }


        }
        
    }

    @Override
    public void onClick(View view) {

        // Preventing multiple clicks, using threshold of half a second
        if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        if( view.getId() == R.id.ButtonRemoveSketchPath ) {
            fgGame.getGame().removeSketchPath();

        } else if( view.getId() == R.id.ImgColorPalette ) {
            openColorPaletteDialog();

        } else if( view.getId() == R.id.ImgColorPickCircle ) {
            // The HSV dialog opens at the pad's current pen color; the chosen color comes back
            // through onFragmentMessage.
            openHSVColorPickerDialog( signaturePad.getPenColor() );
        }

    }

    @Override
    public void updateUIShowJoiningGame() {
    }

    @Override
    public void updateUIShowStartGame() {

        bottomMessage( false, getString(R.string.msg_htdrw_start), 4000);

    }

    @Override
    public void updateUIChangeTopBarText(String text) {
    }

    @Override
    public void waiting4Players(String msg) {
    }

    @Override
    public void reconnecting(String msg) {
    }

    @Override
    public void connected() {
    }

    @Override
    public void gameFinished() {
    }

    @Override
    public void onFragmentMessage(String tag, Object data) {

        // The base class handles the message first; each branch below casts data to the type its
        // tag carries.
        super.onFragmentMessage(tag, data);

        if( tag.equals(Constants.TAG_FRAGMENT_MSG_SHOW_MESSAGE) ) {

            String msg = (String)data;
            bottomMessage( false, msg, 3000);

        } else if( tag.equals(Constants.TAG_FRAGMENT_MSG_COLOR_PALETTE_CHANGED) ) {

            int palette = (int)data;
            colorPicker.setColorPalette( palette );

        } else if( tag.equals(Constants.TAG_FRAGMENT_ANIM_PLAYER) ) {
            if( !isConfigChange ) {
                loadAnimationData();
            }
        } else if( tag.equals(Constants.TAG_FRAGMENT_DIALOG_HSV_COLOR_PICKER) ) {
            // The HSV dialog's color goes to the pad and the brush preview, then the color picker
            // panel is hidden.
            int color = (int)data;

            signaturePad.setPenColor( color );

            brushPicker.changeColor( color );

            colorPicker.hideColorPicker();
        }

    }

    /**
     * Requests the drawing for drawingHash with the current player's UUID and hands it to the
     * player and thumbnail in the success callback; server errors and network failures only show a
     * message and leave drawingData as it was.
     */
    private synchronized void loadAnimationData() {

        GameRestClient gameRestClient = new GameRestClient( AppLib.getContext() );
        gameRestClient.setOnResponseRetrievedListener(new AbstractRestClientOKHttp.OnResponseRetrievedListener() {

            @Override
            public void onSuccess(String response, Response rawResponse) {

                Gson gson = new Gson();

                // Stored in the field so onSaveInstanceState can keep it across a rotation.
                drawingData = gson.fromJson(new StringReader(response), DrawingData.class);

                // Removed paths are dropped before playback, so neither the player nor the
                // thumbnail shows them.
                drawingData.deleteRemovedPaths();

                fgAnimPlayer.initDrawing( drawingData, drawingData.getName(LanguageManager.getAppLanguage()) );

                /*
                 * Thumbnail image
                 */
                thumbnail.loadFromDrawingData( HTDRWGameActivity.this, drawingData );
                thumbnail.drawImage();


            }

            @Override
            public void onError(String response, Response rawResponse) {
                Log.e("","");
                showMessage(R.string.err_server_connectivity);
            }

            @Override
            public void onFailure(IOException e) {
                Log.e("","");
                showMessage(R.string.err_internet_connectivity);
            }
        });

        gameRestClient.getDrawingData( PlayerManager.getInstance().getPlayer(true).getUUID(), drawingHash, true );

    }

    /**
     * Rebuilds the thumbnail and player from the restored data. If no data had arrived before
     * rotation, it is fetched now.
     */
    private void loadAnimationDataAfterConfigChange() {

        if( drawingData == null ) {
            loadAnimationData();
            return;
        }

        /*
         * Thumbnail image
         */
        thumbnail.loadFromDrawingData( HTDRWGameActivity.this, drawingData );
        thumbnail.drawImage();

        fgAnimPlayer.initDrawing( drawingData, drawingData.getName(LanguageManager.getAppLanguage()) );

        // At index 0 the player starts from the beginning; otherwise it is moved to the path
        // reached before rotation.
        if( pathIndex > 0 ) {
            fgAnimPlayer.drawToPath( pathIndex );
        }


    }

    @Override
    public SignaturePad getDrawingCanvas() {
        return signaturePad;
    }

    public AnimatedView getAnimatedView() {
        return animatedView;
    }
}
