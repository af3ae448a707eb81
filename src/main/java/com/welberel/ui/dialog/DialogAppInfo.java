/*
 * Dialog showing the app version, the privacy policy address and the contact e-mail, closed by its
 * OK button. onCreateView inflates the layout and sets up the window, and the entrance animation
 * is set once the activity exists.
 */
package com.welberel.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.welberel.libs.utils.Helper;

import com.welberel.AppLib;
import com.welberel.letsdrawlib.R;

/**
 * About the app: its version, the privacy policy and the company's e-mail.
 */
public class DialogAppInfo extends AbstractDialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_app_info, container, false);
        // Must come before the dialog's content is set, which happens after onCreateView returns,
        // or the platform rejects the request.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window lets only the layout's own background show.
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        buildView(view);
        return view;
    }

    private void buildView(View view) {
        TextView tTitle = (TextView) view.findViewById(R.id.TextTitle);
        tTitle.setTypeface(AppLib.fontMain);

        ((TextView) view.findViewById(R.id.TextVersion)).setText(getString(R.string.t_version, Helper.getVersionText(getContext())));
        ((TextView) view.findViewById(R.id.TextPrivacyPolicy)).setText(getString(R.string.t_privacy_policy, AppLib.PRIVACY_POLICY));
        ((TextView) view.findViewById(R.id.TextEmail)).setText(getString(R.string.t_contact, AppLib.COMPANY_EMAIL));
        view.findViewById(R.id.ButtonOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set here, where the dialog window exists, so the style applies when the dialog appears.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationsFromCenter;
    }
}
