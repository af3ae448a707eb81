/*
 * Builds a SoundPool with the AudioAttributes API, which is available from Lollipop on;
 * SoundPoolPlayer calls it only on those API levels.
 */
package com.welberel.libs.sound;

import android.media.AudioAttributes;
import android.media.SoundPool;
import android.util.Log;

/**
 * Helper class to initialize Android L (Recent) audio settings and attributes.
 */
public class SoundInitRecent {

    public SoundPool initializeRecentAPISoundPool(SoundPool soundPool) {
        Log.d("Sound", "Initialize Audio Attributes.");
        AudioAttributes audioAttrib = new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        Log.d("Sound", "Set AudioAttributes for SoundPool.");
        // Up to seven sounds can play at the same time; past that, SoundPool stops a
        // lower-priority stream.
        return new SoundPool.Builder().setAudioAttributes(audioAttrib)
                .setMaxStreams(7).build();
    }
}
