/*
 * Lets the host show a loaded reward video, ask whether it was shown, and attach state and
 * download listeners; supportDownloadListener reports whether the latter is supported.
 */
package com.sdk.ad.base.interfaces;

import android.app.Activity;
import android.os.Bundle;

import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;

/**
 * A loaded reward video ad.
 */
public interface IJumpAdNative {

    void showVideoAd(Activity activity, Bundle bundle);

    boolean hasShown();

    boolean supportDownloadListener();

    void setAdInteractionListener(IJumpAdStateListener listener);

    void setDownloadListener(IAdDownloadListener listener);
}
