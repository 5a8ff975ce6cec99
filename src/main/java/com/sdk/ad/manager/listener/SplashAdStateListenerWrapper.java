/*
 * Relays splash ad request and display callbacks to a delegate listener and drops them when the
 * delegate is null. A loaded splash view arrives as an Object through onAdLoad and is cast to View
 * before reaching the delegate through notifyAdLoad. notifyAdLoad is public, so it can also be
 * called directly with a View. Clicks pass through handleClick() in the ClickAwareListener base
 * first.
 */
package com.sdk.ad.manager.listener;

import android.view.View;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.listener.ISplashAdStateRequestListener;

import crazy_idiom_100.ClickAwareListener;

public class SplashAdStateListenerWrapper extends ClickAwareListener implements ISplashAdStateRequestListener {

    /**
     * Stays null if the constructor is given null, in which case every callback is ignored.
     */
    private ISplashAdStateRequestListener delegate = null;

    public SplashAdStateListenerWrapper(ISplashAdStateRequestListener listener) {
        delegate = listener;
    }

    @Override public void onAdLoad(IAdRequestNative adRequest, Object splashView) {
        // The cast throws ClassCastException for an object that is not a View; null passes through
        // the cast unchanged.
        notifyAdLoad(adRequest, (View) splashView);
    }

    @Override public void onAllFailed(IAdRequestNative adRequest, int code, String msg) {
        if (delegate != null) {
            delegate.onAllFailed(adRequest, code, msg);
        }
    }

    @Override public void onStartRequest(AdSourceConfigBase config) {
        if (delegate != null) {
            delegate.onStartRequest(config);
        }
    }

    @Override public void onError(IAdRequestNative adRequest, int code, String msg) {
        if (delegate != null) {
            delegate.onError(adRequest, code, msg);
        }
    }

    /**
     * Shared by onAdLoad and by outside callers that already hold a View.
     */
    public void notifyAdLoad(IAdRequestNative adRequest, View splashView) {
        if (delegate != null) {
            delegate.onAdLoad(adRequest, splashView);
        }
    }

    @Override public void onAdShow(IAdRequestNative adRequest, View v) {
        if (delegate != null) {
            delegate.onAdShow(adRequest, v);
        }
    }

    @Override public void onADClicked(IAdRequestNative adRequest) {
        // Records the click in the base class before notifying the delegate.
        handleClick();
        if (delegate != null) {
            delegate.onADClicked(adRequest);
        }
    }

    @Override public void onAdTimeOver(IAdRequestNative adRequest) {
        if (delegate != null) {
            delegate.onAdTimeOver(adRequest);
        }
    }

    @Override public void onAdSkip(IAdRequestNative adRequest) {
        if (delegate != null) {
            delegate.onAdSkip(adRequest);
        }
    }

    @Override public void onADDismissed(IAdRequestNative adRequest) {
        if (delegate != null) {
            delegate.onADDismissed(adRequest);
        }
    }

}
