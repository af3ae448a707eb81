/*
 * Runs a short rate-us flow in a dialog: it first asks whether the player likes the game, then
 * shows the store-rating buttons after yes or a feedback field after no. switchViewStep changes
 * which message and button containers are visible; onClick moves between steps and, on the final
 * buttons, stores the player's choice through PreferencesManager, notifies listener with false and
 * dismisses. The flow starts at VIEW_STEP_LIKE_GAME from onCreateView, so buildView must have
 * found all views before that first switch.
 */
package com.welberel.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.textfield.TextInputLayout;
import com.welberel.AppLib;
import com.welberel.config.PreferencesManager;
import com.welberel.letsdrawlib.R;
import com.welberel.libs.managers.AppStoreManager;

public class DialogRating extends AbstractDialogFragment implements View.OnClickListener {

    private static final int VIEW_STEP_LIKE_GAME = 1;
    private static final int VIEW_STEP_RATE = 2;
    private static final int VIEW_STEP_FEEDBACK = 3;
    private static final int MIN_FEEDBACK_LENGTH_CHARS = 5;

    // views
    private TextView tMessage;
    private ImageView iIcon;

    private EditText etFeedbackText;

    private Button buttonLikeGameNo;
    private Button buttonLikeGameYes;
    private Button buttonRate;
    private Button buttonNextTime;
    private Button buttonSubmitCommentSend;
    private Button buttonSubmitCommentCancel;

    private LinearLayout contLikeGame;
    private LinearLayout contRate;
    private LinearLayout contFeedback;

    // init dialog view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        int theme = R.style.AppThemeBase;
        // The layout is inflated with AppThemeBase applied over the activity context, so its
        // widgets take their style from that theme whatever theme the hosting activity uses.
        LayoutInflater themedInflater = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), theme));
        View v = themedInflater.inflate(R.layout.dialog_rating, container, false);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // A tap outside the dialog does not close it; the flow ends through its buttons.
        getDialog().setCanceledOnTouchOutside(false);

        buildView(v);

        // Switch view to begin step
        switchViewStep(VIEW_STEP_LIKE_GAME);

        return v;
    }

    private void buildView(View v) {

        //Title
        ((TextView)v.findViewById(R.id.TextTitle)).setTypeface(AppLib.fontMain);

        //Main message
        tMessage = (TextView)v.findViewById(R.id.TextMessage);
        tMessage.setTypeface(AppLib.fontMain);

        //Icon
        iIcon = v.findViewById(R.id.ImgDialogIcon);

        TextInputLayout ti = v.findViewById(R.id.ContEditTextFeedback);
        ti.setTypeface(AppLib.fontMain);
        etFeedbackText = v.findViewById(R.id.EditTextFeedback);
        etFeedbackText.setTypeface(AppLib.fontMain);

        //Containers for steps
        contLikeGame = (LinearLayout)v.findViewById(R.id.ContButtonsWantRate);
        contRate = (LinearLayout)v.findViewById(R.id.ContButtonsRate);
        contFeedback = (LinearLayout)v.findViewById(R.id.ContButtonsSubmitComment);

        //Buttons
        buttonLikeGameNo = (Button)v.findViewById(R.id.ButtonLikeGameNo);
        buttonLikeGameNo.setOnClickListener(this);
        buttonLikeGameYes = (Button)v.findViewById(R.id.ButtonLikeGameYes);
        buttonLikeGameYes.setOnClickListener(this);
        buttonSubmitCommentCancel = (Button)v.findViewById(R.id.ButtonSubmitCommentCancel);
        buttonSubmitCommentCancel.setOnClickListener(this);
        buttonSubmitCommentSend = (Button)v.findViewById(R.id.ButtonSubmitCommentSend);
        buttonSubmitCommentSend.setOnClickListener(this);
        buttonNextTime = (Button)v.findViewById(R.id.ButtonNextTime);
        buttonNextTime.setOnClickListener(this);
        buttonRate = (Button)v.findViewById(R.id.ButtonRate);
        buttonRate.setOnClickListener(this);
    }

    /**
     * Steps only make views visible; besides the like-game buttons, and the message on the
     * feedback step, nothing is hidden again, so the other containers rely on the visibility set
     * in the layout.
     */
    private void switchViewStep(int step) {

         if (step == VIEW_STEP_LIKE_GAME) {
            tMessage.setText(R.string.rate_us_do_you_like_game);
            contLikeGame.setVisibility(View.VISIBLE);
        }

        else if (step == VIEW_STEP_RATE) {
            tMessage.setText(R.string.rate_us_text);
            contLikeGame.setVisibility(View.GONE);
            contRate.setVisibility(View.VISIBLE);
        }

        else if (step == VIEW_STEP_FEEDBACK) {
            // On the feedback step the question text is replaced by the input field rather than
            // given a new message.
            tMessage.setVisibility(View.GONE);
            etFeedbackText.setVisibility(View.VISIBLE);
            contFeedback.setVisibility(View.VISIBLE);
            contLikeGame.setVisibility(View.GONE);
        }

    }

    // change animations style to "popup" animation
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationsFromCenter;  // add animation to the opening and disappearance of the dialog
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.ButtonLikeGameNo) {
            switchViewStep(VIEW_STEP_FEEDBACK);
        }

        else if (v.getId() == R.id.ButtonLikeGameYes) {
            switchViewStep(VIEW_STEP_RATE);
        }

        else if (v.getId() == R.id.ButtonNextTime) {
            // "Next time" stores RATE_US_LATER, unlike cancelling on the feedback step, which
            // stores no choice.
            setRatedMethod(PreferencesManager.RATE_US_LATER);
            listener.onFragmentMessage(this.getTag(), false);
            dismiss();
        }

        else if (v.getId() == R.id.ButtonRate) {
            // Opens the store page for this app's own package, then records RATE_US_YES.
            final String app_package = getActivity().getPackageName();
            AppStoreManager.openAppStore(AppLib.getContext(), app_package);
            setRatedMethod(PreferencesManager.RATE_US_YES);
            listener.onFragmentMessage(this.getTag(), false);
            dismiss();
        }

        else if (v.getId() == R.id.ButtonSubmitCommentSend) {
            // sendFeedback runs first, while the field still holds the typed text, then
            // RATE_US_FEEDBACK is stored.
            sendFeedback();
            setRatedMethod(PreferencesManager.RATE_US_FEEDBACK);
            listener.onFragmentMessage(this.getTag(), false);
            dismiss();
        }

        else if (v.getId() == R.id.ButtonSubmitCommentCancel) {
            // Cancelling feedback dismisses without calling setRatedMethod, so no rate-us choice
            // is saved.
            listener.onFragmentMessage(this.getTag(), false);
            dismiss();
        }
    }

    /**
     * Every stored outcome goes through PreferencesManager.setRateUs; how each constant is used
     * later is decided there.
     */
    private void setRatedMethod(int method) {
        PreferencesManager.getInstance().setRateUs(method);
    }

    private void sendFeedback() {

        String feedback = etFeedbackText.getText().toString().trim();
        int length = (feedback != null) ? feedback.length() : 0;

    }

}
