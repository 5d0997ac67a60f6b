/*
 * Preloads nine notification sounds into one SoundPool when constructed. The pool and the returned
 * sample ids sit in public fields so callers can play a sound by array index. The View superclass
 * supplies the Context used for loading.
 */
package kr.norsavex.peraswipe.common;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.view.View;

import kr.norsavex.peraswipe.R;

public class SoundPlayer extends View {

    public SoundPool soundPool;

    public int[] soundIds;

    public SoundPlayer(Context context)
    {
        super(context);

        // From Lollipop on, the pool is built with alarm usage attributes; older versions use the
        // constructor with the alarm stream. Both allow a single stream, so starting a sound stops
        // one still playing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttributes)
                    .setMaxStreams(1)
                    .build();
        } else {
            soundPool = new SoundPool(1, AudioManager.STREAM_ALARM, 0);
        }

        // Indexes 0 to 8 follow the load order below. Loading is asynchronous, so a sound played
        // right after construction may not be ready yet.
        soundIds = new int[9];

        if (soundPool != null)
        {
            soundIds[0] = soundPool.load(getContext(), R.raw.peragon, 1);
            soundIds[1] = soundPool.load(getContext(), R.raw.perabbit, 1);
            soundIds[2] = soundPool.load(getContext(), R.raw.peragle, 1);
            soundIds[3] = soundPool.load(getContext(), R.raw.chime, 1);
            soundIds[4] = soundPool.load(getContext(), R.raw.cowbell, 1);
            soundIds[5] = soundPool.load(getContext(), R.raw.ding, 1);
            soundIds[6] = soundPool.load(getContext(), R.raw.glass, 1);
            soundIds[7] = soundPool.load(getContext(), R.raw.scale1, 1);
            soundIds[8] = soundPool.load(getContext(), R.raw.scale2, 1);
        }
    }
}
