package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.c;

/**
 * Same priority overload as the charge popup, plus a dismiss call.
 */
public interface IWifiPopupWindowService extends c
{
    void showWifiPopup();

    void showWifiPopup( String priority );

    void dismissWifiPopup();
}
