/*
 * ARouter provider contract for music playback. It plays, pauses and stops by resource id with a
 * context, reports the current resource id, and registers or unregisters a volume receiver.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IMusicPlayerService extends IProvider
{
    void playMusic( Context context, int resId );

    void stopMusic( Context context );

    void pauseMusic( Context context, int resId );

    int getCurrentResId();

    void registerVolumeReceiver();

    void unregisterVolumeReceiver();

}
