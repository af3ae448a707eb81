/*
 * Player controls for stepping through a recorded drawing that the host activity's AnimatedView
 * animates one path at a time. After the view is built, initDrawing stores the drawing data and
 * its total duration, then registers a draw listener that moves the seek bar and time label. At
 * each path end, that listener either animates the next path or stops. Play/pause, rewind,
 * seeking, auto-pause on pen changes and two opacity sliders all act on that view or forward to
 * the registered OnAnimationPlayerListener. The controls stay disabled until the view reports that
 * the drawing is loaded.
 */
package com.welberel.letsdrawit.htdrw.ui;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.welberel.AppLib;
import com.welberel.letsdrawit.R;
import com.welberel.libs.image.AnimatedView;
import com.welberel.libs.image.DrawingData;
import com.welberel.libs.utils.Helper;
import com.welberel.ui.fragment.AbstractFragment;
import com.welberel.ui.utils.ProgressBarAnimation;

public class DrawingAnimationPlayerFragment extends AbstractFragment implements View.OnClickListener {

  /**
   * Callbacks for the host about path animation progress; opacity changes come only from the
   * my-drawing slider.
   */
  public interface OnAnimationPlayerListener {
    void onPathAnimationStart(int maxIndex, float normalizedProgress, int progress);

    void onPathAnimationEnd(int segmentIndex, float normalizedProgress, int progress, boolean isPause);

    void onOpacityChanged(int opacity);
  }

  /**
   * Starting slider positions, not opacity values: at 2.55 per step, 50 becomes 127 and 100
   * becomes 255.
   */
  private static final int DEFAULT_OPACITY = 50;
  private static final int DEFAULT_OPACITY_MY_DRAWING = 100;
  private TextView tTotalDuration, tCurrentDuration, tOpacity, tDrawingLabel;
  private SeekBar animProgressBar, opacityProgressBar, opacityProgressBarMyDrawing;
  private CheckBox chckAutoPause;
  private View view;
  private ImageButton bPlay, bPrev;
  private DrawingData drawingData;
  /**
   * Seek bar progress is read and written as a percentage of this total.
   */
  private int totalDrawingDuration;
  /**
   * End time of the path now animating; set when a path starts and shown when it ends, so the time
   * label only changes at path boundaries.
   */
  private int durationToPathEnd;
  /**
   * Pen settings of the last path checked for auto-pause; while both are null the check cannot
   * pause.
   */
  private Integer penColor = null;
  private Float penWidth = null;
  //fix for buttons being double pressed
  private long mLastClickTime = 0;

  private OnAnimationPlayerListener onAnimationPlayerListener;

  /**
   * True while playback should run on from one path to the next; pause, seeking, auto-pause or the
   * end of the animation clear it, and the path-end handler reads it before advancing.
   */
  boolean isPlayingAnimation = false;

  public void setOnAnimationPlayerListener(OnAnimationPlayerListener onAnimationPlayerListener) {
    this.onAnimationPlayerListener = onAnimationPlayerListener;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    view = inflater.inflate(R.layout.fragment_drawing_player, container, false);
    buildView(view);
    onFragmentInteractionListener.onFragmentMessage(getTag(), null);
    return view;
  }

