/*
 * Provider service contract: play a sound resource after a delay, then release.
 */
package com.qihoo360.crazyidiom.common.interfaces;

public interface ISoundEffectService extends com.alibaba.android.arouter.facade.template.IProvider {

    void playEffect(int resId, long delay);

    void release();
}
