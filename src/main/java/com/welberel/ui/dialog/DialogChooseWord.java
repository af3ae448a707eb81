/*
 * Builds one button for each entry of the word map passed under BUNDLE_WORD_LIST, labelled with
 * the entry's value. A tap sends the listener the entry's key and closes the dialog. The map is
 * iterated as a HashMap, so the buttons come in no fixed order. A touch outside the dialog does
 * not close it.
 */
package com.welberel.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welberel.config.Constants;
import java.util.HashMap;
import java.util.Map;

import com.welberel.AppLib;
import com.welberel.letsdrawlib.R;

/**
 * Lets the drawing player choose the word to draw: shows the labels of the "list" map and answers
 * the chosen key under tag_msg_user_chosed_Word.
 */
public class DialogChooseWord extends AbstractDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choose_word, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        getDialog().setCanceledOnTouchOutside(false);
        buildView(view);
        return view;
    }

    private void buildView(View view) {
        TextView tTitle = (TextView) view.findViewById(R.id.TextTitle);
        tTitle.setTypeface(AppLib.fontMain);

        LinearLayout contWords = (LinearLayout) view.findViewById(R.id.ContWords);
        // The cast is unchecked: the argument must be present and must be a HashMap of keys to
        // labels.
        HashMap<String, String> words = (HashMap<String, String>) getArguments().getSerializable(Constants.BUNDLE_WORD_LIST);
        // The entry is final, so each click handler captures its own entry.
        for (final Map.Entry<String, String> word : words.entrySet()) {
            // Buttons are added with default layout params, in iteration order.
            Button bWord = new Button(getContext());
            bWord.setText(word.getValue());
            bWord.setTypeface(AppLib.fontMain);
            bWord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener gets the key, not the label it showed. For example, an entry
                    // "w3" to "house" shows "house" and answers "w3".
                    listener.onFragmentMessage(Constants.TAG_FRAGMENT_MSG_USER_CHOSEN_WORD, word.getKey());
                    dismiss();
                }
            });
            contWords.addView(bWord);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationsFromCenter;
    }
}
