/*
 * Process-wide speech facade that itself implements the engine contract. init first tries the
 * system engine and falls back to iFlytek if that is not ready, and listeners registered during
 * startup are notified once. speak routes completions through ForwardingListener, which tells the
 * caller and then, unless stopped, posts message 1 to replay the last text after 2 seconds. stop
 * clears the caller's listener, sets stopped and cancels any pending replay. speak and stop return
 * at once when PluginConfig reports another package.
 */
package com.elvotro.crazyidiom.tts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;

import com.qihoo.utils.Logger;

import drabetia.PluginConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * desc: 语音合成管理器
 */
public class TTSManager implements TTSEngine {

    private static volatile TTSManager instance;
    private TextToSpeech.OnUtteranceCompletedListener forwardingListener;

    public static TTSManager getInstance() {
        if (instance == null) {
            synchronized (TTSManager.class) {
                if (instance == null) {
                    instance = new TTSManager();
                }
            }
        }
        return instance;
    }

    private TTSEngine engine;
    private String lastText;

    /**
     * Callers waiting for the engine; duplicates are skipped, and the list is emptied after each
     * notification.
     */
    private List<TextToSpeech.OnInitListener> pendingInitListeners = new ArrayList<>();

    private boolean stopped;

    private TextToSpeech.OnUtteranceCompletedListener completionListener;
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                speak(lastText, completionListener);
            }
        }
    };

    private TTSManager() {
        forwardingListener = new ForwardingListener();
    }

    @Override
    public void init(final Context context, final TextToSpeech.OnInitListener initListener) {
        if (initListener != null && !pendingInitListeners.contains(initListener)) {
            pendingInitListeners.add(initListener);
        }
        // If an engine already exists and is ready, everyone waiting is notified with SUCCESS at
        // once. If it is still starting, the new listener waits for that start to finish.
        if (engine != null) {
            if (engine.isReady()) {
                notifyInit(TextToSpeech.SUCCESS);
            }
            return;
        }
        engine = new SystemTTSEngine();
        engine.init(context, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                // The status forwarded here is the engine's state value, 2 on success.
                if (engine.isReady()) {
                    notifyInit(status);
                } else {
                    // Replacing the field means isReady stays false while iFlytek starts.
                    engine = new IflytekTTSEngine();
                    engine.init(context, new TextToSpeech.OnInitListener() {
                        @Override
                        public void onInit(int status) {
                            notifyInit(status);
                            if (!engine.isReady()) {
                                // Clearing the engine lets a later init try again from the system
                                // engine.
                                engine = null;
                            }
                        }
                    });
                }
            }
        });
    }

    private void notifyInit(int status) {
        for (TextToSpeech.OnInitListener listener : pendingInitListeners) {
            if (listener != null) {
                listener.onInit(status);
            }
        }
        pendingInitListeners.clear();
    }

    @Override
    public boolean isReady() {
        if (engine == null) {
            return false;
        }
        return engine.isReady();
    }

    @Override
    public void speak(String text, TextToSpeech.OnUtteranceCompletedListener listener) {
        if (PluginConfig.isNotCrazyIdiomPackage()) {
            if (Logger.isDebugEnabled()) {
                Logger.d("TTSHelper", "playText return");
            }
            return;
        }
        // Empty text or no engine is a no-op, and lastText keeps its previous value.
        if (engine == null || TextUtils.isEmpty(text)) {
            return;
        }
        lastText = text;
        completionListener = listener;
        stopped = false;
        // Cancels a replay already scheduled, so the new text is not spoken a second time by that
        // earlier timer.
        handler.removeMessages(1);
        engine.speak(text, forwardingListener);
    }


    @Override
    public void stop() {
        if (PluginConfig.isNotCrazyIdiomPackage()) {
            if (Logger.isDebugEnabled()) {
                Logger.d("TTSHelper", "stopSpeak return");
            }
            return;
        }
        if (engine == null) {
            return;
        }
        // Dropping the listener means a completion caused by engine.stop() reaches no caller.
        if (completionListener != null) {
            completionListener = null;
        }
        stopped = true;
        engine.stop();
        // Removes any queued message 1 so no replay fires after stop.
        handler.removeCallbacksAndMessages(null);
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * 转发播放完成回调，未停止时 2s 后重新播放上一段文本
     */
    class ForwardingListener implements TextToSpeech.OnUtteranceCompletedListener {
        @Override
        public void onUtteranceCompleted(String utteranceId) {
            if (completionListener != null) {
                completionListener.onUtteranceCompleted(utteranceId);
            }
            // For example, after speak("abc") completes, the caller is notified and 2000 ms later
            // speak runs again with "abc" and the same listener. This repeats until stop or a new
            // speak.
            if (!stopped) {
                handler.removeMessages(1);
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        }
    }
}
