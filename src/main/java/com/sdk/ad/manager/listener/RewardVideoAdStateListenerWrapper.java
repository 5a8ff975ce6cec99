/*
 * Forwards reward video state callbacks to a delegate listener when one is set. Unlike the other
 * wrappers here, the delegate can be replaced after construction through setListener. Only
 * onAdClick calls handleClick() from the ClickAwareListener base before forwarding.
 */
package com.sdk.ad.manager.listener;

import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.listener.IJumpAdStateListener;

import crazy_idiom_100.ClickAwareListener;

public class RewardVideoAdStateListenerWrapper extends ClickAwareListener
        implements IJumpAdStateListener {

    /**
     * Not final: setListener may swap or clear it at any time, so each callback reads it at the
     * moment it fires.
     */
    private IJumpAdStateListener delegate;

    public RewardVideoAdStateListenerWrapper(IJumpAdStateListener listener) {
        delegate = listener;
    }

    /**
     * Callbacks arriving after this call go to the new listener; passing null makes every callback
     * a no-op.
     */
    public void setListener(IJumpAdStateListener listener) {
        delegate = listener;
    }

    @Override public void onError(IAdRequestNative adRequest, int code, String msg) {
        if (delegate != null) {
            delegate.onError(adRequest, code, msg);
        }
    }

    @Override public void onRewardVideoAdLoad(IAdRequestNative adRequest) {
        if (delegate != null) {
            delegate.onRewardVideoAdLoad(adRequest);
        }
    }

    @Override public void onAdShow(IAdRequestNative adRequest) {
        if (delegate != null) {
            delegate.onAdShow(adRequest);
        }
    }

    @Override public void onAdClose(IAdRequestNative adRequest) {
        if (delegate != null) {
            delegate.onAdClose(adRequest);
        }
    }

    @Override public void onVideoComplete(IAdRequestNative adRequest) {
        if (delegate != null) {
            delegate.onVideoComplete(adRequest);
        }
    }

    @Override public void onSkippedVideo(IAdRequestNative adRequest) {
        if (delegate != null) {
            delegate.onSkippedVideo(adRequest);
        }
    }

    @Override public void onAdClick(IAdRequestNative adRequest) {
        // The click is recorded in the base class before the delegate is told, whether or not a
        // delegate exists.
        handleClick();
        if (delegate != null) {
            delegate.onAdClick(adRequest);
        }
    }

    @Override public void onReward(IAdRequestNative adRequest, boolean verity) {
        if (delegate != null) {
            delegate.onReward(adRequest, verity);
        }
    }

}
