package com.qihoo360.crazyidiom.wifipopup.service;

import android.content.Context;

import com.qihoo360.crazyidiom.common.interfaces.IWifiPopupWindowService;

import crazy_idiom_10508.PopupHelper;

/**
 * A thin wrapper over PopupHelper.
 */
public class WifiPopupWindowServiceImpl implements IWifiPopupWindowService {
    @Override
    public void init(Context context) {

    }

    @Override
    public void start() {
        PopupHelper.start();
    }

    @Override
    public void stop() {
        PopupHelper.stop();
    }

    @Override
    public void setConfigUrl(String url) {
        // Stored in a static field, so it applies to every instance.
        PopupHelper.configUrl = url;
    }

}
