package com.welberel.testing;

import androidx.appcompat.app.AppCompatActivity;

import com.welberel.ui.dialog.OnFragmentInteractionListener;

import java.util.ArrayList;
import java.util.List;

/** An activity that hosts a dialog and keeps the messages it sends. */
public class HostActivity extends AppCompatActivity implements OnFragmentInteractionListener {
    /**
     * One {tag, param} pair per message, in the order sent: index 0 is the tag, index 1 the param.
     */
    public final List<Object[]> messages = new ArrayList<>();

    @Override
    public void onFragmentMessage(String tag, Object param) {
        messages.add(new Object[]{tag, param});
    }
}
