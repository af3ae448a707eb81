/*
 * Shows a single message with one OK button. The message comes from the BUNDLE_DIALOG_MESSAGE
 * argument and is rendered as HTML through Helper.fromHtml. Pressing OK notifies the listener
 * under this fragment's tag with a null payload, then dismisses the dialog.
 */
package com.welberel.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welberel.AppLib;
import com.welberel.config.Constants;
import com.welberel.letsdrawlib.R;
import com.welberel.libs.utils.Helper;

public class DialogOK extends AbstractDialogFragment implements View.OnClickListener {

    private String message;
    private Button bOK;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View  view = inflater.inflate(R.layout.dialog_ok, container, false);
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Arguments must be present. A missing message key leaves message null, and the layout's
        // own text then stays in place.
        message = getArguments().getString(Constants.BUNDLE_DIALOG_MESSAGE);

        buildView(view);
        return view;
    }

    private void buildView(View view) {
        TextView tMessage = (TextView)view.findViewById(R.id.TextMessage);
        tMessage.setTypeface(AppLib.fontMain);

        if (message != null) {
            tMessage.setText(Helper.fromHtml(message));
        }

        bOK = (Button)view.findViewById(R.id.ButtonOK);
        bOK.setTypeface(AppLib.fontMain);
        // The fragment itself handles the click, dispatching on the view id in onClick.
        bOK.setOnClickListener(this);
        bOK.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationsFromCenter;
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();

        if (id == R.id.ButtonOK) {
            // The payload is null, so the listener can tell which dialog answered only by its tag.
            listener.onFragmentMessage(getTag(), null);

            dismiss();
        }
    }

}
