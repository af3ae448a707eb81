/*
 * Shows DialogChooseWord in a HostActivity with a map from words to their labels, then taps the
 * button labelled Haus. It checks that the host received a single message with the chosen-word tag
 * and the key house, and that the dialog removed itself.
 */
package com.welberel.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;

import com.welberel.letsdrawlib.R;
import com.welberel.testing.HostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class DialogChooseWordTest {

    @Test
    public void showsTheLabelsAndAnswersTheWordTapped() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        HashMap<String, String> words = new HashMap<>();
        words.put("cat", "Katze");
        words.put("house", "Haus");
        Bundle args = new Bundle();
        // The list argument maps each word sent back to the label shown on its button.
        args.putSerializable("list", words);
        DialogChooseWord dialog = new DialogChooseWord();
        dialog.setArguments(args);
        dialog.show(host.getSupportFragmentManager(), "tag_dialog_choose_word");
        // Runs the main looper so the show transaction commits and the dialog's view exists.
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout buttons = dialog.getView().findViewById(R.id.ContWords);
        assertEquals(2, buttons.getChildCount());
        // HashMap order is not fixed, so the button is found by its label rather than its
        // position.
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button button = (Button) buttons.getChildAt(i);
            if (button.getText().toString().equals("Haus")) button.performClick();
        }
        // Lets the message and the dismissal run before they are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, host.messages.size());
        assertEquals("tag_msg_user_chosed_Word", host.messages.get(0)[0]);
        assertEquals("house", host.messages.get(0)[1]);
        assertEquals(null, host.getSupportFragmentManager().findFragmentByTag("tag_dialog_choose_word"));
    }
}
