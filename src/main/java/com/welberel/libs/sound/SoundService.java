/*
 * Started service that plays one raw resource with MediaPlayer. The resource id and the loop flag
 * arrive as intent extras, sent by SoundServiceManager. A start without extras stops the service.
 * isPlaying records whether the player still needs stopping and releasing when the service is
 * destroyed.
 */
package com.welberel.libs.sound;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;

/**
 * SoundService Class. To start sound service and play music on background.
 */
public class SoundService extends Service {

    public static final String BUNDLE_SOUND_NAME = "sound_name";
    public static final String BUNDLE_SOUND_LOOP = "sound_loop";
    MediaPlayer player;
    private boolean isPlaying = false;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, final int flags, int startId) {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            stopSelf();
        } else {
            // This extra holds an int resource id, not a name; if the key is missing, the value is
            // 0.
            int soundName = extras.getInt(BUNDLE_SOUND_NAME);
            boolean loop = extras.getBoolean(BUNDLE_SOUND_LOOP);
            player = MediaPlayer.create(this, soundName);
            player.setLooping(loop); // Set looping
            // When playback without looping ends, the player is released here and the flag
            // cleared, so onDestroy does not touch the released player again.
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    isPlaying = false;
                    mp.release();
                }
            });
            player.start();
            isPlaying = true;
        }
        // START_NOT_STICKY means the system does not restart the service after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null because the service does not support binding.
        return null;
    }

    @Override
    public void onDestroy() {
        if (isPlaying) {
            player.stop();
            player.release();
        }
        stopSelf();
        super.onDestroy();
    }
}
