/*
 * Derives the device's music-stream volume as a fraction and exposes an enabled flag and a volume
 * through synchronized getters.
 */
package app.ads;

import android.content.Context;
import android.media.AudioManager;

/**
 * Maintains the current volume state for the SDK.
 */
public final class VolumeState {

    public boolean enabled = false;
    public float volume = 1.0f;

    public static float getDeviceVolume(Context context) {
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return 0.0f;
        }

        // Current over maximum; example: 7 of 15 gives about 0.467. A missing AudioManager or a
        // maximum of 0 gives 0.
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int current = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        return max == 0 ? 0.0f : (float)current / max;
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized float getVolume() {
        // Any negative stored volume reads as 1.0.
        return volume >= 0 ? volume : 1.0f;
    }
}
