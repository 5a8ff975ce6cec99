package com.sdk.ad.base.listener;

import android.view.View;

import com.sdk.ad.base.interfaces.IAdRequestNative;

/**
 * State of a splash ad; T is what a load delivers (the ad view or a binder).
 */
public interface ISplashAdStateListener<T> {

    void onAdLoad(IAdRequestNative adRequest, T ad);

    void onError(IAdRequestNative adRequest, int code, String msg);

    void onAdShow(IAdRequestNative adRequest, View view);

    void onADClicked(IAdRequestNative adRequest);

    void onAdTimeOver(IAdRequestNative adRequest);

    void onAdSkip(IAdRequestNative adRequest);

    void onADDismissed(IAdRequestNative adRequest);
}
