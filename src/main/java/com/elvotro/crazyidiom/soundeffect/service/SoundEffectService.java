/*
 * Adapts the sound-effect service interface to the SoundEffectPlayer singleton: init calls its
 * static init2, while playEffect and release go through getInstance(), and playEffect passes the
 * effect id and delay unchanged to playDelayed.
 */
package com.elvotro.crazyidiom.soundeffect.service;

import android.content.Context;

import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;

import drabetia.SoundEffectPlayer;

/**
 * desc: 播放音效
 */
public class SoundEffectService implements ISoundEffectService {
    @Override
    public void init(Context context) {
        SoundEffectPlayer.init2();
    }

    /**
     * @param effectId 音效 ID
     * @param delay    需要延迟的时间
     */
    @Override
    public void playEffect(int effectId, long delay) {
        SoundEffectPlayer.getInstance().playDelayed(effectId, delay);
    }

    @Override
    public void release() {
        SoundEffectPlayer.getInstance().release();
    }
}
