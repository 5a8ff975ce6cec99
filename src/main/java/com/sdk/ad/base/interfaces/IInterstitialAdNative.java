/*
 * Shows a loaded interstitial on an activity; destroy releases it.
 */
package com.sdk.ad.base.interfaces;

import android.app.Activity;
import android.os.Bundle;

/**
 * A loaded interstitial ad.
 */
public interface IInterstitialAdNative {

    void show(Activity activity, Bundle bundle);

    void destroy();
}
