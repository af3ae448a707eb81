/*
 * Singleton that starts and stops SoundService for background music. A static flag allows only one
 * start request until the next stop. The activity that started the service is kept so that the
 * stop intent can be built from it.
 */
package com.welberel.libs.sound;

import android.app.Activity;
import android.content.Intent;

import com.welberel.ui.BaseActivity;

public class SoundServiceManager {

    private static SoundServiceManager instance;
    private static Activity startingActivity;
    private static boolean isBackgroundSoundPlaying = false;

    private SoundServiceManager() {

    }

    public static SoundServiceManager getInstance() {
        if (instance == null) {
            instance = new SoundServiceManager();
        }
        return instance;
    }

    /**
     * startingActivity must be a BaseActivity, because the cast below throws for any other
     * Activity.
     */
    public void startBackgroundSoundService(Activity startingActivity, int soundName, boolean loop) {
        // While music is marked as playing, later start calls are ignored, even ones with a
        // different sound.
        if (isBackgroundSoundPlaying) {
            return;
        }
        this.startingActivity = startingActivity;
        Intent intent = new Intent(startingActivity, SoundService.class);
        intent.putExtra(SoundService.BUNDLE_SOUND_NAME, soundName);
        intent.putExtra(SoundService.BUNDLE_SOUND_LOOP, loop);
        // If the activity is paused, no service starts and the playing flag stays false, so a later
        // start call starts it.
        if (!((BaseActivity)startingActivity).isActivityPaused()){
            isBackgroundSoundPlaying = true;
            this.startingActivity.startService(intent);
        }

    }

    public void stopBackgroundSoundService() {
        // A stop without an earlier successful start does nothing.
        if (!isBackgroundSoundPlaying) {
            return;
        }
        if (startingActivity != null) {
            Intent soundIntent = new Intent(startingActivity, SoundService.class);
            startingActivity.stopService(soundIntent);
        }
        // Clearing the flag lets the next start call launch the service again.
        isBackgroundSoundPlaying = false;
    }


}
