package com.welberel.ui.dialog;

import android.content.Context;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import com.welberel.config.Constants;

/**
 * Base of the app's dialogs: results go to listener, the host activity by default, set when the
 * dialog is attached so a subclass can replace it in onCreate.
 */
public abstract class AbstractDialogFragment extends DialogFragment {

    protected OnFragmentInteractionListener listener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves listener unchanged. onAttach runs
        // before onCreate, so a subclass can replace it there.
        if (context instanceof OnFragmentInteractionListener) {
            listener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so nothing is sent to a host that is gone. Every use must check for null.
        listener = null;
    }

    /**
     * Detaches a child fragment so that it can be attached again later.
     */
    protected void detachFragment(String tag) {
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
        if (fragment != null && !fragment.isDetached()) {
            // detach keeps the fragment in the manager so it can be attached again. The commit
            // runs later, not at once.
            getChildFragmentManager().beginTransaction().detach(fragment).commit();
        }
    }

    /**
     * Tells the host that the internet can't be reached.
     */
    protected void inetFailureMessage() {
        // With no listener the message is dropped.
        if (listener != null) {
            listener.onFragmentMessage(Constants.TAG_FRAGMENT_MSG_INET_CONNECTIVITY_ERROR, null);
        }
    }
}
