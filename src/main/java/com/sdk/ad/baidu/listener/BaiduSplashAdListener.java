/*
 * Bridges splash ad callbacks to an ISplashAdStateListener, passing this listener as the request
 * each time. Each callback copies the state listener into a local variable and returns quietly
 * when it is null. The load and show callbacks also pass along the ad container given at
 * construction.
 */
package com.sdk.ad.baidu.listener;

import android.view.ViewGroup;

import com.baidu.mobads.sdk.api.SplashLpCloseListener;
import com.sdk.ad.baidu.config.BaiduAdSourceConfig;
import com.sdk.ad.base.listener.ISplashAdStateListener;

public class BaiduSplashAdListener extends BaiduBaseAdListener implements SplashLpCloseListener {

    private ISplashAdStateListener<Object> stateListener;
    private ViewGroup adContainer;

    public BaiduSplashAdListener(ISplashAdStateListener<Object> stateListener, BaiduAdSourceConfig config, ViewGroup adContainer) {
        super(config);
        this.stateListener = stateListener;
        this.adContainer = adContainer;
    }

    @Override
    public void onAdPresent() {
        ISplashAdStateListener<Object> stateListener = this.stateListener;
        if (stateListener == null) {
            return;
        }
        stateListener.onAdShow(this, this.adContainer);
    }

    @Override
    public void onAdDismissed() {
        ISplashAdStateListener<Object> stateListener = this.stateListener;
        if (stateListener == null) {
            return;
        }
        stateListener.onADDismissed(this);
    }

    @Override
    public void onADLoaded() {
        ISplashAdStateListener<Object> stateListener = this.stateListener;
        if (stateListener == null) {
            return;
        }
        stateListener.onAdLoad(this, this.adContainer);
    }

    @Override
    public void onAdFailed(String str) {
        ISplashAdStateListener<Object> stateListener = this.stateListener;
        if (stateListener == null) {
            return;
        }
        // Every splash failure reports code -1 with the SDK's message.
        stateListener.onError(this, -1, str);
    }

    @Override
    public void onAdClick() {
        ISplashAdStateListener<Object> stateListener = this.stateListener;
        if (stateListener == null) {
            return;
        }
        stateListener.onADClicked(this);
    }

    @Override // com.baidu.mobads.sdk.api.SplashLpCloseListener
    public void onLpClosed() {
        ISplashAdStateListener<Object> stateListener = this.stateListener;
        if (stateListener == null) {
            return;
        }
        // Closing the landing page is reported to the state listener as the ad's time running out.
        stateListener.onAdTimeOver(this);
    }
}
