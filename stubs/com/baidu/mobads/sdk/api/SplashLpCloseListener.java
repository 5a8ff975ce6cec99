package com.baidu.mobads.sdk.api;

/**
 * Stand-in for the Baidu mobads SDK's SplashLpCloseListener: a splash ad's events.
 */
public interface SplashLpCloseListener {
    void onADLoaded();

    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String reason);

    void onAdClick();

    void onLpClosed();
}
