/*
 * Game-over dialog that shows a countdown ring and puts one of two child fragments, a rating list
 * or a best-drawings list, into the Drawings container. onCreateView reads the time limits and a
 * show-rating flag from the arguments, binds the views in buildView, starts the countdown and then
 * picks the child fragment. The view fields must be bound before showBestDrawings,
 * showRatingFinished or updateTimer run. The countdown timer is replaced on each updateTimer call
 * and stopped when the view is destroyed.
 */
package com.welberel.letsdrawit.drwb.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import at.grabner.circleprogress.CircleProgressView;
import at.grabner.circleprogress.TextMode;

import com.welberel.AppLib;
import com.welberel.config.Constants;
import com.welberel.letsdrawit.R;
import com.welberel.ui.dialog.AbstractDialogFragment;
import com.welberel.ui.fragment.BestDrawingsFragment;
import com.welberel.ui.fragment.RateDrawingsFragment;
import com.welberel.ui.widget.MyCountdownTimer;

public class DRWBDialogGameOver extends AbstractDialogFragment implements View.OnClickListener {

	private TextView tRateSketchTitle;
	private TextView tRateSketchDescription;
	private MyCountdownTimer timer;
	CircleProgressView timerView;
	private TextView timerText;
	private RelativeLayout rlContRatingFinished;
	/**
	 * Only set and returned through the accessors below; nothing else in this class reads it.
	 */
	private String gameHash;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.dialog_game_over_rate_drawings, container, false);
		// Window.requestFeature has to run before the dialog's content is set, which is why it
		// sits here and not in a later callback.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Taps outside the dialog don't dismiss it.
		getDialog().setCanceledOnTouchOutside(false);

		Bundle b = getArguments();
		// Without arguments these defaults stand: the timer starts at 0 of 0 and, because
		// showRating is false, the best-drawings list appears.
		long timeMax = 0;
		long timeCurrent = 0;
		boolean showRating = false;
		if (b != null) {
			timeMax = b.getLong(Constants.BUNDLE_TIME_MAX);
			timeCurrent = b.getLong(Constants.BUNDLE_TIME_CURRENT);
			showRating = b.getBoolean(Constants.BUNDLE_FLAG_SHOW_RATING);
		}

		// Has to run before updateTimer and the show methods, which use the fields it assigns.
		buildView(v);

		// timeMax is the total and timeCurrent is the current value, matching updateTimer's
		// parameter order.
		updateTimer(timeMax, timeCurrent);
		if (showRating) {
			showDrawingsToRate();
		} else {
			showBestDrawings();
		}

		return v;
	}

	private void buildView(View v) {

		TextView tTitle = (TextView) v.findViewById(R.id.TextTitle);
		tTitle.setTypeface(AppLib.fontMain);

		TextView tRatingFinished = (TextView) v.findViewById(R.id.TextSketchRatingFinished);
		tRatingFinished.setTypeface(AppLib.fontMain);

		tRateSketchTitle = (TextView) v.findViewById(R.id.TextRateSketchTitle);
		tRateSketchTitle.setTypeface(AppLib.fontMain);

		tRateSketchDescription = (TextView) v.findViewById(R.id.TextRateSketchDescription);

		timerView = v.findViewById(R.id.Timer);
		timerView.setTextMode(TextMode.TEXT);
		timerText = v.findViewById(R.id.TextTimer);

		// Finished panel: showBestDrawings hides it and showRatingFinished shows it.
		rlContRatingFinished = (RelativeLayout) v.findViewById(R.id.ContRatingFinished);

	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// set dialog animation
		getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationsFromCenter;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			default:
				break;
		}
	}

	/**
	 * A tagged rating fragment that exists but isn't added is attached again. In every other case,
	 * including when the tagged fragment is already added, a new instance replaces whatever is in
	 * the Drawings container.
	 */
	public void showDrawingsToRate() {
		RateDrawingsFragment rateDrawingFragment = (RateDrawingsFragment) getChildFragmentManager()
				.findFragmentByTag(Constants.TAG_FRAGMENT_RATE_DRAWINGS);
		if (rateDrawingFragment != null && !rateDrawingFragment.isAdded()) {
			getChildFragmentManager().beginTransaction()
					.attach(rateDrawingFragment).commit();

		} else {
			rateDrawingFragment = new RateDrawingsFragment();
			getChildFragmentManager().beginTransaction()
					.replace(R.id.Drawings, rateDrawingFragment, Constants.TAG_FRAGMENT_RATE_DRAWINGS)
					.commit();

		}
	}

	public void showBestDrawings() {
		// The finished panel is hidden and the rating tag is passed to detachFragment before the
		// best-drawings fragment is set up.
		rlContRatingFinished.setVisibility(View.GONE);
		detachFragment(Constants.TAG_FRAGMENT_RATE_DRAWINGS);

		BestDrawingsFragment fragment = (BestDrawingsFragment) getChildFragmentManager()
				.findFragmentByTag(Constants.TAG_FRAGMENT_BEST_DRAWINGS);
		if (fragment != null && !fragment.isAdded()) {
			getChildFragmentManager().beginTransaction()
					.attach(fragment).commit();

		} else {
			fragment = new BestDrawingsFragment();
			getChildFragmentManager().beginTransaction()
					.replace(R.id.Drawings, fragment, Constants.TAG_FRAGMENT_BEST_DRAWINGS)
					.commit();

		}
		// The rating title and description are hidden here as well as in showRatingFinished.
		tRateSketchTitle.setVisibility(View.GONE);
		tRateSketchDescription.setVisibility(View.GONE);
	}


	public void showRatingFinished() {
		detachFragment(Constants.TAG_FRAGMENT_RATE_DRAWINGS);
		tRateSketchTitle.setVisibility(View.GONE);
		tRateSketchDescription.setVisibility(View.GONE);
		rlContRatingFinished.setVisibility(View.VISIBLE);
	}


	/**
	 * Each call makes a new timer and stops the earlier one.
	 */
	public void updateTimer(long timerTotal, long timerSec) {
		// startTimer takes the current value before the total, the reverse of this method's order:
		// updateTimer(60, 20) calls startTimer(20, 60).
		if (timer != null) {
			timer.finish();
		}
		timer = new MyCountdownTimer(timerView, timerText);
		timer.startTimer(timerSec, timerTotal);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The timer drives this view's countdown, so it ends with it.
		if (timer != null) {
			timer.finish();
		}
	}

	public String getGameHash() {
		return gameHash;
	}

	public void setGameHash(String gameHash) {
		this.gameHash = gameHash;
	}


}
