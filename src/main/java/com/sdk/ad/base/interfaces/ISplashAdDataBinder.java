package com.sdk.ad.base.interfaces;

import android.view.View;

import com.sdk.ad.base.listener.ISplashAdStateListener;

/**
 * Attaches a loaded splash ad to the host's splash views: the ad, its click area and its skip
 * button; it also counts the splash's time.
 */
public interface ISplashAdDataBinder extends IAdDataBinder {

    void bindAction(View adView, View clickView, View skipView, ISplashAdStateListener<View> listener);

    long getTimeOver();

    void timeOver();

    View getAdView();
}
