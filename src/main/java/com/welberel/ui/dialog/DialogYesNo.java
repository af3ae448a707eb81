/*
 * Shows a confirmation dialog and reports the choice through a listener. Its message, button
 * labels, icon and optional title come from the fragment arguments. onCreateView reads the
 * arguments and buildView applies them, keeping the layout defaults for any null message or label.
 * A click on either button calls the listener, if one is set, with true for yes or false for no,
 * and then dismisses the dialog.
 */
package com.welberel.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welberel.AppLib;
import com.welberel.config.Constants;
import com.welberel.letsdrawlib.R;
import com.welberel.libs.utils.Helper;

public class DialogYesNo extends AbstractDialogFragment implements View.OnClickListener {

    protected String title;
    protected String message;
    protected String buttonYesLabel;
    protected String buttonNoLabel;
    protected Button bYes;
    protected Button bNo;
    protected int rIcon;

    /**
     * Set through setOnButtonClickedListener. It may stay null, in which case a click only
     * dismisses the dialog.
     */
    OnButtonClickedListener buttonClickedListener;

    public void setOnButtonClickedListener(OnButtonClickedListener buttonClickedListener) {
        this.buttonClickedListener = buttonClickedListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_yes_no, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Arguments must be set before the dialog is shown, because getArguments() is dereferenced
        // directly. A missing key yields null for a string and 0 for the icon.
        message = this.getArguments().getString(Constants.BUNDLE_DIALOG_MESSAGE);
        buttonYesLabel = this.getArguments().getString(Constants.BUNDLE_DIALOG_YES);
        buttonNoLabel = this.getArguments().getString(Constants.BUNDLE_DIALOG_NO);
        rIcon = this.getArguments().getInt(Constants.BUNDLE_ICON);
        title = this.getArguments().getString(Constants.BUNDLE_DIALOG_TITLE);

        buildView(view);

        return view;
    }

    private void buildView(View view) {
        TextView tMessage = (TextView) view.findViewById(R.id.TextMessage);
        tMessage.setTypeface(AppLib.fontMain);
        if (message != null) {
            tMessage.setText(Helper.fromHtml(message));
        }

        bYes = (Button) view.findViewById(R.id.ButtonYes);
        bYes.setOnClickListener(this);
        if (buttonYesLabel != null) {
            bYes.setText(buttonYesLabel);
        }

        bNo = (Button) view.findViewById(R.id.ButtonNo);
        bNo.setOnClickListener(this);
        if (buttonNoLabel != null) {
            bNo.setText(buttonNoLabel);
        }

        // The title appears only when it is non-null and non-empty. When a title is shown, the
        // message size is set to 20 scaled pixels, which is the default unit of setTextSize.
        if (title != null && !title.isEmpty()) {
            TextView tTitle = (TextView) view.findViewById(R.id.TextTitle);
            tTitle.setTypeface(AppLib.fontMain);
            tTitle.setText(title);
            tTitle.setVisibility(View.VISIBLE);

            tMessage.setTextSize(20);
        }

        // rIcon is a drawable resource id. A value of 0, the default when no icon argument is
        // given, leaves the icon view in its layout state.
        if (rIcon > 0) {
            ImageView iIcon = (ImageView) view.findViewById(R.id.ImgDialogIcon);
            iIcon.setImageResource(rIcon);
            iIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationsFromCenter;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.ButtonYes && buttonClickedListener != null) {
            buttonClickedListener.onButtonClicked(true);
        } else if (view.getId() == R.id.ButtonNo && buttonClickedListener != null) {
            buttonClickedListener.onButtonClicked(false);
        }
        // The dialog is dismissed on every click, whether or not a listener exists, and always
        // after the listener has run.
        dismiss();
    }

    public interface OnButtonClickedListener {
        public void onButtonClicked(boolean ok);
    }
}
