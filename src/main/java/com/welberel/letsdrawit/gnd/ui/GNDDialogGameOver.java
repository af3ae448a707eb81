/*
 * Game-over dialog that shows either the winner's name and the guessed word or a title giving why
 * the round ended, plus a countdown to the next game, a draw-offer button and thumb up/down
 * rating. The owner calls updateDialog repeatedly with fresh state. The dialog keeps the current
 * game hash and a rated flag across those calls, so the rating panel is offered at most once per
 * game. Clicks go to the game (accepting a draw offer) or to the dismiss and rate listeners, which
 * must be set before the user can quit or rate. onStop stops the countdown and closes the dialog.
 */
package com.welberel.letsdrawit.gnd.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;
import at.grabner.circleprogress.TextMode;

import com.welberel.AppLib;
import com.welberel.core.Game;
import com.welberel.ldibest.data.GameData;
import com.welberel.letsdrawit.R;
import com.welberel.letsdrawit.gnd.GNDGame;
import com.welberel.ui.widget.MyCountdownTimer;

public class GNDDialogGameOver extends Dialog implements
        android.view.View.OnClickListener {

    private Context context;
    private GNDGame game;
	private TextView tGameOverPlayerWon, tGuessedWord, tTitle;
	private Button bWantDraw;
	private RelativeLayout contStartsIn;
	RelativeLayout contRating;
    LinearLayout contWinner;
	private TextView timerText;
	CircleProgressView timerView;
	ImageView iThumbDown, iThumbUp;
    private MyCountdownTimer timer;
    private OnDismissListener dismissListener;
    private OnRateListener rateListener;
    /**
     * Set when the user rates and cleared only when updateDialog receives a different game hash.
     */
    private boolean isRated = false;
    /**
     * Null until the first updateDialog call, so that first call never resets isRated.
     */
    private String currentGameHash;

	public GNDDialogGameOver(Context context, GNDGame game) {
		super(context);
        this.context = context;
		this.game = game;
		// requestFeature has to come before setContentView, because Android rejects window
		// features once content has been added.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		setContentView(R.layout.dialog_game_over);
        buildView();
		getWindow().getAttributes().windowAnimations = R.style.DialogAnimationsFromCenter;
		WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
		// Copying the current attributes first keeps the animation style set above while the width
		// is widened to full screen and the height wraps the content.
		wmlp.copyFrom(getWindow().getAttributes());
		wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
 		getWindow().setAttributes(wmlp);
	}

    public interface OnDismissListener {
        public void OnDismiss(boolean canQuitGame);
    }

    public void setOnDismissListener(OnDismissListener listener) {
        dismissListener = listener;
    }

    public interface OnRateListener {
        public void OnRate(int rateMark);
    }

    public void setOnRateListener(OnRateListener listener) {
        rateListener = listener;
    }
	
    /**
     * Looks views up in the inflated layout, so it depends on setContentView having run first.
     */
    private void buildView(){
		tTitle = (TextView) findViewById(R.id.TextTitle);
		tTitle.setTypeface(AppLib.fontMain);
		tGameOverPlayerWon = (TextView) findViewById(R.id.TextGameOverPlayerWon);
		tGameOverPlayerWon.setTypeface(AppLib.fontMain);
		TextView tGameOverPlayerWonTitle = (TextView) findViewById(R.id.TextGameOverPlayerWonTitle);
		tGameOverPlayerWonTitle.setTypeface(AppLib.fontMain);
		TextView tGuessedWordTitle = (TextView) findViewById(R.id.TextGuessedWordTitle);
		tGuessedWordTitle.setTypeface(AppLib.fontMain);
		tGuessedWord = (TextView) findViewById(R.id.TextGuessedWord);
		TextView tRateSketchTitle = (TextView) findViewById(R.id.TextRateSketchTitle);
		tRateSketchTitle.setTypeface(AppLib.fontMain);
		contStartsIn = (RelativeLayout) findViewById(R.id.ContStartsIn);
		bWantDraw = (Button) findViewById(R.id.ButtonWantDraw);
		bWantDraw.setOnClickListener(this);
		TextView tTextQuitGame = (TextView) findViewById(R.id.TextQuitGame);
		tTextQuitGame.setTypeface(AppLib.fontMain);
		tTextQuitGame.setTypeface(AppLib.fontMain);
		tTextQuitGame.setOnClickListener(this);
		TextView tStartsIn = (TextView) findViewById(R.id.TextNextGameStartsIn);
		tStartsIn.setTypeface(AppLib.fontMain);
		contWinner = (LinearLayout) findViewById(R.id.ContWinner);
		contRating = (RelativeLayout) findViewById(R.id.ContRating);
		timerView = findViewById(R.id.Timer);
		timerView.setTextMode(TextMode.TEXT);
		timerText = (TextView) findViewById(R.id.TextTimer);
		iThumbDown = (ImageView) findViewById(R.id.ImgThumbDown);
		iThumbDown.setOnClickListener(this);
		iThumbUp = (ImageView) findViewById(R.id.ImgThumbUp);
		iThumbUp.setOnClickListener(this);
	}

    public void updateDialog(String winnerWord, String winnerName, long currTime, long endTime, int flipLevel,
                             boolean isDrawOfferVisible, Integer gameFinishReason, String gameHash) {
        tGameOverPlayerWon.setText(winnerName);
        tGuessedWord.setText(winnerWord);

        boolean canRateArt = false;
        // A new hash means a new game, so its art can be rated again. For example, after rating in
        // game "a", an update with "b" clears isRated.
        if (currentGameHash != null && !currentGameHash.equals(gameHash)){
            isRated = false;
        }
        // gameFinishReason is 1-based into GameFinishReason, so 1 selects values()[0]. With null
        // or a value of 0 or less, the title and winner views keep their previous visibility and
        // rating stays hidden. A value above the enum size throws ArrayIndexOutOfBoundsException.
        if (gameFinishReason != null && gameFinishReason > 0) {
            switch (GameData.GameFinishReason.values()[gameFinishReason-1]){
                case DRAWING_PLAYER_LEFT:{
                    tTitle.setText(R.string.t_drawing_player_left);
                    tTitle.setVisibility(View.VISIBLE);
                    contWinner.setVisibility(View.GONE);
                    break;
                }
                case WORD_NOT_CHOSEN: {
                    tTitle.setText(R.string.t_word_not_chosen);
                    tTitle.setVisibility(View.VISIBLE);
                    contWinner.setVisibility(View.GONE);
                    break;
                }
                default: {
                    // Rating is offered only when flipLevel is exactly 1 and nothing has been
                    // rated for this game yet.
                    if (flipLevel == 1 && !isRated) {
                        canRateArt = true;
                    }
                    tTitle.setVisibility(View.GONE);
                    contWinner.setVisibility(View.VISIBLE);
                }
            }
        }
        // Stored after the comparison above, so the next call compares against this game.
        currentGameHash = gameHash;
        if (canRateArt) {
            contRating.setVisibility(View.VISIBLE);
        } else {
            contRating.setVisibility(View.GONE);
        }
        setButtonDrawOfferVisible(isDrawOfferVisible);
        // A running countdown is left alone so that frequent updates do not restart it. A new
        // timer is built only when there is none or the last one has stopped.
        if (timer == null || !timer.isRunning()) {
            timer = new MyCountdownTimer(timerView, timerText);
            timer.startTimer(currTime, endTime);
        }

	}
	
	/**
	 * The draw-offer button and the next-game countdown container are shown alternately, never
	 * both.
	 */
	private void setButtonDrawOfferVisible(boolean isVisible){
		if (isVisible) {
			// already shown: keep it as is so the animation is not restarted
			if (bWantDraw == null 
	        		|| bWantDraw.getVisibility() == View.VISIBLE)
	        	return;
			Animation anim = AnimationUtils.loadAnimation(context, R.anim.shaking);		 
			bWantDraw.setVisibility(View.VISIBLE);
			contStartsIn.setVisibility(View.GONE);
            bWantDraw.startAnimation(anim);
		} else {
            contStartsIn.setVisibility(View.VISIBLE);
			bWantDraw.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ButtonWantDraw) {
            game.acceptDrawOfferByClient();
		} else if (id == R.id.TextQuitGame) {
			// The listener is told that quitting is allowed before the dialog closes. Only true is
			// ever passed from here.
			dismissListener.OnDismiss(true);
			dismiss();
		} else if (id == R.id.ImgThumbUp) {
            rate(Game.RATE_THUMB_UP);
		} else if (id == R.id.ImgThumbDown) {
            rate(Game.RATE_THUMB_DOWN);
		}
	}

    /**
     * Hiding the panel and setting isRated keeps later updates for the same game hash from showing
     * the rating again.
     */
    private void rate(int rateMark) {
        isRated = true;
        contRating.setVisibility(View.GONE);
        rateListener.OnRate(rateMark);
    }

	/**
	 * Closing the dialog when it stops avoids leaving it attached after the screen goes away; its
	 * next-game countdown stops with it.
	 */
	@Override
	public void onStop() {
		// The timer is null if updateDialog was never called, hence the check.
		if (timer != null) {
			timer.finish();
		}
		dismiss();
	}


}
