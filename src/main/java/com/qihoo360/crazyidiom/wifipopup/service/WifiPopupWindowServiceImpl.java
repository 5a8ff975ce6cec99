/*
 * Implements the popup service by forwarding start and stop requests to PopupHelper, while init
 * does nothing. setConfigUrl writes PopupHelper's static configUrl, so the value is shared by
 * every instance.
 */
package com.qihoo360.crazyidiom.wifipopup.service;

import android.content.Context;

import com.qihoo360.crazyidiom.common.interfaces.IWifiPopupWindowService;

import crazy_idiom_10508.PopupHelper;

public class WifiPopupWindowServiceImpl implements IWifiPopupWindowService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void showWifiPopup() {
        PopupHelper.start();
    }

    @Override
    public void dismissWifiPopup() {
        PopupHelper.stop();
    }

    /**
     * The server's switch: "1" starts the popup, anything else stops it.
     */
    @Override
    public void showWifiPopup(String popSwitch) {
        // Calling equals on the literal means a null switch does not throw and falls through to
        // stop.
        if ("1".equals(popSwitch)) {
            PopupHelper.start();
        } else {
            PopupHelper.stop();
        }
    }

    public void setConfigUrl(String url) {
        PopupHelper.configUrl = url;
    }

}
