/*
 * Wraps a loaded unified interstitial ad so a caller can show it in an Activity and have it
 * released automatically. show() displays the ad and registers this object as an application-wide
 * lifecycle callback. When that Activity is destroyed, destroy() frees the ad and unregisters the
 * callback.
 */
package com.sdk.ad.gdt.bean;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;

import crazy_idiom_100.ActivityHelper;

/**
 * 描述: 广点通模版插屏广告.
 *
 */
public class GDTTemplateInterstitialAdNative implements Application.ActivityLifecycleCallbacks, IInterstitialAdNative {

    /**
     * The Activity passed to show(). onActivityDestroyed() compares against it, and destroy()
     * clears it.
     */
    private Activity activity;


    private UnifiedInterstitialAD unifiedInterstitialAd;

    public GDTTemplateInterstitialAdNative(UnifiedInterstitialAD unifiedInterstitialAd) {
        this.unifiedInterstitialAd = unifiedInterstitialAd;
    }

    @Override
    public void show(Activity activity, Bundle params) {
        if (unifiedInterstitialAd != null) {
            // The ad is shown in the Activity returned by ActivityHelper.resolveActivity. The
            // original argument is the one stored for lifecycle matching.
            unifiedInterstitialAd.show(ActivityHelper.resolveActivity(activity));
            this.activity = activity;
            // 监听生命周期，在该 Activity 销毁时手动 destroy 广告
            this.activity.getApplication().registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void destroy() {
        unifiedInterstitialAd.destroy();
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(this);
            activity = null;
        }
    }


    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Callbacks arrive for every Activity in the application, so only the one stored by show()
        // triggers destroy().
        if (activity == this.activity) {
            destroy();
        }
    }
}
