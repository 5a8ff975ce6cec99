/*
 * Routes the speech service interface to the shared TTSManager. init passes no listener, so
 * callers get no readiness signal, and a speak made before an engine is ready is dropped rather
 * than queued.
 */
package com.elvotro.crazyidiom.tts;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import com.qihoo360.crazyidiom.common.interfaces.ITTSService;

/**
 * A thin wrapper over the TTSManager singleton; the provider's init sets up its engine.
 */
public class TTSServiceImpl implements ITTSService {
    @Override
    public void speak(String text, TextToSpeech.OnUtteranceCompletedListener listener) {
        TTSManager.getInstance().speak(text, listener);
    }

    @Override
    public void stop() {
        TTSManager.getInstance().stop();
    }

    @Override
    public boolean isStopped() {
        return TTSManager.getInstance().isStopped();
    }

    @Override
    public void init(Context context) {
        TTSManager.getInstance().init(context, null);
    }
}
