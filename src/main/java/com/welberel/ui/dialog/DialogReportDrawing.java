/*
 * Shows a confirmation dialog for reporting a drawing, with an option to also ignore the drawing's
 * player. Text, button labels, icon, title and whether to hide that option come from the fragment
 * arguments, read in onCreateView before buildView fills the views. A click on either button
 * reports through OnButtonClickedListener, which may be unset, and then dismisses the dialog.
 */
package com.welberel.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.welberel.AppLib;
import com.welberel.config.Constants;
import com.welberel.letsdrawlib.R;
import com.welberel.libs.utils.Helper;

public class DialogReportDrawing extends DialogYesNo implements View.OnClickListener {

    private CheckBox chckIgnorePlayer;

    OnButtonClickedListener buttonClickedListener;
    boolean hideIgnorePlayer = false;


    public interface OnButtonClickedListener {
        /**
         * bYes tells which button was pressed; ignorePlayer is true only for Yes with the checkbox
         * still checked.
         */
        void onButtonClicked(boolean bYes, boolean ignorePlayer);
    }

    public void setOnButtonClickedListener(OnButtonClickedListener listenerClick)
    {
        this.buttonClickedListener = listenerClick;
    }

    // init dialog view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view returned by the base class is not used; this dialog shows its own layout.
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.dialog_report_drawing, container, false);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Arguments must be set before showing; absent keys give null strings, 0 for the icon and
        // false for the hide flag, which keep the layout's texts, leave the icon hidden and show
        // the checkbox.
        message = getArguments().getString(Constants.BUNDLE_DIALOG_MESSAGE);
        buttonYesLabel = getArguments().getString(Constants.BUNDLE_DIALOG_YES);
        buttonNoLabel = getArguments().getString(Constants.BUNDLE_DIALOG_NO);
        rIcon = getArguments().getInt(Constants.BUNDLE_ICON);
        title = getArguments().getString(Constants.BUNDLE_DIALOG_TITLE);
        hideIgnorePlayer = getArguments().getBoolean(Constants.BUNDLE_HIDE_CHECKBOX_IGNORE_PLAYER);

        buildView(v);

        return v;
    }

    private void buildView(View v) {

        // thanks text
        TextView tThanks = (TextView)v.findViewById(R.id.TextThanks);
        tThanks.setTypeface(AppLib.fontMain);

        //Main message
        TextView tMessage = (TextView)v.findViewById(R.id.TextMessage);
        tMessage.setTypeface(AppLib.fontMain);
        if (message != null) tMessage.setText(Helper.fromHtml(message));

        //Button "YES"
        bYes = (Button)v.findViewById(R.id.ButtonYes);
        bYes.setTypeface(AppLib.fontMain);
        bYes.setOnClickListener(this);
        if (buttonYesLabel != null) bYes.setText(buttonYesLabel);

        //Button "NO"
        bNo = (Button)v.findViewById(R.id.ButtonNo);
        bNo.setTypeface(AppLib.fontMain);
        bNo.setOnClickListener(this);
        if (buttonNoLabel != null) bNo.setText(buttonNoLabel);

        //Title
        if (title != null && !title.isEmpty()) {
            TextView tTitle = (TextView) v.findViewById(R.id.TextTitle);
            tTitle.setTypeface(AppLib.fontMain);
            tTitle.setText(title);
            tTitle.setVisibility(View.VISIBLE);

            // Only when a title is shown is the message set to 20 sp; otherwise it keeps its
            // layout size.
            tMessage.setTextSize(20f);
        }

        //Icon
        if (rIcon > 0) {
            ImageView iIcon = (ImageView) v.findViewById(R.id.ImgDialogIcon);
            iIcon.setImageResource(rIcon);
            iIcon.setVisibility(View.VISIBLE);
        }

        // ignore player
        chckIgnorePlayer = v.findViewById(R.id.ChckBlockPlayer);
        chckIgnorePlayer.setTypeface(AppLib.fontSecRegular);
        // Checked by default, so Yes also ignores the player unless the user unticks it.
        chckIgnorePlayer.setChecked(true);

        if (hideIgnorePlayer) {
            // INVISIBLE keeps the checkbox's space in the layout, and unchecking it makes a Yes
            // report ignorePlayer as false.
            chckIgnorePlayer.setVisibility(View.INVISIBLE);
            chckIgnorePlayer.setChecked(false);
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

        if (v.getId() == R.id.ButtonYes) {
            if (this.buttonClickedListener != null)
                this.buttonClickedListener.onButtonClicked(true, chckIgnorePlayer.isChecked());
        }

        else if (v.getId() == R.id.ButtonNo) {
            if (this.buttonClickedListener != null)
                this.buttonClickedListener.onButtonClicked(false, false);
        }

        // Both buttons dismiss only after notifying, so the listener runs while the dialog is
        // still shown.
        this.dismiss();

    }

}
