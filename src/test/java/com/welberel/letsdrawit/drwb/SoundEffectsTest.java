/*
 * Checks that the sound-effects preference, reached through the game's overflow menu, decides
 * whether a chat message in the game plays a sound through SoundPoolPlayer. chat() sends a line
 * and waits for the list to reach a given size. effectsSwitch() walks from the preferences dialog
 * to its switch and returns null until both are shown. The first toggle silences the chat sound
 * and the second restores it.
 */
package com.welberel.letsdrawit.drwb;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.welberel.letsdrawit.R;
import com.welberel.letsdrawit.drwb.ui.DRWBGameActivity;
import com.welberel.letsdrawit.ui.MainActivity;
import com.welberel.libs.sound.SoundPoolPlayer;
import com.welberel.testing.AppTest;
import com.welberel.testing.Menus;
import com.welberel.testing.Wait;

import org.junit.Test;

import gameserver.Games;

public class SoundEffectsTest extends AppTest {

    private DRWBGameActivity game;

    /**
     * shown is the total number of rows expected in the chat list after this send, not a count for
     * this message alone.
     */
    private void chat(String text, int shown) {
        ((EditText) game.findViewById(R.id.EditMessage)).setText(text);
        game.findViewById(R.id.ContButtonSendMessage).performClick();
        ListView chat = game.findViewById(R.id.ListChat);
        Wait.until("the chat shown", () -> chat.getAdapter() != null && chat.getAdapter().getCount() == shown);
    }

    private SwitchPreferenceCompat effectsSwitch() {
        DialogFragment dialog = (DialogFragment) game.getSupportFragmentManager().findFragmentByTag("tag_dialog_preferences");
        // The preference fragment sits in the dialog's child manager, under the preferences
        // container id.
        PreferenceFragmentCompat prefs = dialog == null || dialog.getView() == null ? null
                : (PreferenceFragmentCompat) dialog.getChildFragmentManager().findFragmentById(com.welberel.letsdrawlib.R.id.FragmentPreferences);
        return prefs == null ? null : prefs.findPreference("key_is_sound_effect_on");
    }

    @Test
    public void theEffectsSwitchSilencesTheChatNotification() {
        Games.choosingMs = 60000;
        MainActivity main = mainScreen("Talker");
        main.findViewById(R.id.ContGame1).performClick();
        // the game covers the main screen, which the system pauses first
        mainScreenController.pause();
        game = started(main, DRWBGameActivity.class).get();
        Wait.until("the game joined", () -> server.games.received(13).size() == 1);

        game.findViewById(R.id.ImgOverflowMenu).performClick();
        // The first overflow menu item opens the settings dialog.
        Menus.choose(0);
        Wait.until("the settings", () -> effectsSwitch() != null);
        // Toggles from the starting state, which plays sounds, to off.
        effectsSwitch().performClick();
        chat("quiet", 1);
        // With effects off, the chat message leaves the shared sound player idle.
        assertFalse(SoundPoolPlayer.getInstance().isPlaying());

        effectsSwitch().performClick();
        chat("loud", 2);
        // With effects on again, the next chat message starts a sound.
        assertTrue(SoundPoolPlayer.getInstance().isPlaying());
    }
}
