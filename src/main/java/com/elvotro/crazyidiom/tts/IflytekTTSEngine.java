/*
 * Speech engine built on the iFlytek SDK, with a two-step asynchronous start: TtsSdkInstaller
 * installs the SDK, and its completion creates the speech utility and then the synthesizer. The
 * state field makes init run at most once per instance and records success (2) or failure (-3).
 * The caller's init listener receives that state value rather than the SDK's error code. speak and
 * stop do nothing while no synthesizer exists.
 */
package com.elvotro.crazyidiom.tts;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;

import drabetia.TtsSdkInstaller;

/**
 * desc: 科大讯飞文本转语音
 */
public class IflytekTTSEngine implements TTSEngine
{

    // 0 未初始化，1 初始化中，2 可用，-3 初始化失败
    private int state = 0;
    /**
     * Set to null again when initialisation fails, which turns speak and stop into no-ops.
     */
    private SpeechSynthesizer synthesizer;

    @Override
    public void init(final Context context, final TextToSpeech.OnInitListener initListener) {
        // Any call after the first returns without invoking the listener, even after a failure, so
        // a failed instance cannot be retried.
        if (state != 0) {
            return;
        }
        state = 1;
        TtsSdkInstaller.install(context, new TtsSdkInstaller.InstallCallback() {
            @Override
            public void onComplete() {
                // 设置你申请的应用appid
                StringBuffer param = new StringBuffer();
                param.append("appid=YOUR_IFLYTEK_APP_ID");
                SpeechUtility.createUtility(context, param.toString());
                synthesizer = SpeechSynthesizer.createSynthesizer(context, new InitListener() {
                    @Override
                    public void onInit(int code) {
                        if (code != ErrorCode.SUCCESS) {
                            state = -3;
                            // On a failed init the synthesizer is destroyed and dropped, so a
                            // failed engine holds no SDK object.
                            synthesizer.destroy();
                            synthesizer = null;
                        } else {
                            state = 2;
                        }
                        if (initListener != null) {
                            // Reports 2 or -3, which TTSManager forwards unchanged as the status.
                            initListener.onInit(state);
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean isReady() {
        return state == 2;
    }

    @Override
    public void speak(String text, final TextToSpeech.OnUtteranceCompletedListener listener) {
        // Only the synthesizer is checked, not state.
        if (synthesizer == null) {
            return;
        }

        synthesizer.startSpeaking(text, new SynthesizerListener() {
            @Override
            public void onSpeakBegin() {
            }

            @Override
            public void onSpeakPaused() {

            }

            @Override
            public void onSpeakResumed() {
            }

            @Override
            public void onSpeakProgress(int i, int i1, int i2) {
            }

            @Override
            public void onCompleted(SpeechError speechError) {
                // Called with an empty utterance id whether or not speechError is set, so errors
                // also count as completion.
                if (listener != null) {
                    listener.onUtteranceCompleted("");
                }
            }

            @Override
            public void onEvent(int i, int i1, int i2, Bundle bundle) {
            }

            @Override
            public void onBufferProgress(int i, int i1, int i2, String s) {
            }
        });
    }

    @Override
    public void stop() {
        if (synthesizer == null) {
            return;
        }

        synthesizer.stopSpeaking();
    }
}
