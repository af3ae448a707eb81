/*
 * Shows a dialog with no title bar and a transparent background; its only wired view is the title
 * text, set in the main font. onCreateView inflates the layout and configures the window, and
 * buildView styles the text. onActivityCreated then assigns the window animation style, once the
 * dialog's window exists.
 */
package com.welberel.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.welberel.AppLib;
import com.welberel.letsdrawlib.R;

public class DialogWordGuessed extends AbstractDialogFragment {

    private LayoutInflater inflater;

    private TextView tMessage;

    public DialogWordGuessed() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_word_guessed, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        buildView(view);

        return view;
    }

    private void buildView(View view) {
        tMessage = (TextView) view.findViewById(R.id.TextTitle);
        tMessage.setTypeface(AppLib.fontMain);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The animation style is set here, after the dialog has been created, so it is in place
        // when the window is shown.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationsFromCenter;
    }
}
