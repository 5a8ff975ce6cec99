package com.sdk.ad.base.listener;

import android.view.View;

import com.sdk.ad.base.interfaces.IAdRequestNative;

import java.util.List;

/**
 * Result of a template ad load: the ad views, or an error.
 */
public interface AdViewListener {

    void onLoadedView(IAdRequestNative adRequest, List<View> views);

    void onError(IAdRequestNative adRequest, int code, String msg);
}
