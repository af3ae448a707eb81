/*
 * Shows drawings one at a time and lets the player rate each with a thumb up or down, by tapping
 * the buttons or swiping the drawing right or left. onCreate takes the Game and its DrawingsLoader
 * from the host activity. onCreateView builds the views and asks the loader to show the current
 * drawing, preload from the first one, or close the screen when there is nothing to rate. Each
 * rating starts a swipe animation and sends the rating at once. When the animation ends the next
 * drawing is shown, and once the loader has none left the fragment asks its listener to close the
 * rating screen. A report icon opens a confirm dialog that can report the current drawing, and
 * either answer then moves on.
 */
package com.welberel.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.caverock.androidsvg.SVGImageView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.welberel.AppLib;
import com.welberel.config.Constants;
import com.welberel.core.Game;
import com.welberel.letsdrawlib.R;
import com.welberel.libs.ui.OnSwipeTouchListener;
import com.welberel.net.DrawingsLoader;
import com.welberel.ui.BaseActivity;
import com.welberel.ui.GameUI;
import com.welberel.ui.dialog.DialogReportDrawing;
import com.welberel.ui.dialog.OnFragmentInteractionListener;

import java.util.ArrayList;
import java.util.List;

public class RateDrawingsFragment extends AbstractFragment implements OnFragmentInteractionListener, View.OnClickListener {

    private FrameLayout contMain;
    private ImageView iRateUp, iRateDown;
    private Animation animMedal, animSwipeLeft, animSwipeRight;
    private DrawingsLoader drawingsLoader;
    private SVGImageView svgImgView;
    private TextView tImgCnt;

    /**
     * Hashes of drawings rated thumb up, in the order they were rated.
     */
    private List<String> thumbUpDrawings;
    /**
     * Hash of the last drawing sent to game.rateDrawing; rateDrawing compares against it to drop
     * repeated ratings of the same drawing.
     */
    private String ratedHash;
    private LayoutInflater inflater;
    private View view;
    private Game game;

    public RateDrawingsFragment() {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        thumbUpDrawings = new ArrayList<>();
        animMedal = AnimationUtils.loadAnimation(getContext(), R.anim.explode_from_center);

        // If the activity is not ready, game and drawingsLoader stay null; the crash is only
        // logged, and onCreateView then closes the rating screen.
        try {
            game = ((GameUI) mActivity).getGame();
            drawingsLoader = game.getDrawingsLoader();
        } catch (NullPointerException e) {
            FirebaseCrashlytics.getInstance().recordException( new Exception("game object is null."));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        this.inflater = inflater;

        view = inflater.inflate(R.layout.fragment_rate_drawings, container, false);
        buildViewRate();

        // No loader means onCreate could not reach the game, so the screen asks to be closed right
        // after it is built.
        if (drawingsLoader == null) {
            updateUIFinalizeRating();
            return view;
        }

        // A loaded set resumes at the current drawing, an unloaded but non-empty set starts
        // preloading from index 0, and an empty set closes the screen.
        if(drawingsLoader.isLoaded()) drawingsLoader.displayCurrent(svgImgView);
        else if( drawingsLoader.getImagesCount() > 0) drawingsLoader.preLoadImages(svgImgView, 0);
        else updateUIFinalizeRating();

        setImgCounterText();

        return view;
    }

    @Override
    public void onFragmentMessage(String tag, Object object) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The rating is sent immediately; the next drawing only appears when the swipe animation
        // ends, through its listener.
        if (id == R.id.ImgRatingUp) {
            contMain.startAnimation(animSwipeRight);
            rateDrawing(Game.RATE_THUMB_UP);
        } else if (id == R.id.ImgRatingDown) {
            contMain.startAnimation(animSwipeLeft);
            rateDrawing(Game.RATE_THUMB_DOWN);
        }
    }

