/*
 * Contract shared by the system engine, the iFlytek engine and TTSManager: init runs
 * asynchronously, isReady reports success, and speak and stop then act.
 */
package com.elvotro.crazyidiom.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;

/**
 * desc: api 21 以下需要单独实现语音合成引擎
 */
public interface TTSEngine {

    /**
     * 初始化语音合成引擎
     */
    void init(Context context, TextToSpeech.OnInitListener initListener);

    boolean isReady();

    void speak(String text, TextToSpeech.OnUtteranceCompletedListener listener);

    void stop();

}
