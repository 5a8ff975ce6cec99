/*
 * ARouter provider contract for promotion popups. It offers an on/off switch, a screen-unlock
 * receiver, a prepare step, and a popup call whose type is one of the constants below.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IPromotePopupWindowService extends IProvider
{
    /**
     * Valid type values for popupPromoteWindow: text is 0, chip is 1, red packet is 2.
     */
    int PROMOTE_POPUP_WINDOW_TYPE_TEXT = 0;
    int PROMOTE_POPUP_WINDOW_TYPE_CHIP = 1;
    int PROMOTE_POPUP_WINDOW_TYPE_RED_PACKET = 2;

    void switchOnOff( boolean onOff );

    /**
     * 注册解锁屏幕广播
     */
    void registerUnlockScreenBroadcastReceiver();

    /**
     * 准备小卡片
     */
    void preparePopupPromoteWindow();

    /**
     * 弹小卡片
     *
     * @param type 小卡片类型
     */
    void popupPromoteWindow( int type );

}