    private void buildViewRate() {
        animSwipeRight = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_right);
        animSwipeRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                // Both swipe animations advance the same way, so the drawing changes only after
                // the animation finishes.
                loadNextDrawing();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        animSwipeLeft = AnimationUtils.loadAnimation(getContext(), R.anim.swipe_left);
        animSwipeLeft.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                loadNextDrawing();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}
        });

        contMain = view.findViewById(R.id.ContDrawing);
        // Swipes mirror the buttons: right rates up, left rates down, and vertical swipes are
        // ignored.
        contMain.setOnTouchListener(new OnSwipeTouchListener(getContext()) {
            public void onSwipeRight() {
                contMain.startAnimation(animSwipeRight);
                rateDrawing(Game.RATE_THUMB_UP);
            }
            public void onSwipeLeft() {
                contMain.startAnimation(animSwipeLeft);
                rateDrawing(Game.RATE_THUMB_DOWN);
            }
            public void onSwipeTop() {}
            public void onSwipeBottom() {}
        });

        // The SVG view is created in code and fills the drawing container; the loader draws every
        // drawing into this single view.
        svgImgView = new SVGImageView(getContext());
        contMain.addView(svgImgView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        iRateUp = view.findViewById(R.id.ImgRatingUp);
        iRateUp.setOnClickListener(this);

        iRateDown = view.findViewById(R.id.ImgRatingDown);
        iRateDown.setOnClickListener(this);

        tImgCnt = view.findViewById(R.id.TextImgCount);
        tImgCnt.setTypeface(AppLib.fontMain);

        ImageView iReportUser = view.findViewById(R.id.ImageReportUser);
        iReportUser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The hash is read at tap time, so the report targets whichever drawing is showing
                // when the icon is pressed.
                String hashDrawing = drawingsLoader.getCurrentHash();
                reportDrawing(hashDrawing);
            }
        });
    }

    /**
     * Only rating 1 adds the hash to thumbUpDrawings. IndexOutOfBoundsException from
     * getCurrentHash, past the last drawing, is ignored so a late tap sends nothing. A drawing is
     * rated once: a second tap before the swipe ends and the next drawing shows sends nothing.
     */
    private void rateDrawing(int rating) {
        try {
            String hash = drawingsLoader.getCurrentHash();
            // ratedHash starts null and equals(null) is false, so the first drawing always gets
            // through.
            if (hash.equals(ratedHash)) return;
            ratedHash = hash;
            game.rateDrawing(hash, rating);
            if(rating == Game.RATE_THUMB_UP) thumbUpDrawings.add(hash);
        } catch(IndexOutOfBoundsException ex) {}
    }

    private void loadNextDrawing() {
        // showNext returns false when there is no next drawing, which ends the rating; otherwise
        // the counter is updated for the new one.
        if(! drawingsLoader.showNext(svgImgView))
            updateUIFinalizeRating();
        else
            setImgCounterText();
    }

    private void setImgCounterText() {
        // The index is zero-based, so index 0 of 10 drawings reads 1/10.
        String cntImgText = String.valueOf(drawingsLoader.getCurrentIndex() + 1) + "/" + drawingsLoader.getImagesCount();
        tImgCnt.setText(cntImgText);
    }

    private void updateUIFinalizeRating() {
        // Without a listener nothing closes the screen and it stays as it is.
        if(onFragmentInteractionListener != null) {
            onFragmentInteractionListener.onFragmentMessage(Constants.TAG_FRAGMENT_MSG_CLOSE_RATE_DRAWINGS, null);
        }
    }

    private void reportDrawing(String hash) {
        // The hosting context must be a BaseActivity, since its fragment manager shows the dialog;
        // any other context throws ClassCastException at this cast.
        FragmentManager fm = ((BaseActivity) getContext()).getSupportFragmentManager();

        Bundle bundle = new Bundle();
        bundle.putString(Constants.BUNDLE_DIALOG_NO, getContext().getString(R.string.b_cancel));
        bundle.putString(Constants.BUNDLE_DIALOG_YES, getContext().getString(R.string.b_yes));
        bundle.putString(Constants.BUNDLE_DIALOG_MESSAGE, getContext().getString(R.string.t_report_drawing_desc));
        bundle.putString(Constants.BUNDLE_DIALOG_TITLE, getContext().getString(R.string.t_report_drawing));
        bundle.putInt(Constants.BUNDLE_ICON, R.drawable.ignore);
        bundle.putBoolean(Constants.BUNDLE_HIDE_CHECKBOX_IGNORE_PLAYER, false);

        DialogReportDrawing dialog = new DialogReportDrawing();
        dialog.setArguments(bundle);
        dialog.show(fm, Constants.TAG_FRAGMENT_DIALOG_YES_NO);

        dialog.setOnButtonClickedListener(new DialogReportDrawing.OnButtonClickedListener() {
            @Override
            public void onButtonClicked(boolean fromYes, boolean ignorePlayer) {
                // Only a yes answer with a game present reports the drawing, passing the dialog's
                // ignorePlayer choice on.
                if( fromYes && game != null ) {
                    game.reportDrawing(hash, ignorePlayer);
                }
                // Either answer moves on to the next drawing without rating the reported one.
                loadNextDrawing();
            }
        });
    }
}
