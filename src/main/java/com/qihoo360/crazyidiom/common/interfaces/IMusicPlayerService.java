package com.qihoo360.crazyidiom.common.interfaces;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IMusicPlayerService extends IProvider
{
    void start( Context context );

    /**
     * playMusic and playEffect both take a context plus a resource id.
     */
    void playMusic( Context context, int resId );

    void pause();

    void playEffect( Context context, int resId );

    void release();

    int getPosition();

}
