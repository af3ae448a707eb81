package com.welberel.ui.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.welberel.AppLib;
import com.welberel.letsdrawlib.R;
import com.welberel.ui.fragment.PreferencesFragment;

/**
 * Dialog that hosts PreferencesFragment as a child fragment and tells the listener when it is
 * destroyed.
 */
public class DialogPreferences extends AbstractDialogFragment {

    // init dialog view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_preferences, container, false);

        // The title feature must be requested before the dialog window shows its content, so it is
        // done here rather than later.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        buildView(v);

        return v;
    }

    private void buildView(View v) {

        //Title
        ((TextView)v.findViewById(R.id.TextTitle)).setTypeface(AppLib.fontMain);

        //Preferences fragment
        // A child fragment manager ties the preferences fragment's lifecycle to this dialog, and
        // after a recreation it has restored the fragment already.
        if (getChildFragmentManager().findFragmentById(R.id.FragmentPreferences) == null) {
            PreferencesFragment fPreferences = new PreferencesFragment();
            getChildFragmentManager().beginTransaction().add(R.id.FragmentPreferences , fPreferences).commit();
        }
    }

    // change animations style to "popup" animation
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().getAttributes().windowAnimations = R.style.DialogAnimationsFromCenter;  // add animation to the opening and disappearance of the dialog
    }

    // after dialog closed
    @Override
    public void onDestroy() {
        // The listener gets a null payload, so it only learns that the dialog with this tag went
        // away.
        super.onDestroy();
        //Notify listener about closing fragment
        if (listener != null) listener.onFragmentMessage(this.getTag(), null);
    }

}
