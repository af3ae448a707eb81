/*
 * Follows the background melody service through the settings switch and through the main screen's
 * lifecycle. Robolectric records each service start and stop, and each getNextStartedService or
 * getNextStoppedService call takes the next record, so each check sees only what happened since
 * the previous one. preferences finds the settings list nested in the preferences dialog, or
 * returns null until that dialog has a view, and is used again after the main screen is recreated.
 */
package com.welberel.letsdrawit.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.welberel.config.PreferencesManager;
import com.welberel.libs.sound.SoundService;
import com.welberel.letsdrawit.R;
import com.welberel.testing.AppTest;
import com.welberel.testing.Menus;
import com.welberel.testing.Wait;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MelodyTest extends AppTest {

    @Test
    public void theMelodyStopsAndStartsWithItsSwitchAndWithTheMainScreen() {
        MainActivity main = mainScreen("Listener");
        // Opening the main screen starts SoundService with the background sound resource as its
        // extra.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SoundService.class.getName(), started.getComponent().getClassName());
        assertEquals(R.raw.background_sound, started.getIntExtra(SoundService.BUNDLE_SOUND_NAME, 0));

        main.findViewById(R.id.ContMenu).performClick();
        Menus.choose(0);
        // The settings dialog with its melody switch comes up from the menu entry at index 0.
        Wait.until("the settings", () -> preferences(main) != null && preferences(main).findPreference("key_is_melody_on") != null);
        SwitchPreferenceCompat melody = preferences(main).findPreference("key_is_melody_on");

        // Turning the switch off saves the setting as off and stops the service.
        melody.performClick();
        assertFalse(PreferencesManager.getInstance().isMelodyOn());
        assertEquals(SoundService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());

        melody.performClick();
        // Turning it back on starts the service again without recording another stop.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());

        // the main screen away and back, as after Home: the melody stops and starts again
        mainScreenController.pause().stop();
        // Pausing and stopping the main screen stops the service, and restarting and resuming
        // starts it again.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService());
        mainScreenController.restart().resume();
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        // turned with the settings open, the dialog holds one list of settings
        MainActivity turned = mainScreenController.recreate().get();
        Wait.until("the settings again", () -> preferences(turned) != null);
        DialogFragment dialog = (DialogFragment) turned.getSupportFragmentManager().findFragmentByTag("tag_dialog_preferences");
        assertEquals(1, dialog.getChildFragmentManager().getFragments().size());
    }

    /**
     * Returns null until the preferences dialog exists and has a view. The list is then found by
     * id in the dialog's child fragment manager.
     */
    static PreferenceFragmentCompat preferences(androidx.fragment.app.FragmentActivity activity) {
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("tag_dialog_preferences");
        if (dialog == null || dialog.getView() == null) return null;
        return (PreferenceFragmentCompat) dialog.getChildFragmentManager().findFragmentById(com.welberel.letsdrawlib.R.id.FragmentPreferences);
    }
}
