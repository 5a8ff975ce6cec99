/*
 * Background-music player that is both an Android started service and the IMusicPlayerService
 * provider. playMusic, pauseMusic and stopMusic check the music and sound switches in prefs. They
 * then send this service an intent carrying an action code (0 play, 1 pause, 2 stop) and an
 * optional resource id. onStartCommand uses these to drive a single looping MediaPlayer and track
 * the playing id. A VolumeMonitor reports system volume changes, which rewrite the sound prefs and
 * pause or restart the home track.
 */
package com.qihoo360.crazyidiom.musicplayer;

import com.elvotro.crazyidiom.R;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;

import com.qihoo360.crazyidiom.common.interfaces.IMusicPlayerService;
import com.qihoo.utils.PrefsUtils;
import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.Logger;

import crazy_idiom_10508.BaseService;

public class MusicPlayerService extends BaseService implements IMusicPlayerService, VolumeMonitor.VolumeChangeListener {

    private int currentResId = 0;
    private MediaPlayer mediaPlayer;
    private boolean started = false;
    private boolean soundEnabled = true;
    private VolumeMonitor volumeMonitor;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    private boolean isNewTrack(int newResId) {
        // A missing id arrives as -1 and a zero id is never sent, so only a positive id different
        // from the current one counts as new.
        return newResId > 0 && currentResId != newResId;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // super.onStartCommand runs only on the first command after creation or after onDestroy
        // clears the flag.
        if (!started) {
            super.onStartCommand(intent, flags, startId);
            started = true;
        }
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        int action = intent.getIntExtra("action", -1);
        int newId = intent.getIntExtra("resId", -1);

        switch (action) {
            case 0: // 播放
                // A new id replaces the player: it is stopped if playing, released, and recreated
                // looping on the new resource. Because pause and stop clear currentResId, playing
                // the same id after either also takes this path and restarts the track from the
                // beginning.
                if (isNewTrack(newId)) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                    }
                    mediaPlayer.release();
                    mediaPlayer = MediaPlayer.create(this, newId);
                    mediaPlayer.setLooping(true);
                    currentResId = newId;
                }
                if (!mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                }
                break;
            case 1: // 暂停
                // Pauses only when no different track is requested; for example, with track A
                // playing, a pause carrying another id B is ignored.
                if (mediaPlayer.isPlaying() && !isNewTrack(newId)) {
                    mediaPlayer.pause();
                    currentResId = 0;
                }
                break;
            case 2: // 停止
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                    currentResId = 0;
                }
                break;
            default:
                break;
        }
        // START_NOT_STICKY: the system does not restart this service by itself after killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        started = false;
        super.onDestroy();
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void playMusic(Context context, int resId) {
        Log.d("TAG", "play: " + this);
        // Play is sent only when both the music switch and the sound switch are on; both default
        // to true when unset.
        boolean musicOn = (Boolean) PrefsUtils.get("s_p_k_music_on", true);
        boolean soundOn = (Boolean) PrefsUtils.get("s_p_k_sound_on", true);

        if (musicOn && soundOn) {
            sendAction(context, 0, resId);
        }
    }

    @Override
    public void stopMusic(Context context) {
        sendAction(context, 2, 0);
    }

    @Override
    public void pauseMusic(Context context, int resId) {
        boolean musicOn = (Boolean) PrefsUtils.get("s_p_k_music_on", true);
        if (musicOn) {
            sendAction(context, 1, resId);
        }
    }

    @SuppressLint("NewApi")
    private void sendAction(Context context, int action, int resId) {
        Intent intent = new Intent();
        intent.setClass(context, MusicPlayerService.class);
        intent.putExtra("action", action);
        // A zero id is left out, so onStartCommand reads the default -1.
        if (resId != 0) {
            intent.putExtra("resId", resId);
        }
        context.startService(intent);
    }

    /**
     * 返回正在播放的audioEffect ResId
     */
    @Override
    public int getCurrentResId() {
        return this.currentResId;
    }

    /**
     * 注册音量变化监听
     */
    @Override
    public void registerVolumeReceiver() {
        volumeMonitor = new VolumeMonitor(ContextHolder.getContext());
        volumeMonitor.register();
        volumeMonitor.setListener(this);
        int volume = volumeMonitor.getCurrentVolume();
        final boolean getMusicOn = (Boolean) PrefsUtils.get("s_p_k_music_on", true);
        Logger.log("musicManager", getMusicOn + "registerVolumeChangeReceiver: 当前音量" + volume);
        // Prefs follow the current volume; at 0 soundEnabled is also cleared, so a later volume
        // rise restarts the home track in onVolumeChanged.
        if (volume > 0) {
            PrefsUtils.put("s_p_k_sound_on", true);
            PrefsUtils.put("s_p_k_system_volume_switch", true);
        } else {
            PrefsUtils.put("s_p_k_sound_on", false);
            PrefsUtils.put("s_p_k_system_volume_switch", false);
            soundEnabled = false;
        }
    }

    @Override
    public void onVolumeChanged(int volume) {
        final boolean getMusicOn = (Boolean) PrefsUtils.get("s_p_k_music_on", true);
        Logger.log("musicManager", getMusicOn + "onVolumeChanged: 当前音量" + volume);

        if (volume <= 0) {
            Logger.log("musicManager", "onVolumeChanged: 停止播放bgm");
            pauseMusic(ContextHolder.getContext(), currentResId);
            soundEnabled = false;
            PrefsUtils.put("s_p_k_sound_on", false);
            PrefsUtils.put("s_p_k_system_volume_switch", false);
        } else {
            if (volume > 0) {
                Logger.log("musicManager", "onVolumeChanged: 开始播放bgm");
                // The sound pref is set true before playMusic, whose check reads it. The home
                // track is restarted only when the music switch is on and sound had been muted,
                // and soundEnabled is set again afterwards so further rises do nothing.
                PrefsUtils.put("s_p_k_sound_on", true);
                PrefsUtils.put("s_p_k_system_volume_switch", true);
                if (getMusicOn && !soundEnabled) {
                    pauseMusic(ContextHolder.getContext(), currentResId);
                    playMusic(ContextHolder.getContext(), R.raw.bgm_home);
                    soundEnabled = true;
                }
            }
        }
    }

    /**
     * 注销音量变化监听
     */
    @Override
    public void unregisterVolumeReceiver() {
        if (volumeMonitor != null) {
            volumeMonitor.unregister();
        }
    }
}
