/*
 * Plays short sound effects through one SoundPool. init2 must run first: it takes the context from
 * ContextHolder and fills the static soundMap from event keys to raw ids, and getInstance throws
 * until it has. playDelayed checks two preferences and then posts to the main looper. There,
 * loadSound either replays a sample that is already loaded or starts a load, and the load-complete
 * listener plays the latest loaded sample. streamId and loadedSoundId hold the last stream and
 * sample, and release acts on them.
 */
package drabetia;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.PrefsUtils;

import java.util.HashMap;

/**
 * Maps event keys to raw sound ids. The first play of a file loads it and starts it from the
 * load-complete callback; later plays reuse the loaded sample.
 */
public class SoundEffectPlayer {

    /**
     * Maps event key to raw resource id; key 11 and keys above 18 have no entry.
     */
    private static final HashMap<Integer, Integer> soundMap = new HashMap<>();

    @SuppressLint("StaticFieldLeak")
    private static Context context;

    private static volatile boolean initialized;

    @SuppressLint("StaticFieldLeak")
    private static volatile SoundEffectPlayer instance;

    private int loadedSoundId;

    /**
     * Maps raw resource id to SoundPool sample id, so each file is decoded once and replayed from
     * memory afterwards.
     */
    private final HashMap<Integer, Integer> loadedSamples = new HashMap<>();

    private int streamId;

    private final SoundPool soundPool;

    /**
     * initialized is set only after every key is put, so getInstance keeps failing until the map
     * is complete; later calls do nothing.
     */
    public static void init2() {
        if (!initialized) {
            context = ContextHolder.getContext();
            soundMap.put(0,     ResourceIds.Raw.sound_effect_level_clear);
            soundMap.put(1,     ResourceIds.Raw.sound_effect_level_failed);
            soundMap.put(2,     ResourceIds.Raw.sound_effect_click_word);
            soundMap.put(3,     ResourceIds.Raw.sound_effect_idiom_correct);
            soundMap.put(4,     ResourceIds.Raw.sound_effect_word_correct);
            soundMap.put(6,     ResourceIds.Raw.sound_effect_delete_checked);
            soundMap.put(7,     ResourceIds.Raw.sound_effect_enter_game);
            soundMap.put(8,     ResourceIds.Raw.sound_effect_enter_page);
            soundMap.put(5,     ResourceIds.Raw.sound_effect_word_error);
            soundMap.put(9,     ResourceIds.Raw.sound_effect_coninuous_clearance_five_times);
            soundMap.put(10,    ResourceIds.Raw.sound_effect_network_error);
            soundMap.put(15,    ResourceIds.Raw.sound_effect_answer_correct);
            soundMap.put(16,    ResourceIds.Raw.sound_effect_answer_incorrect);
            soundMap.put(12,    ResourceIds.Raw.sound_effect_receive_redpackage);
            soundMap.put(13,    ResourceIds.Raw.sound_effect_receive_gold_coins);
            soundMap.put(14,    ResourceIds.Raw.sound_effect_receive_strengh);
            soundMap.put(17,    ResourceIds.Raw.sound_effect_message_tips);
            soundMap.put(18,    ResourceIds.Raw.sound_effect_open_box);
            initialized = true;
        }
    }

    public static SoundEffectPlayer getInstance() {
        if (!initialized && !initialized) {
            throw new RuntimeException("SoundEffectPlayer::Init::Invoke init(context, resIds) first!");
        }
        if (instance == null) {
            synchronized (SoundEffectPlayer.class) {
                if (instance == null) {
                    instance = new SoundEffectPlayer();
                }
            }
        }
        return instance;
    }

    public void playDelayed(final int what, final long delayMillis) {
        // Both preferences default to true, so sound plays unless one of them was stored as false.
        final boolean isSoundOn = (boolean) PrefsUtils.get("s_p_k_sound_on", true);
        final boolean isSystemVolumeOn = (boolean) PrefsUtils.get("s_p_k_system_volume_switch", true);
        if (isSoundOn && isSystemVolumeOn) {
            // what must be a key registered by init2; an unmapped key such as 11 makes this
            // unboxing throw NullPointerException. Posting to the main looper runs loadSound, and
            // the loadedSamples map it uses, on the main thread even when playDelayed is called
            // elsewhere.
            final int resId = soundMap.get(what);
            new Handler(Looper.getMainLooper()).postDelayed(() -> loadSound(resId), delayMillis);
        }
    }

    private void loadSound(final int resId) {
        final Integer cached = loadedSamples.get(resId);
        if (cached != null) {
            // A cached sample plays at full volume on both channels, with priority 0, no loop and
            // normal rate.
            streamId = soundPool.play(cached, 1f, 1f, 0, 0, 1);
            return;
        }
        // SoundPool.load returns a sample id at once but decodes asynchronously, so playback waits
        // for onLoadComplete.
        loadedSoundId = soundPool.load(context, resId, 1);
        loadedSamples.put(resId, loadedSoundId);
    }

    @SuppressLint("NewApi")
    private SoundEffectPlayer() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final AudioAttributes audioAttributes =
                    new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build();
            // Up to 16 streams play at once; SoundPool.Builder needs API 21, hence the older
            // constructor in the else branch.
            soundPool = new SoundPool.Builder()
                    .setMaxStreams(16)
                    .setAudioAttributes(audioAttributes)
                    .build();
        } else {
            soundPool = new SoundPool(16, AudioManager.STREAM_MUSIC, 0);
        }
        soundPool.setOnLoadCompleteListener((SoundPool soundPool, int sourceId, int status) -> onLoadComplete(soundPool, sourceId, status));
    }

    private void onLoadComplete(SoundPool soundPool, int sourceId, int status) {
        // Plays loadedSoundId, the id stored by the latest loadSound, rather than sourceId, and
        // status is not checked.
        streamId = this.soundPool.play(loadedSoundId, 1f, 1f, 0, 0, 1);
    }

    public void release() {
        // Acts only on the last stream and the last loaded sample; removing that sample id from
        // loadedSamples makes the next play of its file load it again.
        soundPool.stop(streamId);
        soundPool.unload(loadedSoundId);
        loadedSamples.values().remove(loadedSoundId);
    }
}
