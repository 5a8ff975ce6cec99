/*
 * ARouter provider contract for text-to-speech: speak text with an Android completion listener,
 * stop, and report whether it is stopped.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import android.speech.tts.TextToSpeech;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ITTSService extends IProvider
{
    boolean isStopped();

    void speak( String content, TextToSpeech.OnUtteranceCompletedListener onUtteranceCompletedListener );

    void stop();


}
