/*
 * ARouter provider contract for a Wi-Fi popup, shown with or without a priority string and
 * dismissed separately.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IWifiPopupWindowService extends IProvider
{
    void showWifiPopup();

    void showWifiPopup( String priority );

    void dismissWifiPopup();
}
