/*
 * A callback through which a fragment passes its tag and an arbitrary payload to its host.
 */
package com.welberel.ui.dialog;

public interface OnFragmentInteractionListener {

    public void onFragmentMessage(String tag, Object param);
}
