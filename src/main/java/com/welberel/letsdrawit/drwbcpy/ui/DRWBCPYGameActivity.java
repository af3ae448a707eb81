/*
 * Runs the picture-copy game screen. onCreate restores any saved state, then builds the fragments,
 * layout, chat keyboard and colour and brush pickers. Three builder steps report to
 * asyncTaskBuilderCompleted: the posted SignaturePad runnable, plus the guess and player-list
 * fragment messages. Once all three have arrived, the game fragment creates the game at the pad's
 * measured size. After that, the game drives this screen through the DRWBCPYGameUI callbacks,
 * which move gameStatus between states and open or dismiss the choose-picture and game-over
 * dialogs. Dialog and countdown state is kept in fields so it can be saved in the Bundle and
 * rebuilt after a pause or recreation.
 */
package com.welberel.letsdrawit.drwbcpy.ui;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.welberel.AppLib;
import com.welberel.config.Constants;
import com.welberel.config.PreferencesManager;
import com.welberel.config.ProdManager;
import com.welberel.core.PlayerManager;
import com.welberel.core.data.GameRoomIdent;
import com.welberel.letsdrawit.App;
import com.welberel.letsdrawit.R;
import com.welberel.letsdrawit.drwb.ui.DRWBDialogGameOver;
import com.welberel.letsdrawit.drwbcpy.DRWBCPYGameUI;
import com.welberel.libs.utils.Helper;
import com.welberel.libs.widgets.MyDrawerLayout;
import com.welberel.net.AbstractRestClientOKHttp;
import com.welberel.net.GameRestClient;
import com.welberel.ui.AbstractGameActivity;
import com.welberel.ui.dialog.DialogChoosePicture;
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

import java.util.List;

/**
 * This activity handles Players interaction during a picture copy cycle and also
 * calls <i>GameFragment</i> to deal with game logic and app state.
 * A <i>SignaturePad</i> view is used where players draw a picture.
 */
