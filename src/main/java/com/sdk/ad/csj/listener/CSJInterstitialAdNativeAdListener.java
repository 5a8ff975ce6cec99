/*
 * Hands the first self-rendered CSJ ad to the load listener right away, with nothing rendered yet.
 * Each show builds a fresh vertical layout and dialog on the given activity and registers it with
 * the SDK. Destroy dismisses whichever dialog the latest show made.
 */
package com.sdk.ad.csj.listener;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.listener.IInterstitialAdDataInnerListener;
import com.sdk.ad.csj.config.CSJAdSourceConfig;

import java.util.Collections;
import java.util.List;

/**
 * CSJ self-rendered interstitial: the first ad is handed over as an IInterstitialAdNative that
 * shows the ad's title and text in a dialog, closed by its close text.
 */
public class CSJInterstitialAdNativeAdListener extends CSJBaseAdListener implements TTAdNative.NativeAdListener {
    private final IInterstitialAdDataInnerListener listener;

    public CSJInterstitialAdNativeAdListener(IInterstitialAdDataInnerListener listener, CSJAdSourceConfig config) {
        super(config, listener == null ? null : listener::onError);
        this.listener = listener;
    }

    @Override
    public void onNativeAdLoad(List<TTNativeAd> ads) {
        // With no listener there is no one to report to, so the empty check is skipped as well.
        if (listener == null || noAd(ads)) {
            return;
        }
        final TTNativeAd ad = ads.get(0);
        listener.onAdLoaded(this, new IInterstitialAdNative() {
            // Holds the dialog of the most recent show; it stays null until the first show.
            private Dialog dialog;

            @Override
            public void show(Activity activity, Bundle bundle) {
                LinearLayout layout = new LinearLayout(activity);
                layout.setOrientation(LinearLayout.VERTICAL);
                TextView title = new TextView(activity);
                title.setText(ad.getTitle());
                TextView desc = new TextView(activity);
                desc.setText(ad.getDescription());
                TextView close = new TextView(activity);
                close.setText("关闭");
                layout.addView(title);
                layout.addView(desc);
                layout.addView(close);
                dialog = new Dialog(activity);
                dialog.setContentView(layout);
                // The whole layout is the ad area, the title its click view, the description its
                // creative view and the close text its dismiss view. No interaction listener is
                // passed, so show and clicks are reported to no one here.
                ad.registerViewForInteraction(layout, Collections.<View>singletonList(title), Collections.<View>singletonList(desc), close, null);
                // Set after the SDK's own handler on the close view, which it would replace.
                close.setOnClickListener(v -> dialog.dismiss());
                dialog.show();
            }

            @Override
            public void destroy() {
                // Before any show there is no dialog, and destroy does nothing.
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }
}
