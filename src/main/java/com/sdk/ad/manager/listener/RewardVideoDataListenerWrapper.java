/*
 * Passes reward video data callbacks (error, loaded and cached) to a delegate listener, handing
 * the IJumpAdNative through unchanged. When the delegate is null, each callback is dropped.
 */
package com.sdk.ad.manager.listener;

import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;
import com.sdk.ad.base.listener.IRewardVideoDataListener;

import crazy_idiom_100.ClickAwareListener;

public class RewardVideoDataListenerWrapper extends ClickAwareListener
        implements IRewardVideoDataListener {

    /**
     * Set once by the constructor and may be null.
     */
    private IRewardVideoDataListener delegate;

    public RewardVideoDataListenerWrapper(IRewardVideoDataListener listener) {
        delegate = listener;
    }

    @Override public void onError(IAdRequestNative adRequest, int code, String msg) {
        if (delegate != null) {
            delegate.onError(adRequest, code, msg);
        }
    }

    @Override public void onRewardVideoAdLoad(IAdRequestNative adRequest,
                                              IJumpAdNative rewardVideoNative) {
        if (delegate != null) {
            delegate.onRewardVideoAdLoad(adRequest, rewardVideoNative);
        }
    }

    /**
     * Kept separate from onRewardVideoAdLoad; the IJumpAdNative it receives goes straight to the
     * delegate.
     */
    @Override public void onRewardVideoCached(IAdRequestNative adRequest,
                                              IJumpAdNative rewardVideoNative) {
        if (delegate != null) {
            delegate.onRewardVideoCached(adRequest, rewardVideoNative);
        }
    }

}