public class DRWBCPYGameActivity extends AbstractGameActivity implements
											View.OnClickListener,
											OnFragmentInteractionListener,
											DRWBCPYGameUI {

	/** Number of builder steps that must complete before the game is created */
	protected static final int ASYNCTASK_TASK_BUILDER_COUNT = 3;
	/**
	 * Spinner overlay shown while connecting; tProgressBar is its optional text line.
	 */
	private RelativeLayout contProgressBar;
	private TextView tProgressBar;

	private RelativeLayout contTimer;
	private TextView tGuessedWord;
	private MyCountdownTimer timer;
	private CircleProgressView timerView;

	private DialogChoosePicture dialogChoosePicture;
	private DRWBDialogGameOver dialogGameOver;

	private SignaturePad signaturePad;
	private ColorPicker colorPicker;
	private BrushPicker brushPicker;
	private MyDrawerLayout drawerPlayers;
	private MyDrawerLayout drawerPickers;
	private Button bRemoveSketchPath;
	private EditText chatEditText;
	private RelativeLayout chatSubmitBtn;
	private RelativeLayout pickersPortrait;
	private RelativeLayout rlContTopBar;
	/**
	 * Word restored from the saved Bundle; in buildView it takes precedence over the room name.
	 */
	private String textGuessedWord = "";
	/**
	 * timeMax, timeCurrent and lastTimeCurrent hold the game-over dialog's countdown. timeCurrent
	 * is the value at the moment lastTimeCurrent was taken, and lastTimeCurrent stays 0 until a
	 * game-over dialog has been created.
	 */
	private long timeMax;
	private long timeCurrent;
	private long lastTimeCurrent;
	private boolean isDialogClosedOnPause = false; // a dialog was open when onPause dismissed it
	private RelativeLayout adBannerLayout;
	private GameRoomIdent gameRoomIdentObj;
	/**
	 * Picture paths of the last choose-picture dialog, kept so the dialog can be shown again after
	 * recreation or a pause.
	 */
	private String[] imagesToSelectFrom;

	/**
	 * Glide decodes the picture to be copied at this size before it is used as the pad background.
	 */
	private static final int BACKGROUND_BITMAP_WIDTH = 320;
	private static final int BACKGROUND_BITMAP_HEIGHT = 320;

	/*------------------------------------------------------- LIFECYCLE --------------------------------------------------------*/

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);
		super.init();
		// A non-null Bundle means the activity was recreated. isConfigChange then makes
		// buildFragments look up the existing fragments, and makes the posted pad runnable restore
		// the pen colour.
		if (savedInstanceState != null) {
			isConfigChange = true;
			gameStatus = savedInstanceState.getInt(SAVED_GAME_STATUS, -1);
			textGuessedWord = savedInstanceState.getString(SAVED_TEXT_GUESSED_WORD, "");
			timerTimeTotal = savedInstanceState.getLong(SAVED_TIMER_TIME_TOTAL, 0);
			timerTimeRemaining = savedInstanceState.getLong(SAVED_TIMER_TIME_REMAINING, 0);
			prevGameHash = savedInstanceState.getString(SAVED_GAME_HASH, null);
			penColor = savedInstanceState.getInt(SAVED_PEN_COLOR, 0);
			imagesToSelectFrom = savedInstanceState.getStringArray(SAVED_IMAGES_TO_SELECT_FROM);
			timeMax = savedInstanceState.getLong(SAVED_TIME_MAX);
			timeCurrent = savedInstanceState.getLong(SAVED_TIME_CURRENT);
		}

		// Orientation is read once here and decides between the portrait and landscape layout
		// paths.
		isPortraitOrientation = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

		Bundle extras = getIntent().getExtras();
		if(extras != null) {
			gameRoomIdentObj = (GameRoomIdent) extras.getSerializable(Constants.BUNDLE_GAME_IDENT_OBJECT);
		}

		// buildPickers passes signaturePad, so it must run after buildView. The runnable that
		// buildView posts reads brushPicker, which is assigned before that queued runnable runs.
		buildFragments();
		buildView();
		buildKeyboard();
		buildPickers();
		reopenDialogAfterConfigChange(false);
	}

	/**
	 * Reopens whichever dialog matched the saved status: 5 is picture choosing, 6 is rating
	 * drawings, 4 is game over without rating. It runs only after a configuration change or when
	 * forced after reconnecting or a pause, and never before a game exists.
	 */
	private void reopenDialogAfterConfigChange(boolean force) {
		// Without a recreation or a forced call nothing is reopened, and with no game yet there is
		// no hash to give a game-over dialog.
		if (! (isConfigChange||force) || getGame() == null) {
			return;
		}
		if(gameStatus == GAME_STATUS_CHOOSING_WORD && imagesToSelectFrom != null) {
			createDialogChoosePicture(imagesToSelectFrom);
		} else if (gameStatus == GAME_STATUS_RATING_DRAWINGS) {
			createDialogGameOver(timeMax, timeCurrent, true);
		} else if (gameStatus == GAME_STATUS_FINISHED) {
			createDialogGameOver(timeMax, timeCurrent, false);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Dialogs are dismissed on pause and rebuilt from saved state in
		// reopenDialogAfterConfigChange: in onCreate after a recreation, in onResume after a
		// plain pause.
		isDialogClosedOnPause = (dialogChoosePicture != null && dialogChoosePicture.isAdded())
				|| (dialogGameOver != null && dialogGameOver.isAdded());
		// dismiss happens after isDialogClosedOnPause has been worked out, so a dialog that was
		// showing is remembered even though it is now gone.
		if(dialogChoosePicture != null) {
			dialogChoosePicture.dismiss();
		}
		if(dialogGameOver != null) {
			dialogGameOver.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (isDialogClosedOnPause) {
			isDialogClosedOnPause = false;
			// The game-over countdown went on while paused, as onSaveInstanceState reckons it.
			if (lastTimeCurrent > 0) {
				// Example: with timeCurrent at 30000 and 4000 ms spent paused, the dialog reopens
				// at 26000. Moving lastTimeCurrent to now means the next subtraction counts only
				// time after this point.
				timeCurrent -= System.currentTimeMillis() - lastTimeCurrent;
				lastTimeCurrent = System.currentTimeMillis();
			}
			reopenDialogAfterConfigChange(true);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putInt(SAVED_GAME_STATUS, gameStatus);
		// The word is read from the TextView rather than the field, so text set by callbacks since
		// onCreate is kept.
		savedInstanceState.putString(SAVED_TEXT_GUESSED_WORD, tGuessedWord.getText().toString());
		savedInstanceState.putLong(SAVED_TIMER_TIME_TOTAL, timer.getTotalTime());
		savedInstanceState.putLong(SAVED_TIMER_TIME_REMAINING, timer.getRemainingTime());
		savedInstanceState.putInt(SAVED_PEN_COLOR, signaturePad != null ? signaturePad.getPenColor() : 0);
		savedInstanceState.putStringArray(SAVED_IMAGES_TO_SELECT_FROM, imagesToSelectFrom);
		savedInstanceState.putLong(SAVED_TIME_MAX, timeMax);
		// Time since the countdown baseline, or 0 before any game-over dialog. Example:
		// timeCurrent 20000 saved 5000 ms after the baseline is stored as 15000.
		long timeoutDetract = lastTimeCurrent > 0 ? System.currentTimeMillis() - lastTimeCurrent : 0;
		savedInstanceState.putLong(SAVED_TIME_CURRENT, timeCurrent - timeoutDetract);
		// The game may not have been created yet if the builder steps have not all completed.
		if (fgGame.getGame() != null) {
			savedInstanceState.putString(SAVED_GAME_HASH, fgGame.getGame().getCurrentGameHash());
		}
	}

	@Override
	public void destroy() {
		// The local shadows the field and asks the framework directly. The game is destroyed only
		// when the activity really ends; on rotation the game fragment is found again by tag and
		// keeps its game.
		boolean isConfigChange = isChangingConfigurations();
		if(fgGame != null && ! isConfigChange) {
			fgGame.destroyGame();
		}
		// Stops the countdown view so it does not keep ticking after the activity is gone.
		timer.finish();
		if (signaturePad != null) {
			signaturePad.recycleBitmap();
		}
	}

	/*-------------------------------------------- GET VIEW READY -------------------------------------------------*/

	/**
	 * Initialize UI
	 */
	private void buildView() {

		final FrameLayout mPlayersLayout = (FrameLayout) findViewById(R.id.FragmentPlayers);
		final FrameLayout mGuessLayout = (FrameLayout) findViewById(R.id.FragmentGuess);


		final SquareRelativeLayout contDrawingArea = (SquareRelativeLayout) findViewById(R.id.ContDrawingArea);
		adBannerLayout = (RelativeLayout) findViewById(R.id.AdBanner);
		// Views have no size until laid out, so the square and panel sizing is deferred with post
		// until the drawing area has measured dimensions.
		contDrawingArea.post(new Runnable() {
			@Override
			public void run() {
				if (isPortraitOrientation) {
					buildViewPortrait(contDrawingArea, mGuessLayout, mPlayersLayout);
				} else {
					buildViewLandscape(contDrawingArea, mGuessLayout, mPlayersLayout);
				}
			}
		});

		bRemoveSketchPath = (Button) findViewById(R.id.ButtonRemoveSketchPath);
		bRemoveSketchPath.setOnClickListener(this);

		contProgressBar = (RelativeLayout)findViewById(R.id.ContProgressBar);
		tGuessedWord = (TextView)findViewById(R.id.TextGuessedWord);
		// The saved word wins; on a fresh start the room name fills the top bar instead.
		if (! textGuessedWord.isEmpty()) {
			tGuessedWord.setText(textGuessedWord);
		}  else if (gameRoomIdentObj != null) {
			tGuessedWord.setText(gameRoomIdentObj.getName());
		}

		TextView textBottomBar =  (TextView) findViewById(R.id.TextBottomBarMessage);
		textBottomBar.setTypeface(App.fontMain);
		RelativeLayout bottomBar = (RelativeLayout) findViewById(R.id.BottomBar);
		bottomMessageBar = new BottomBar(this, bottomBar, textBottomBar);

		this.drawerPlayers = (MyDrawerLayout) findViewById(R.id.DrawerPlayers);

		timerView = (CircleProgressView)findViewById(R.id.Timer);
		timerView.setTextMode(TextMode.TEXT);
		TextView textTimer =  (TextView) findViewById(R.id.TextTimer);

		contTimer = (RelativeLayout)findViewById(R.id.ContTimer);
		timer = new MyCountdownTimer(timerView, textTimer);

		// The saved timer is resumed only when more than one second of it is still to run;
		// otherwise the timer container stays hidden.
		if (timerTimeRemaining > 1000) {
			timer.startTimer(timerTimeRemaining, timerTimeTotal);
			contTimer.setVisibility(View.VISIBLE);
		} else {
			contTimer.setVisibility(View.GONE);
		}


		signaturePad = (SignaturePad)findViewById(R.id.signature_pad);
		signaturePad.setVelocityFilterWeight(0F); // "pen" width doesn't depend on draw speed
		// Posted so the pad has its measured width and height when asyncTaskBuilderCompleted
		// passes them to createGame. This is one of the three builder steps.
		signaturePad.post(new Runnable() {
			@Override
			public void run() {
				// Only after recreation, because penColor is read from the Bundle and otherwise
				// keeps its default.
				if(isConfigChange) {
					signaturePad.setPenColor(penColor);
					brushPicker.changeColor(penColor);
				}
				asyncTaskBuilderCompleted();
				drawerPlayers.requestFocus();
			}
		});
		signaturePad.setVisibility(View.VISIBLE);

		// drawing is enabled only while drawing
		if(gameStatus == GAME_STATUS_RUNNING) {
			signaturePad.setEnabled(true);
		} else {
			signaturePad.setEnabled(false);
		}
		// If the game fragment already holds the picture, for example after a rotation, it is
		// shown again at once; with no bitmap the background is left as is.
		setSignaturePadBackground();

		ImageView imgPickColor = (ImageView)findViewById(R.id.ImgColorPalette);
		imgPickColor.setOnClickListener(this);
		ImageView imgOpenPickColor = (ImageView)findViewById(R.id.ImgColorPickCircle);
		imgOpenPickColor.setOnClickListener(this);

		tProgressBar = (TextView)findViewById(R.id.TextProgressBar);
		tProgressBar.setTypeface(AppLib.fontMain);
		((ImageView) findViewById(R.id.LetsDrawHeart)).bringToFront();
	}

	/**
	 * Build keyboard
	 */
	private void buildKeyboard() {
		chatEditText = (EditText) findViewById(R.id.EditMessage);
		chatEditText.setTypeface(App.fontMainItalic);
		chatEditText.setHint("");
		// Only the Send IME action is handled; returning false for any other action leaves it to
		// the default handling.
		chatEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEND) {
					String message = chatEditText.getText().toString().trim();
					submitChatMessage(message);
					chatEditText.setText("");
					return true;
				}
				return false;
			}
		});
		chatSubmitBtn = (RelativeLayout)findViewById(R.id.ContButtonSendMessage);
		chatSubmitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String message = chatEditText.getText().toString().trim();
				submitChatMessage(message);
				chatEditText.setText("");
			}
		});
		// The custom keyboard is used only when the preference is on and the room language has no
		// default keyboard. The early return skips the portrait KeyboardUtil helper.
		if (PreferencesManager.getInstance().isCustomKeyboardOn()) {
			// With no room object a null country code is passed on.
			String countryCode = gameRoomIdentObj != null ? gameRoomIdentObj.getLng() : null;
			if (! CustomKeyboard.isDefaultKeyboard(countryCode)) {
				registerKeyboard(R.id.MyKeyboard, R.id.ContNewMessage, chatEditText);
				return;
			}
		}

		if(isPortraitOrientation) {
			// Attach a keyboard helper to the root content view of the default keyboard layout
			View parent = ((ViewGroup)findViewById(android.R.id.content)).getChildAt(0);
			KeyboardUtil frameLayoutHelper = new KeyboardUtil(this, parent);
			frameLayoutHelper.enable();
		}
	}

	private void buildViewLandscape(SquareRelativeLayout contDrawingArea, final FrameLayout mGuessLayout, final FrameLayout mPlayersLayout) {
		// Landscape squares the drawing area by setting its width to its measured height; portrait
		// does the reverse.
		int drawingAreaHeight = contDrawingArea.getHeight();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contDrawingArea.getLayoutParams();
		params.width = drawingAreaHeight;
		contDrawingArea.setLayoutParams(params);

		mGuessLayout.post(new Runnable() {
			@Override
			public void run() {
				int width = mGuessLayout.getWidth();
				DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) mPlayersLayout.getLayoutParams();
				params.width = width;
				mPlayersLayout.setLayoutParams(params);
				// The banner needs at least 300 dp of side panel and a player without premium or
				// property 2; otherwise it is hidden.
				if (Helper.pxToDp(App.getContext(), width) >= 300
						&& ! ProdManager.hasPremium()
						&& ! PlayerManager.getInstance().getPlayer(true).hasProperty(2)) {
					adBannerLayout.setVisibility(View.VISIBLE);
				} else {
					adBannerLayout.setVisibility(View.GONE);
				}

				// modify width of chat field area
				RelativeLayout chatLayout = (RelativeLayout) findViewById(R.id.ContNewMessage);
				RelativeLayout.LayoutParams chatLayoutParams = (RelativeLayout.LayoutParams) chatLayout.getLayoutParams();
				// The chat input row is given the same width as the side panel.
				chatLayoutParams.width = width;
				chatLayout.setLayoutParams(chatLayoutParams);
			}
		});

		drawerPickers = (MyDrawerLayout) findViewById(R.id.DrawerPickers);
		// Locked closed, so the user cannot swipe it open, while openDrawer in updateDrawers can
		// still open it from code.
		drawerPickers.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

		updateDrawers();
	}


	private void buildViewPortrait(SquareRelativeLayout contDrawingArea, final FrameLayout mGuessLayout, final FrameLayout mPlayersLayout) {
		pickersPortrait = (RelativeLayout)findViewById(R.id.PickersPortrait);

		int width = contDrawingArea.getWidth();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) contDrawingArea.getLayoutParams();
		params.height = width;
		contDrawingArea.setLayoutParams(params);

		// Portrait never shows the banner.
		adBannerLayout.setVisibility(View.GONE);


		mGuessLayout.post(new Runnable() {
			@Override
			public void run() {
				int width = mGuessLayout.getWidth();
				DrawerLayout.LayoutParams params = (DrawerLayout.LayoutParams) mPlayersLayout.getLayoutParams();
				params.width = width;
				mPlayersLayout.setLayoutParams(params);
			}
		});

		updateDrawers();
	}

	/**
	 * Build-Update pickers(color, brush)  and players list drawers
	 */
	private void updateDrawers() {
		// Pickers appear only while drawing or finishing. Each branch uses the view that its
		// orientation assigned, since pickersPortrait is set only in portrait and drawerPickers
		// only in landscape.
		if (gameStatus == GAME_STATUS_RUNNING || gameStatus == GAME_STATUS_FINISHING) {
			if(isPortraitOrientation) {
				pickersPortrait.setVisibility(View.VISIBLE);
			} else {
				drawerPickers.openDrawer(Gravity.LEFT);
			}
		}
	}

	private void buildFragments() {
		// After recreation the fragment manager restores the fragments, so they are looked up by
		// tag rather than added a second time.
		if (isConfigChange) { // find fragments
			fgChat = (ChatFragment) getSupportFragmentManager().findFragmentByTag(Constants.TAG_FRAGMENT_GUESS);
			fgPlayers = (PlayerListFragment) getSupportFragmentManager().findFragmentByTag(Constants.TAG_FRAGMENT_PLAYER_LIST);
			fgGame = (DRWBCPYGameFragment) getSupportFragmentManager().findFragmentByTag(Constants.TAG_FRAGMENT_GAME);
			fgTopMenu = (TopMenuFragment) getSupportFragmentManager().findFragmentByTag(Constants.TAG_FRAGMENT_MENU);
		} else { // dynamically create fragments
			fgChat = new ChatFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.FragmentGuess, fgChat, Constants.TAG_FRAGMENT_GUESS).commit();
			fgPlayers = new PlayerListFragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.FragmentPlayers, fgPlayers, Constants.TAG_FRAGMENT_PLAYER_LIST).commit();
			fgGame = new DRWBCPYGameFragment();
			// The game fragment is added without a container and holds game logic only.
			getSupportFragmentManager().beginTransaction().add(fgGame, Constants.TAG_FRAGMENT_GAME).commit();
			fgTopMenu = new TopMenuFragment();
			Bundle args = new Bundle();
			args.putBoolean(Constants.BUNDLE_TOPMENUFRAGMENT_MULTIPLAYER_GAME, true);
			args.putSerializable(Constants.BUNDLE_GAME_IDENT_OBJECT, gameRoomIdentObj);
			fgTopMenu.setArguments(args);
			getSupportFragmentManager().beginTransaction().replace(R.id.FrgmentTopMenu, fgTopMenu, Constants.TAG_FRAGMENT_MENU).commit();
		}
	}

	private void buildPickers() {
		RelativeLayout contBrushPicker = (RelativeLayout) findViewById(R.id.BrushPicker);
		brushPicker = new BrushPicker(App.getContext(), contBrushPicker, 200, signaturePad, isPortraitOrientation);

		RelativeLayout contColorPicker = (RelativeLayout) findViewById(R.id.ColorPicker);
		colorPicker = new ColorPicker(App.getContext(), contColorPicker, 100, signaturePad, isPortraitOrientation);
		// Keeps the brush picker's preview colour in step with the colour chosen in the palette.
		colorPicker.setOnColorPickerChangeListener(new ColorPicker.OnColorPickerChangeListener() {
			@Override
			public void onColorChanged(int selectedColor) {
				brushPicker.changeColor(selectedColor);
			}
		});
	}

	/**
	 * Can only continue when all Async tasks has successfully completed.
	 */
	synchronized public void asyncTaskBuilderCompleted() {
		// Called from the pad runnable and from the guess and player-list fragment messages.
		// Because the check is ==, createGame runs once, when the third call arrives; any further
		// calls push the counter past 3.
		asyncTaskBuilderCounter++;
		if(asyncTaskBuilderCounter == ASYNCTASK_TASK_BUILDER_COUNT) {
			if (gameRoomIdentObj != null) {
				((DRWBCPYGameFragment) fgGame).createGame(gameRoomIdentObj.getNumber(),
						gameRoomIdentObj.getHash(),
						signaturePad.getWidth(),
						signaturePad.getHeight(),
						prevGameHash);
			} else {
				// Without a room from the Intent, the server config's default room type stands in
				// for the hash and the game number is null.
				String defaultGameType = AppLib.getGameConfig().getServerConfigValues().getDefaultRoom();
				((DRWBCPYGameFragment) fgGame).createGame(null,
									defaultGameType,
									signaturePad.getWidth(),
									signaturePad.getHeight(),
									prevGameHash);
			}
		}
	}


	@Override
	public void onClick(View v) {
		// safety against double clicking
		if(SystemClock.elapsedRealtime() - mLastClickTime < 500){
			return;
		}
		mLastClickTime = SystemClock.elapsedRealtime();

		// Undoing a stroke is allowed only while the game is running; in other states the click
		// does nothing.
		if (v.getId() == R.id.ButtonRemoveSketchPath && gameStatus == GAME_STATUS_RUNNING) {
			fgGame.getGame().removeSketchPath();
		} else if(v.getId() == R.id.ImgColorPalette) {
			openColorPaletteDialog();
		} else if(v.getId() == R.id.ImgColorPickCircle) {
			openHSVColorPickerDialog(signaturePad.getPenColor());
		}
	}


	/* ---------------------------------------- IMPLEMENT DRWBCPYGameUI ---------------------------------------------*/

	@Override
	public void updateUIShowJoiningGame() {
		progressBar(View.GONE);
		bottomMessage(true, getString(R.string.msg_game_joining_new_game), 5*1000);
	}

	@Override
	synchronized public void startGameDrawing(String pictureName, long timerTimeTotal, long timerTimeRemaining) {
		// Repeated start callbacks are ignored, and setting the status first makes any later one
		// return here.
		if(gameStatus == GAME_STATUS_RUNNING) { // no action when already drawing
			return;
		} else {
			gameStatus = GAME_STATUS_RUNNING;
		}
		removeDialogs();
		progressBar(View.GONE);

		timer.startTimer(timerTimeRemaining, timerTimeTotal);
		contTimer.setVisibility(View.VISIBLE);
		signaturePad.setEnabled(true);

		// Full URL of the picture that players are to copy.
		String url = AbstractRestClientOKHttp.getUrlMStatic(GameRestClient.DRWBCPY_PICTURE_PATH + pictureName);
		// Loading is asynchronous. The bitmap is stored in the game fragment, so it outlives
		// recreation, and only then applied to the pad.
		Glide.with(this).asBitmap().load(url).into(new SimpleTarget<Bitmap>(BACKGROUND_BITMAP_WIDTH,BACKGROUND_BITMAP_HEIGHT) {
			@Override
			public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
				((DRWBCPYGameFragment) fgGame).setBackgroundImage(resource);
				setSignaturePadBackground();
			}
		});

		updateDrawers();
		bottomMessage(false, getString(R.string.t_copy_picture), 3000, 10);
		hideKeyboard();
	}

	@Override
	synchronized public void updateUIShowChoosePictureDialog(List<String> pictureList) {
		// Skipped while paused or when the dialog is already up, so repeated calls do not stack
		// dialogs.
		if (isActivityPaused || gameStatus == GAME_STATUS_CHOOSING_WORD) {
			return;
		}
		gameStatus = GAME_STATUS_CHOOSING_WORD;

		// Each name gets the picture path prefix; createDialogChoosePicture keeps this array for
		// reopening.
		String[] imagesToSelect = new String[pictureList.size()];
		for (int i = 0; i < pictureList.size(); i++) {
			imagesToSelect[i] = GameRestClient.DRWBCPY_PICTURE_PATH + pictureList.get(i);
		}

		if (dialogGameOver != null) {
			dialogGameOver.dismiss();
		}
		// The status is already set to choosing, but no dialog is shown if the activity is going
		// away.
		if (isOnDestroyCalled || isOnBackPressed) {
			return;
		}
		createDialogChoosePicture(imagesToSelect);
		progressBar(View.GONE);
	}


	@Override
	public synchronized void gameFinished() {
		if(gameStatus == GAME_STATUS_FINISHED) { // no action when already finished
			return;
		} else {
			gameStatus = GAME_STATUS_FINISHED; // finished opened
		}
		// Clears the word and hides the timer before dismissing any open dialog.
		clearDrawingArea();
		removeDialogs();
	}

	@Override
	public synchronized void waiting4Players(String msg) {
		if(gameStatus == GAME_STATUS_CONNECTING) { // no action when already waiting for players
			return;
		} else {
			gameStatus = GAME_STATUS_CONNECTING; // none players status opened
		}
		removeDialogs();
		progressBar(View.VISIBLE);
		signaturePad.setEnabled(false);
		// Removing the background stops the previous round's picture from showing while waiting.
		signaturePad.setBackground(null);
		clearDrawingArea();
		tGuessedWord.setText("");
		bottomMessage(true, msg, 5*1000);
	}


	/**
	 * Update upper left corner text.
	 *
	 * @param text
	 */
	@Override
	synchronized public void updateUIChangeTopBarText(String text) {
		// Top bar text changes only while drawing; null text leaves the current word.
		if(gameStatus != GAME_STATUS_RUNNING) {
			return;
		}
		if(text != null) {
			tGuessedWord.setText(text);
		}
	}

	@Override
	public void connected() {
		progressBar(View.GONE);
		if (isReconnectionAttempt) {
			// reconnecting sets the status to -1, so a dialog reopens only if a callback after
			// that set a matching status.
			reopenDialogAfterConfigChange(true);
			isReconnectionAttempt = false;
		}
	}

	@Override
	public void rateDrawings(long timeMax, long timeCurrent) {
		if (gameStatus == GAME_STATUS_RATING_DRAWINGS) {
			return;
		}
		// Disables drawing and opens the game-over dialog in rating mode.
		gameStatus = GAME_STATUS_RATING_DRAWINGS;
		clearDrawingArea();
		signaturePad.setEnabled(false);
		getGame().getCurrentGameHash();
		createDialogGameOver(timeMax, timeCurrent, true);
	}

	@Override
	public void gameOver(long timeMax, long timeCurrent) {
		if (gameStatus == GAME_STATUS_FINISHED) {
			return;
		}
		gameStatus = GAME_STATUS_FINISHED;
		signaturePad.setEnabled(false);
		// If the open dialog belongs to the current game, it is updated in place to show the best
		// drawings instead of being replaced. The countdown baseline is reset just as
		// createDialogGameOver does it.
		if (dialogGameOver != null && dialogGameOver.getGameHash().equals(getGame().getCurrentGameHash())) {
			this.timeMax = timeMax;
			this.timeCurrent = timeCurrent;
			this.lastTimeCurrent = System.currentTimeMillis();
			dialogGameOver.updateTimer(timeMax, timeCurrent);
			dialogGameOver.showBestDrawings();
		} else {
			createDialogGameOver(timeMax, timeCurrent, false);
		}
	}

	private void createDialogGameOver(long timeMax, long timeCurrent, boolean showRateDrawings) {
		// These fields are what onSaveInstanceState and onResume use to carry the countdown over a
		// pause or rotation.
		this.timeMax = timeMax;
		this.timeCurrent = timeCurrent;
		this.lastTimeCurrent = System.currentTimeMillis();
		Bundle args = new Bundle();
		args.putLong(Constants.BUNDLE_TIME_MAX, timeMax);
		args.putLong(Constants.BUNDLE_TIME_CURRENT,timeCurrent);
		args.putBoolean(Constants.BUNDLE_FLAG_SHOW_RATING, showRateDrawings);

		dialogGameOver = new DRWBDialogGameOver();
		dialogGameOver.setArguments(args);
		dialogGameOver.show(getSupportFragmentManager(), Constants.TAG_FRAGMENT_DIALOG_GAME_OVER);
		// The hash is set after show and is what gameOver compares to decide whether to reuse this
		// dialog.
		dialogGameOver.setGameHash(getGame().getCurrentGameHash());
	}

	private void createDialogChoosePicture(String[] imagesToSelect) {
		// Stored so onSaveInstanceState and reopenDialogAfterConfigChange can rebuild the same
		// choice.
		imagesToSelectFrom = imagesToSelect;
		Bundle args = new Bundle();
		args.putStringArray(Constants.BUNDLE_PICTURE_NAME_LIST, imagesToSelect);
		dialogChoosePicture = new DialogChoosePicture();
		dialogChoosePicture.setArguments(args);
		dialogChoosePicture.show(getSupportFragmentManager(), Constants.TAG_FRAGMENT_DIALOG_CHOOSE_PICTURE);
	}

	/* ----- Implement SignaturePad canvas ------ */

	@Override
	public SignaturePad getDrawingCanvas() {
		return signaturePad;
	}

	/**
	 * Button to open close players drawer
	 *
	 */
	public void openClosePlayersDrawer() {
		// Toggles the right-hand player drawer; it is triggered from a fragment message.
		if(drawerPlayers.isDrawerOpen(Gravity.RIGHT)) {
			drawerPlayers.closeDrawers();
		} else {
			drawerPlayers.openDrawer(Gravity.RIGHT);
		}
	}

	private void removeDialogs() {
		// Nothing is dismissed while finishing or paused; onPause has already dismissed the
		// dialogs and noted whether one was showing.
		if(dialogChoosePicture != null && gameStatus != GAME_STATUS_FINISHING && !isActivityPaused) {
			dialogChoosePicture.dismiss();
		}
		if(dialogGameOver != null && gameStatus != GAME_STATUS_FINISHING && !isActivityPaused) {
			dialogGameOver.dismiss();
		}
	}

	@Override
	public void reconnecting(String message) {
		// -1 matches no status, so the guards in the next state callbacks, such as
		// startGameDrawing when status was running, no longer return early.
		gameStatus = -1;
		isReconnectionAttempt = true;
		progressBar(View.VISIBLE, message);
		removeDialogs();
	}
	/* ---------------------------------------- IMPLEMENT Communication between fragments -------------------------*/

	@Override
	public void onFragmentMessage(String tag, Object data) {
		super.onFragmentMessage(tag, data);

		// The guess and player-list messages are two of the three builder steps counted by
		// asyncTaskBuilderCompleted.
		if (tag.equals(Constants.TAG_FRAGMENT_GUESS)) {
			asyncTaskBuilderCompleted();
		} else if (tag.equals(Constants.TAG_FRAGMENT_PLAYER_LIST)) {
			asyncTaskBuilderCompleted();
		} else if (tag.equals(Constants.TAG_FRAGMENT_MSG_CLOSE_PLAYERS_DRAWER)) {
			openClosePlayersDrawer();
		}  else if (tag.equals(Constants.TAG_FRAGMENT_MSG_SHOW_MESSAGE)) {
			bottomMessage(false, (String)data, 3*1000);
		}  else if (tag.equals(Constants.TAG_FRAGMENT_DIALOG_USER_KICKED_OFF)) {
			finish();
		} else if(tag.equals(Constants.TAG_FRAGMENT_MSG_QUIT_ACTIVITY)) {
			finish();
		} else if (tag.equals(Constants.TAG_FRAGMENT_DIALOG_PREFERENCES)) {
			if (PreferencesManager.getInstance().isCustomKeyboardOn()) {
				registerKeyboard(R.id.MyKeyboard, R.id.ContNewMessage, chatEditText);
			} else {
				unregisterKeyboard();
			}
		} else if(tag.equals(Constants.TAG_FRAGMENT_MSG_COLOR_PALETTE_CHANGED)) {
			int selectedPalette = (Integer)data;
			colorPicker.setColorPalette(selectedPalette);
		} else if( tag.equals(Constants.TAG_FRAGMENT_MSG_USER_CHOSEN_PICTURE)) {
			// The chosen picture goes to the game; the player then waits for others with the
			// spinner hidden.
			fgGame.getGame().setChoosingWord((String)data);
			bottomMessage(true, getString(R.string.msg_game_waiting_for_players), 5*1000);
			progressBar(View.GONE);
			tGuessedWord.setText("");
		} else if( tag.equals(Constants.TAG_FRAGMENT_DIALOG_GAME_LIST)) {
			Integer selectedGameNo = (Integer) data;
			// Joining is sent only for a different room. Setting -1 lets the new room's callbacks
			// pass their guards.
			if(selectedGameNo.intValue() != fgGame.getGame().getGameNo() ) { // user selected different game room
				fgGame.getGame().sendJoinGame(selectedGameNo, true);
				gameStatus = -1;
			}
		} else if (tag.equals(Constants.TAG_FRAGMENT_MSG_CLOSE_RATE_DRAWINGS)) {
			if (dialogGameOver != null) {
				dialogGameOver.showRatingFinished();
			}
		} else if (tag.equals(Constants.TAG_FRAGMENT_DIALOG_HSV_COLOR_PICKER)) {
			// The colour from the HSV picker goes to both the pen and the brush preview, then the
			// palette closes.
			int selectedColor = (Integer)data;
			signaturePad.setPenColor(selectedColor);
			brushPicker.changeColor(selectedColor);
			colorPicker.hideColorPicker();
		}

	}

	private void switchProgressBar(boolean hide) {
		// true hides the spinner and false shows it, in both cases without text.
		if (hide) {
			progressBar(View.GONE);
		} else {
			progressBar(View.VISIBLE);
		}
	}

	private void setSignaturePadBackground() {
		if (fgGame != null) {
			Bitmap bg = ((DRWBCPYGameFragment) fgGame).getBackgroundImage();
			if (bg != null) {
				Drawable d = new BitmapDrawable(getResources(), bg);
				// An alpha of 125 out of 255 draws the picture at about half opacity, so strokes
				// drawn over it stay visible.
				d.setAlpha(125);
				signaturePad.setBackground(d);
			}
		}
	}

	private void progressBar(int show) {
		progressBar(show, null);
	}

	/**
	 * Show/hide progress bar, optionally with a message.
	 *
	 * @param show
	 * @param msg
	 */
	private void progressBar(int show, String msg) {
		contProgressBar.setVisibility(show);
		// Without a message the text line is hidden, so the one-argument form shows only the
		// spinner.
		if(msg != null) {
			tProgressBar.setText(msg);
			tProgressBar.setVisibility(View.VISIBLE);
		} else {
			tProgressBar.setVisibility(View.GONE);
		}
	}

	/**
	 * Clear drawing area.
	 **/
	private void clearDrawingArea() {
		// Clears the top word and hides the timer; the SignaturePad itself is not touched here.
		tGuessedWord.setText("");
		contTimer.setVisibility(View.GONE);
	}
}
