/*
 * Relays system volume-change broadcasts to one listener as the music stream's current level. The
 * constructor fetches the AudioManager, while register and unregister attach and detach the
 * receiver on the given context. Each matching broadcast reads the volume fresh from the
 * AudioManager. The listener may be set or swapped at any time; while it is null, broadcasts are
 * ignored.
 */
package com.qihoo360.crazyidiom.musicplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Watches the music stream's volume and tells the listener each time the system reports a change.
 */
public class VolumeMonitor {

    private static final String VOLUME_CHANGED_ACTION = "android.media.VOLUME_CHANGED_ACTION";

    public interface VolumeChangeListener {
        void onVolumeChanged(int volume);
    }

    private final Context context;
    private final AudioManager audioManager;
    private VolumeChangeListener listener;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's extras are not read, so the listener gets the music stream volume
            // whichever stream the broadcast was about.
            if (VOLUME_CHANGED_ACTION.equals(intent.getAction()) && listener != null) {
                listener.onVolumeChanged(getCurrentVolume());
            }
        }
    };

    public VolumeMonitor(Context context) {
        this.context = context;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setListener(VolumeChangeListener listener) {
        this.listener = listener;
    }

    public int getCurrentVolume() {
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Call before unregister; the receiver runs on the main thread because no handler is given.
     */
    public void register() {
        context.registerReceiver(receiver, new IntentFilter(VOLUME_CHANGED_ACTION));
    }

    public void unregister() {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this needs a prior register and must not be called twice.
        context.unregisterReceiver(receiver);
    }
}
