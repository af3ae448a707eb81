/*
 * Shows the settings screen and keeps it in step with PreferencesManager. During onCreate the
 * preference XML is loaded, each of the three switches is set from the manager's stored value, and
 * the fragment registers itself as their change listener. Each change then goes through
 * onPreferenceChange, which writes the new value back to the manager by key and, for the melody
 * switch, starts or stops the host activity's background sound.
 */
package com.welberel.ui.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.welberel.config.PreferencesManager;
import com.welberel.letsdrawlib.R;
import com.welberel.ui.BaseActivity;

public class PreferencesFragment extends PreferenceFragmentCompat implements Preference.OnPreferenceChangeListener {

    /**
     * Taken once from the shared PreferencesManager instance when the fragment is constructed;
     * every read and write here goes through it.
     */
    PreferencesManager prefMan;

    public PreferencesFragment() {
        prefMan = PreferencesManager.getInstance();
    }

    @Override
    public void onCreatePreferences(Bundle bundle, String s) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate, which creates the PreferenceManager that
        // addPreferencesFromResource needs.
        buildPreferenceView();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        if(preference.getKey().equals(PreferencesManager.KEY_SETTINGS_IS_CUSTOM_KEYBOARD)) {
            prefMan.setCustomKeyboardOn((Boolean) newValue);
        }
        else if(preference.getKey().equals(PreferencesManager.KEY_SETTINGS_IS_SOUND_EFFECT_ON)) {
            prefMan.setSoundEffectOn((Boolean) newValue);
        }
        else if(preference.getKey().equals(PreferencesManager.KEY_SETTINGS_IS_MELODY_ON)) {
            // newValue is the switch's Boolean state, and the host must be a BaseActivity for the
            // sound calls below.
            prefMan.setMelodyOn((Boolean) newValue);
            // If melody is on we need to start playing background sound
            if((Boolean) newValue)
                ((BaseActivity) getActivity()).startBackgroundSound();
            else
                ((BaseActivity) getActivity()).stopBackgroundSound();
        }
        else if(preference.getKey().equals(PreferencesManager.KEY_GAME_CHAT_ON)) {
            prefMan.setChatOn((Boolean) newValue);
        }

        // Returning true accepts the change, so the switch shows the new state, even for a key no
        // branch matches.
        return true;
    }

    private void buildPreferenceView() {
        addPreferencesFromResource(R.xml.preferences);

        SwitchPreferenceCompat checkBoxPreference = (SwitchPreferenceCompat)findPreference(PreferencesManager.KEY_SETTINGS_IS_CUSTOM_KEYBOARD);
        checkBoxPreference.setChecked(prefMan.isCustomKeyboardOn());
        checkBoxPreference.setOnPreferenceChangeListener(this);

        checkBoxPreference = (SwitchPreferenceCompat)findPreference(PreferencesManager.KEY_SETTINGS_IS_SOUND_EFFECT_ON);
        checkBoxPreference.setChecked(prefMan.isSoundEffectOn());
        checkBoxPreference.setOnPreferenceChangeListener(this);

        checkBoxPreference = (SwitchPreferenceCompat)findPreference(PreferencesManager.KEY_SETTINGS_IS_MELODY_ON);
        checkBoxPreference.setChecked(prefMan.isMelodyOn());
        checkBoxPreference.setOnPreferenceChangeListener(this);
    }

}
