/*
 * Speech engine on the platform TextToSpeech. On API 21 and above it creates the engine with the
 * application context, then sets the Chinese locale, pitch and rate 1.0 and music audio
 * attributes. If language data is missing or unsupported, it shuts the engine down. Below API 21
 * it reports -2 at once. The state field allows a single init, and speak and stop act only when
 * state is 2.
 */
package com.elvotro.crazyidiom.tts;

import android.content.Context;
import android.media.AudioAttributes;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import java.util.Locale;

/**
 * desc: 语音合成引擎（系统）
 */
public class SystemTTSEngine implements TTSEngine {

    private TextToSpeech engine;
    // 0 未初始化，1 初始化中，2 可用，负数为失败
    private int state = 0;

    /**
     * 初始化语音合成引擎
     */
    @Override
    public void init(final Context context, final TextToSpeech.OnInitListener initListener) {
        if (state != 0) {
            return;
        }
        state = 1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The application context keeps the engine from holding on to an activity passed by
            // the caller.
            engine = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int statusTTS) {
                    // If the platform status is not SUCCESS, state stays 1, so the listener gets 1
                    // and isReady stays false.
                    if (statusTTS == TextToSpeech.SUCCESS) {
                        int result = engine.setLanguage(Locale.CHINA);
                        engine.setPitch(1.0f);//音调
                        engine.setSpeechRate(1.0f);//设置语速
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            engine.setAudioAttributes(new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
                        }
                        if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                            state = -1;
                            // Shuts down and drops the engine so it holds no platform resources
                            // after a language failure.
                            engine.shutdown();
                            engine = null;
                        } else {
                            state = 2;
                        }
                    }
                    if (initListener != null) {
                        // Passes the state value (2, -1 or 1), not the platform status.
                        initListener.onInit(state);
                    }
                }
            });
        } else {
            state = -2;
            if (initListener != null) {
                initListener.onInit(state);
            }
        }
    }

    @Override
    public boolean isReady() {
        return state == 2;
    }

    @Override
    public void speak(String text, TextToSpeech.OnUtteranceCompletedListener listener) {
        //检测tts引擎状态
        if (!isReady()) {
            return;
        }
        if (engine != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Setting the listener replaces any earlier one, so only the latest caller hears
            // completions.
            engine.setOnUtteranceCompletedListener(listener);
            // QUEUE_ADD appends to anything still playing, and the current time in milliseconds
            // serves as the utterance id.
            engine.speak(text, TextToSpeech.QUEUE_ADD, null, String.valueOf(System.currentTimeMillis()));
        }
    }


    @Override
    public void stop() {
        //检测tts引擎状态
        if (!isReady()) {
            return;
        }
        if (engine != null) {
            engine.stop();
        }
    }
}
