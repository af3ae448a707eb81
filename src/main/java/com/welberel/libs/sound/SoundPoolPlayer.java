/*
 * Singleton that plays short EnumSound effects through one SoundPool, built with the API that
 * suits the device's level. Sample ids are cached per enum value in loadedSounds, so each resource
 * is loaded once, either on first play or through preLoadAll. playSound plays only while the
 * sound-effect preference is on and the player is not paused. Only the id of the latest stream is
 * kept, so stop affects the most recent play.
 */
package com.welberel.libs.sound;

import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import com.welberel.AppLib;
import com.welberel.config.PreferencesManager;
import com.welberel.enums.EnumSound;

import java.util.HashMap;

/**
 * SoundPool Wrapper class for Android L and older API below Android L (Recent).
 */
public class SoundPoolPlayer {
    private static SoundPoolPlayer instance;

    private SoundPool soundPool;
    private boolean isPlaying = false;
    private boolean isPaused = false;
    /**
     * Maps each enum value to the sample id that SoundPool.load returned.
     */
    private static HashMap<EnumSound, Integer> loadedSounds;
    private boolean isLoaded = false;
    /**
     * Read when the instance is built, so PreferencesManager must be ready before the first
     * getInstance call here.
     */
    private PreferencesManager prefMan = PreferencesManager.getInstance();
    private int streamId = 0;

    private SoundPoolPlayer() {
        loadedSounds = new HashMap<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Log.d("Sound", "Initialize Recent API SoundPool.");
            initializeRecentAPISoundPool();
        } else {
            Log.d("Sound", "Initialize Old API SoundPool.");
            initializeDeprecatedAPISoundPool();
        }
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                isLoaded = true;

            }
        });
    }

    public static SoundPoolPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPoolPlayer();
        }
        return instance;
    }

    private void initializeRecentAPISoundPool() {
        Log.d("SoundPool", "Initialize recent API Sound Pool");
        SoundInitRecent soundToolRecent = new SoundInitRecent();
        soundPool = soundToolRecent.initializeRecentAPISoundPool(soundPool);
    }

    @SuppressWarnings("deprecation")
    private void initializeDeprecatedAPISoundPool() {
        // The pre-Lollipop pool plays one stream at a time on the music stream.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * load returns the sample id at once while decoding goes on in the background; the id is
     * cached so later plays reuse it.
     */
    private int loadSound(EnumSound soundName) {
        int soundResource = soundPool.load(AppLib.getContext(), soundName.getSoundResource(), 1);
        loadedSounds.put(soundName, soundResource);
        return soundResource;
    }

    /**
     * Synchronized so that two threads cannot both miss the cache and load the same sound twice.
     */
    public synchronized void playSound(EnumSound soundName, boolean loop) {
        if (prefMan.isSoundEffectOn() && !isPaused) {
            int soundId;
            if (loadedSounds.containsKey(soundName)) {
                soundId = loadedSounds.get(soundName);
            } else {
                soundId = loadSound(soundName);
            }
            play(soundId, loop);
        }
    }

    private void play(int soundId, boolean loop) {
        isPlaying = true;
        // -1 loops until stop is called; 0 plays once.
        int loopMode = loop ? -1 : 0;
        streamId = soundPool.play(soundId, 1.0f, 1.0f, 1, loopMode, 1f);
    }

    /**
     * isPlaying changes only on play and stop, not when a one-shot sound ends by itself.
     */
    public void stop() {
        isPlaying = false;
        soundPool.stop(streamId);
    }

    public boolean isPlaying() {
        return this.isPlaying;
    }


    public void preLoadAll() {
        // Loads every enum value and overwrites any cached id with the new one.
        for (EnumSound soundName : EnumSound.values()) {
            loadSound(soundName);
        }
    }

    public void release() {
        if (soundPool != null) {
            soundPool.release();
        }
    }

    /**
     * While true, playSound does nothing; streams that are already playing keep going.
     */
    public void setIsPaused(boolean isPaused) {
        this.isPaused = isPaused;
    }

}
