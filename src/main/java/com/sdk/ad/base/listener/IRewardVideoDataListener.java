package com.sdk.ad.base.listener;

import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;

/**
 * Result of a reward video request: the loaded ad (then cached), or an error.
 */
public interface IRewardVideoDataListener {

    void onError(IAdRequestNative adRequest, int code, String msg);

    void onRewardVideoAdLoad(IAdRequestNative adRequest, IJumpAdNative ad);

    void onRewardVideoCached(IAdRequestNative adRequest, IJumpAdNative ad);
}
