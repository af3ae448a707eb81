package com.welberel.ui.fragment;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

import com.welberel.ui.dialog.OnFragmentInteractionListener;

/**
 * Base of the app's fragments: mActivity is the host activity while attached and null otherwise;
 * messages go to the host through onFragmentInteractionListener.
 */
public abstract class AbstractFragment extends Fragment {

    protected Activity mActivity;
    protected OnFragmentInteractionListener onFragmentInteractionListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, or this cast throws.
        mActivity = (Activity) context;
        // Stays null when the host does not implement the interface, so subclasses must check it
        // before use.
        if (context instanceof OnFragmentInteractionListener) {
            onFragmentInteractionListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach so no reference to a gone host is kept.
        mActivity = null;
        onFragmentInteractionListener = null;
    }
}
