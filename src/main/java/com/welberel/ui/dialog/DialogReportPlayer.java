/*
 * Shows a dialog for reporting a player, where the user ticks one or more reasons and confirms or
 * declines. onCreateView reads message, button labels, icon and title from the fragment arguments,
 * then buildView fills the views and finds the five reason checkboxes. On Yes, onClick packs the
 * ticked reasons into one int bit mask for OnButtonClickedListener; on No it reports 0; either way
 * the dialog is then dismissed.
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

public class DialogReportPlayer extends DialogYesNo implements View.OnClickListener {

    OnButtonClickedListener buttonClickedListener;

    //Report types
    private CheckBox chckChat;
    /**
     * Declared in bit order as used in onClick: chat is bit 0, then drawing, spammer, username and
     * cheater at bit 4.
     */
    private CheckBox chckDrawing;
    private CheckBox chckSpammer;
    private CheckBox chckUsername;
    private CheckBox chckCheater;


    public interface OnButtonClickedListener {
        /**
         * report is a bit mask of reasons: chat 1, drawing 2, spammer 4, username 8, cheater 16.
         */
        void onButtonClicked(boolean bYes, int report);
    }

    public void setOnButtonClickedListener(OnButtonClickedListener listenerClick)
    {
        this.buttonClickedListener = listenerClick;
    }

    // init dialog view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view built by the base class is not returned; this dialog uses its own layout.
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.dialog_report_player, container, false);

        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Arguments must be present; a missing icon key yields 0 and so no icon, and missing
        // strings keep the layout's texts.
        message = getArguments().getString(Constants.BUNDLE_DIALOG_MESSAGE);
        buttonYesLabel = getArguments().getString(Constants.BUNDLE_DIALOG_YES);
        buttonNoLabel = getArguments().getString(Constants.BUNDLE_DIALOG_NO);
        rIcon = getArguments().getInt(Constants.BUNDLE_ICON);
        title = getArguments().getString(Constants.BUNDLE_DIALOG_TITLE);

        buildView(v);

        return v;
    }

    private void buildView(View v) {

        //Main message
        TextView tMessage = (TextView)v.findViewById(R.id.TextMessage);
        tMessage.setTypeface(AppLib.fontMain);
        if (message != null) tMessage.setText(Helper.fromHtml(message));

        //Button "YES"
        bYes = (Button)v.findViewById(R.id.ButtonYes);
        bYes.setOnClickListener(this);
        if (buttonYesLabel != null) bYes.setText(buttonYesLabel);

        //Button "NO"
        bNo = (Button)v.findViewById(R.id.ButtonNo);
        bNo.setOnClickListener (this);
        if (buttonNoLabel != null) bNo.setText(buttonNoLabel);

        //Title
        if (title != null && !title.isEmpty()) {
            TextView tTitle = (TextView) v.findViewById(R.id.TextTitle);
            tTitle.setTypeface(AppLib.fontMain);
            tTitle.setText(title);
            tTitle.setVisibility(View.VISIBLE);

            tMessage.setTextSize(20f);
        }

        //Icon
        if (rIcon > 0) {
            ImageView iIcon = (ImageView) v.findViewById(R.id.ImgDialogIcon);
            iIcon.setImageResource(rIcon);
            iIcon.setVisibility(View.VISIBLE);
        }

        //Init checkboxes
        chckChat =  v.findViewById(R.id.ChckChat);
        chckDrawing = v.findViewById(R.id.ChckDrawing);
        chckSpammer = v.findViewById(R.id.ChckSpammer);
        chckUsername = v.findViewById(R.id.ChckUsername);
        chckCheater = v.findViewById(R.id.ChckCheater);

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

            // Each reason adds its own bit, so ticking chat and spammer gives 1 + 4 = 5; with
            // nothing ticked, Yes still reports, with 0.
            int report = 0;
            if (chckChat.isChecked()) report += 1;
            if (chckDrawing.isChecked()) report += 1 << 1;
            if (chckSpammer.isChecked()) report += 1 << 2;
            if (chckUsername.isChecked()) report += 1 << 3;
            if (chckCheater.isChecked()) report += 1 << 4;

            if (this.buttonClickedListener != null)
                this.buttonClickedListener.onButtonClicked(true, report);
        }

        else if (v.getId() == R.id.ButtonNo) {
            // Declining ignores any ticked boxes and always sends 0.
            if (this.buttonClickedListener != null)
                this.buttonClickedListener.onButtonClicked(false, 0);
        }

        // Dismisses after notifying the listener, whichever button was pressed.
        this.dismiss();

    }

}