  private void buildView(final View view) {
    tOpacity = (TextView) view.findViewById(R.id.TextViewOpacity);
    tOpacity.setTypeface(AppLib.fontMain);

    TextView tOpacityMy = (TextView) view.findViewById(R.id.TextViewOpacityMy);
    tOpacityMy.setTypeface(AppLib.fontMain);

    tCurrentDuration = (TextView) view.findViewById(R.id.TextViewCurrentDuration);
    tCurrentDuration.setTypeface(AppLib.fontMain);
    tCurrentDuration.setText(Helper.getMinSecString(0));

    tTotalDuration = (TextView) view.findViewById(R.id.TextViewTotalDuration);
    tTotalDuration.setTypeface(AppLib.fontMain);

    tDrawingLabel = (TextView) view.findViewById(R.id.TextViewDrawingLabel);
    tDrawingLabel.setTypeface(AppLib.fontMain);

    bPlay = (ImageButton) view.findViewById(R.id.ButtonPlay);
    bPlay.setOnClickListener(this);

    bPrev = (ImageButton) view.findViewById(R.id.ButtonPrev);
    bPrev.setOnClickListener(this);

    chckAutoPause = (CheckBox) view.findViewById(R.id.ChckAutoPause);
    // Auto-pause starts enabled.
    chckAutoPause.setChecked(true);
    chckAutoPause.setTypeface(AppLib.fontMain);

    animProgressBar = (SeekBar) view.findViewById(R.id.SeekBarAnim);
    animProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {

        // Multiplying before dividing keeps integer precision: a total of 40000 at progress 25
        // gives 1000000 / 100 = 10000.
        int stageProgress = totalDrawingDuration * seekBar.getProgress() / 100;

        int index = drawingData.getPathIndexFromTime(stageProgress);
        // drawToPath then overwrites this label with the start time of the matched path.
        tCurrentDuration.setText(Helper.getMinSecString(stageProgress));
        drawToPath(index);
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the chain while the user drags, so the current path's end handler will not animate
        // the next one.
        isPlayingAnimation = false;
        setUIStatePlayPathAnimation();
      }

      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      }
    });

    opacityProgressBar = (SeekBar) view.findViewById(R.id.SeekBarOpacity);
    opacityProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The host activity supplies the view, so slider events while detached are ignored.
        if (getActivity() == null) return;
        int opacity = getOpacityFromProgressBarVal(progress);
        AnimatedView animatedView = ((HTDRWGameActivity) getActivity()).getAnimatedView();
        if (animatedView != null) {
          animatedView.setOpacity(opacity);
        }
      }
    });
    // Opacity maps to 0–255, so 50 here gives 127.
    opacityProgressBar.setProgress(DEFAULT_OPACITY);

    opacityProgressBarMyDrawing = (SeekBar) view.findViewById(R.id.SeekBarOpacityMy);
    opacityProgressBarMyDrawing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

      @Override
      public void onStopTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar) {
      }

      @Override
      public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // This slider is not applied here; the value goes only to the host listener.
        int opacity = getOpacityFromProgressBarVal(progress);
        if (onAnimationPlayerListener != null)
          onAnimationPlayerListener.onOpacityChanged(opacity);
      }
    });
    opacityProgressBarMyDrawing.setProgress(DEFAULT_OPACITY_MY_DRAWING);

    // Controls stay off until the AnimatedView reports isLoaded.
    setPlayerEnabled(false);
  }

  /**
   * Returns early without storing drawingData when there is no AnimatedView; seeking and
   * drawToPath read drawingData, so this must complete first.
   */
  public void initDrawing(final DrawingData drawingData, String category) {
    AnimatedView animatedView = getAnimatedView();
    if (animatedView == null) return;

    this.drawingData = drawingData;
    totalDrawingDuration = drawingData.getTotalAnimDuration();
    tTotalDuration.setText(Helper.getMinSecString(totalDrawingDuration));
    tOpacity.setText(getString(R.string.t_opacity));

    // Applies the same opacity the slider shows by default, 50 giving 127.
    int opacity = getOpacityFromProgressBarVal(DEFAULT_OPACITY);
    animatedView.setOpacity(opacity);

    animatedView.setOnDrawListener(new AnimatedView.OnDrawListener() {

      @Override
      public void onPathAnimationStart(int maxIndex, int duration, int iterator, float normalizedProgress) {

        // Converts the path's end time to a percentage: a path ending at 6000 of 24000 gives 25.
        durationToPathEnd = drawingData.getTimeToFromPathIndex(maxIndex);
        int progress = durationToPathEnd * 100 / totalDrawingDuration;

        // Animates the bar from its current position to that percentage over the path's own
        // duration, so the bar moves with the stroke.
        ProgressBarAnimation anim = new ProgressBarAnimation(animProgressBar, animProgressBar.getProgress(), progress);
        anim.setDuration(duration);
        animProgressBar.startAnimation(anim);

        if (onAnimationPlayerListener != null)
          onAnimationPlayerListener.onPathAnimationStart(iterator, normalizedProgress, maxIndex);
      }

      @Override
      public void onPathAnimationEnd(int maxIndex, int currentDuration, float normalizedProgress) {

        tCurrentDuration.setText(Helper.getMinSecString(durationToPathEnd));

        AnimatedView animatedView = getAnimatedView();
        if (animatedView == null) return;

        // Pen settings are read for the next path, maxIndex + 1, so playback stops before a path
        // drawn with a different pen.
        Integer penColor = animatedView.getPenColor(maxIndex + 1);
        Float penWidth = animatedView.getPenWidth(maxIndex + 1);
        boolean isAutoPause = checkIfAutoPause(maxIndex, penColor, penWidth);

        if (onAnimationPlayerListener != null)
          onAnimationPlayerListener.onPathAnimationEnd(currentDuration, normalizedProgress, maxIndex, isAutoPause);

        // Continues only if no auto-pause was triggered and the user has not paused; otherwise the
        // play button returns to its stopped state.
        if (!isAutoPause && isPlayingAnimation) {
          animatedView.animateNext();
        } else {
          isPlayingAnimation = false;
          setUIStatePlayPathAnimation();
        }

      }

      @Override
      public void onAnimationEnd() {
        isPlayingAnimation = false;
        setUIStatePlayPathAnimation();
      }

      // The drawing is ready, so the player controls are turned on.
      @Override
      public void isLoaded() {
        setPlayerEnabled(true);
      }
    });

    // The listener is registered before loading so the load callback is not missed.
    animatedView.loadFromDrawingData(getActivity(), drawingData);
  }

  /**
   * Draws the image up to the given path and shows that path's time; needs drawingData from
   * initDrawing.
   */
  public void drawToPath(int index) {

    AnimatedView animatedView = getAnimatedView();
    if (animatedView == null) return;

    animatedView.drawImageToPath(index);

    int durationToPath = drawingData.getTimeToFromPathIndex(index);
    tCurrentDuration.setText(Helper.getMinSecString(durationToPath));

  }

  @Override
  public void onClick(View v) {
    // Ignores clicks within 500 ms of the previous one, counting both buttons together.
    if (SystemClock.elapsedRealtime() - mLastClickTime < 500) {
      return;
    }
    mLastClickTime = SystemClock.elapsedRealtime();

    switch (v.getId()) {
      case R.id.ButtonPlay:

        // Pausing only clears the flag: the current path finishes and its end handler then stops
        // instead of animating the next one.
        if (isPlayingAnimation) {
          isPlayingAnimation = false;
        } else {
          isPlayingAnimation = true;

          AnimatedView animatedView = getAnimatedView();
          if (animatedView == null) return;

          // Starts the next path; later paths follow from the path-end handler while the flag
          // stays set.
          animatedView.animateNext();
        }

        setUIStatePlayPathAnimation();
        break;
      case R.id.ButtonPrev:
        // Rewind only acts while stopped, since playback disables this button.
        if (bPrev.isEnabled()) {
          animProgressBar.setProgress(0);
          AnimatedView animatedView = getAnimatedView();
          if (animatedView == null) return;

          animatedView.clear();
        }
        break;
      default:
        break;
    }
  }

  /**
   * Keeps the play icon, its pressed look and the rewind button in step with isPlayingAnimation.
   */
  private void setUIStatePlayPathAnimation() {
    if (!isPlayingAnimation) {
      bPlay.setImageResource(R.drawable.player_btn_play);
      bPlay.setPressed(false);
      bPrev.setEnabled(true);
    } else {
      bPlay.setImageResource(R.drawable.player_btn_pause);
      bPlay.setPressed(true);
      bPrev.setEnabled(false);
    }
  }

  /**
   * Returns true only when the checkbox is on and the colour or width differs from the stored
   * values, with both sides non-null; a red pen followed by a blue one pauses. Stored values
   * update only while the box is checked, so turning it on later compares against older settings.
   */
  private boolean checkIfAutoPause(int index, Integer penColor, Float penWidth) {
    boolean isAutoPause = chckAutoPause.isChecked();
    if (isAutoPause) {
      isAutoPause = ((penColor != null && this.penColor != null && penColor.intValue() != this.penColor.intValue())
              || (penWidth != null && this.penWidth != null && penWidth.floatValue() != this.penWidth.floatValue()));
      this.penColor = penColor;
      this.penWidth = penWidth;
    }

    return isAutoPause;
  }

  /**
   * Returns null when the fragment is detached or the activity has no view yet.
   */
  private AnimatedView getAnimatedView() {
    if (getActivity() == null) return null;

    AnimatedView animatedView = ((HTDRWGameActivity) getActivity()).getAnimatedView();
    if (animatedView == null) return null;

    return animatedView;
  }

  /**
   * Toggles all five player controls together.
   */
  private void setPlayerEnabled(boolean flag) {
    bPlay.setEnabled(flag);
    bPrev.setEnabled(flag);
    animProgressBar.setEnabled(flag);
    opacityProgressBar.setEnabled(flag);
    opacityProgressBarMyDrawing.setEnabled(flag);
  }

  /**
   * Scales 0–100 slider positions to 0–255: 50 gives 127 and 100 gives 255.
   */
  private int getOpacityFromProgressBarVal(int progressBarVal) {
    return (int) (progressBarVal * 2.55F);
  }

}
