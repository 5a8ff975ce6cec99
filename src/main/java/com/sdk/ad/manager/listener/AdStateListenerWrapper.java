/*
 * Forwards each ad state callback to an optional delegate listener and does nothing else when that
 * delegate is null. The click and creative-click callbacks first call handleClick() from the
 * ClickAwareListener base, so the base class sees the click even with no delegate. onError also
 * writes a debug log of the request's provider, scene and code id when debug mode is on. The
 * delegate is set once, in the constructor.
 */
package com.sdk.ad.manager.listener;

import android.view.View;

import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.listener.IAdStateListener;

import crazy_idiom_100.AdLog;
import crazy_idiom_100.ClickAwareListener;
import com.qihoo.utils.DebugConfig;

public class AdStateListenerWrapper extends ClickAwareListener implements IAdStateListener {

    /**
     * Receives every forwarded callback; it may be null, so each method checks it before calling.
     */
    private IAdStateListener delegate;

    public AdStateListenerWrapper(IAdStateListener listener) {
        delegate = listener;
    }

    @Override public void onError(IAdRequestNative adRequest, int code, String msg) {
        if (DebugConfig.isDebug()) {
            // A null request still logs, with empty strings in place of provider, scene and
            // codeId.
            AdLog.d("[AdStateListenerWrapper|onError]error, code:" + code + ",msg:" + msg
                + ", provider:" + (adRequest == null ? "" : adRequest.getAdProvider())
                + ", scene:" + (adRequest == null ? "" : adRequest.getSceneId())
                + ",codeId:" + (adRequest == null ? "" : adRequest.getCodeId()));
        }
        if (delegate != null) {
            delegate.onError(adRequest, code, msg);
        }
    }

    @Override public void onAdShow(IAdRequestNative adRequest, View adView) {
        if (delegate != null) {
            delegate.onAdShow(adRequest, adView);
        }
    }

    @Override public void onADClicked(IAdRequestNative adRequest, View adView) {
        // The click is recorded before forwarding, so it happens even when the delegate is null.
        handleClick();
        if (delegate != null) {
            delegate.onADClicked(adRequest, adView);
        }
    }

    @Override
    public void onAdCreativeClick(IAdRequestNative adRequest, View clickView) {
        // Treated as a click in the same way as onADClicked.
        handleClick();
        if (delegate != null) {
            delegate.onAdCreativeClick(adRequest, clickView);
        }
    }

    @Override public void onDislikeItemSelected(IAdRequestNative adRequest, int position, String value) {
        if (delegate != null) {
            delegate.onDislikeItemSelected(adRequest, position, value);
        }
    }

    @Override public void onAdClosed(IAdRequestNative adRequest, View adView) {
        if (delegate != null) {
            delegate.onAdClosed(adRequest, adView);
        }
    }

    @Override public void onDetailShow(IAdRequestNative adRequest, View v) {
        if (delegate != null) {
            delegate.onDetailShow(adRequest, v);
        }
    }

    @Override public void onDetailClick(IAdRequestNative adRequest, View v) {
        if (delegate != null) {
            delegate.onDetailClick(adRequest, v);
        }
    }

    @Override public void onIconClick(IAdRequestNative adRequest, View v) {
        if (delegate != null) {
            delegate.onIconClick(adRequest, v);
        }
    }

}
