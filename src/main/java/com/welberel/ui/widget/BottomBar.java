/*
 * Shows short text messages in a bar at the bottom of a screen, sliding the bar up or down and
 * fading the text in and out. showMessage filters by priority, opens the bar and starts a fade-in
 * on the TextView. When the fade-in ends, it hands over to a delayed fade-out. The end of the
 * fade-out clears the text and closes the bar, unless the caller asked to keep it open. isBarOpen
 * guards openBar and closeBar so that repeated calls do not replay the slide animations.
 */
package com.welberel.ui.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welberel.AppLib;
import com.welberel.letsdrawlib.R;

/**
 *
 * Custom Bar que se muestra debajo de una activity, con un texto. La barra es un RelativeLayout
 */
public class BottomBar {

    private Context context;
    private TextView textView;
    private RelativeLayout bar;
    private AlphaAnimation fadeInBottomBarText; //The animation in
    private AlphaAnimation fadeOutBottomBarText;//The animation out
    private String message;
    private float originalTextViewSize;
    private boolean isBarOpen;
    /**
     * Read by the fade-out listener only when it fires, so it reflects the latest showMessage call
     * rather than the one that started that animation.
     */
    private boolean flagKeepBarOpen;
    /**
     * Starts at 1 and is raised by each accepted message, never lowered, so every later message
     * needs a priority at least as high.
     */
    private int msgPriority;
    private static final int LOWERED_TEXTVIEW_SIZE = 20;
    /**
     * Times in milliseconds; the fade-out offset applies from when the fade-out is attached at the
     * end of the fade-in.
     */
    private static final int ANIM_FADE_IN_MESSAGE_OFFSET = 750;
    private static final int ANIM_FADE_OUT_MESSAGE_OFFSET = 1000;
    private static final int ANIM_FADE_OUT_MESSAGE_DURATION = 750;
    private static final int ANIM_FADE_IN_MESSAGE_DURATION = 750;

    public BottomBar(Context context, RelativeLayout bar, TextView textView) {
        this.isBarOpen = false;
        this.flagKeepBarOpen = false;
        this.msgPriority = 1;
        this.originalTextViewSize = 0.0f;
        this.context = context;
        this.bar = bar;
        this.textView = textView;
        this.originalTextViewSize = textView.getTextSize();
    }

    /**
     * Muestra el mensaje y lo oculta tras aMs milisegundos (o el offset por defecto si aMs <= 0).
     * Luego cierra la barra (a no ser que el flagKeepBarOpen == true ). Los mensajes con menor
     * prioridad que la actual se ignoran.
     *
     * @param message
     * @param aMs
     * @param msgPriority
     * @param flagKeepBarOpen
     */
    public void showMessage(String message, int aMs, int msgPriority, boolean flagKeepBarOpen){
        // Equal priority passes, so a message can replace one of the same priority: with the
        // current priority at 2, a call with 1 is dropped, while a call with 2 or 3 is shown.
        if (this.msgPriority > msgPriority) {
            return;
        }

        this.msgPriority = msgPriority;
        this.flagKeepBarOpen = flagKeepBarOpen;
        this.message = message;

        // If the bar is already open, this leaves it as is and only the text animation restarts.
        this.openBar();

        animationFadeInOut(aMs);
    }

    public void closeBar() {
        if (!this.isBarOpen) {
            return;
        }
        // The flag is cleared before animating, so a second call during the slide-down returns at
        // once.
        this.isBarOpen = false;

        Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.bottom_down);

        this.bar.startAnimation(animation);
        this.bar.setVisibility(View.GONE);
    }

    public void openBar() {
        if (this.isBarOpen) {
            return;
        }
        // The flag is set before animating, so a second call during the slide-up returns at once.
        this.isBarOpen = true;
        Animation animation = AnimationUtils.loadAnimation(this.context, R.anim.bottom_up);
        this.bar.startAnimation(animation);
        this.bar.setVisibility(View.VISIBLE);
    }

    /**
     * Synchronized on this BottomBar, so overlapping calls from different threads do not
     * interleave their setup of the two animation fields.
     */
    private synchronized void animationFadeInOut(int aMs) {
        // The animations of the message before end without their callbacks, which would clear
        // the new text and close the bar just opened.
        if (this.fadeOutBottomBarText != null) {
            this.fadeOutBottomBarText.setAnimationListener(null);
        }
        if (this.fadeInBottomBarText != null) {
            this.fadeInBottomBarText.setAnimationListener(null);
        }
        this.textView.clearAnimation();

        // The new text is set at once, so it shows even before the fade-in's onAnimationStart sets
        // it again.
        setText();
        if (this.fadeOutBottomBarText != null) {
            this.fadeOutBottomBarText.cancel();
        }

        if (this.fadeInBottomBarText != null) {
            this.fadeInBottomBarText.cancel();
        }


        this.fadeOutBottomBarText = new AlphaAnimation(1.0f, 0);

        // A non-positive aMs falls back to the 1000 ms default: aMs of 0 or -5 gives 1000, while
        // aMs of 3000 keeps the text for 3000 ms before fading.
        if (aMs > 0) {
            this.fadeOutBottomBarText.setStartOffset(aMs);
        } else {
            this.fadeOutBottomBarText.setStartOffset(ANIM_FADE_OUT_MESSAGE_OFFSET);
        }

        this.fadeOutBottomBarText.setDuration(ANIM_FADE_OUT_MESSAGE_DURATION);
        this.fadeOutBottomBarText.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {

                // Clearing the text here means a bar kept open by flagKeepBarOpen stays visible
                // but empty.
                textView.setText("");

                if (!flagKeepBarOpen) {
                    closeBar();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }
        });

        fadeInBottomBarText = new AlphaAnimation(0.0f, 1.0f);
        fadeInBottomBarText.setStartOffset(ANIM_FADE_IN_MESSAGE_OFFSET);
        fadeInBottomBarText.setDuration(ANIM_FADE_IN_MESSAGE_DURATION);

        fadeInBottomBarText.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                // Sets the text again when the fade actually begins, after its 750 ms offset.
                setText();
            }

            public void onAnimationEnd(Animation animation) {
                // Chains the fade-out onto the TextView, so it runs only after the fade-in
                // completes.
                textView.setAnimation(fadeOutBottomBarText);
            }

            public void onAnimationRepeat(Animation animation) {}
        });

        // Drops any property animation and leftover view animation before attaching the fade-in.
        // Because setAnimation is used rather than startAnimation, the fade-in begins with the
        // view's next draw.
        this.textView.animate().cancel();
        this.textView.clearAnimation();
        this.textView.setAnimation(this.fadeInBottomBarText);
    }

    private void setText() {
        float originalTextViewSize = this.originalTextViewSize;

        // Messages longer than 35 characters use the small style: a 36-character message gets
        // TextSmallBottomMessage, a 35-character one the normal style. message must already be
        // set, which showMessage does before any call reaches here. The typeface is reapplied
        // after setTextAppearance in both branches.
        if (this.message.length() > 35) {
                this.textView.setTextAppearance(AppLib.getContext(), R.style.TextSmallBottomMessage);
                this.textView.setTypeface(AppLib.fontMain);
        } else  {
                this.textView.setTextAppearance(AppLib.getContext(), R.style.TextNormalBottomMessage);
                this.textView.setTypeface(AppLib.fontMain);
        }

        this.textView.setText(this.message);
    }
}
