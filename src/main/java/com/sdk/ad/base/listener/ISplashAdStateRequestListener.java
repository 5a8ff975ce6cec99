package com.sdk.ad.base.listener;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;

/**
 * A splash listener that also hears each source's request and the failure of all sources.
 */
public interface ISplashAdStateRequestListener extends ISplashAdStateListener<Object> {

    void onAllFailed(IAdRequestNative adRequest, int code, String msg);

    void onStartRequest(AdSourceConfigBase config);
}
