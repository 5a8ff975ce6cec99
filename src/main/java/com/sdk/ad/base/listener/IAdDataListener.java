package com.sdk.ad.base.listener;

import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.IAdRequestNative;

import java.util.List;

/**
 * Result of a self-rendered ad load: one binder per ad, or an error.
 */
public interface IAdDataListener {

    void onError(IAdRequestNative adRequest, int code, String msg);

    void onAdLoad(IAdRequestNative adRequest, List<IAdDataBinder> binders);
}
