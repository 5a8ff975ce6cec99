/*
 * Renders every ad of a CSJ template load and joins the results. Each ad's render callback counts
 * as one answer in a counter shared by all the ads' interaction listeners. The last answer decides
 * between handing all rendered views to the view listener and reporting -4. Show and click of any
 * ad go to the state listener, and errors go to the view listener's onError.
 */
package com.sdk.ad.csj.listener;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.sdk.ad.base.listener.AdViewListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.csj.config.CSJAdSourceConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders each CSJ template ad and hands the rendered views over once every ad has answered;
 * show and clicks go to the state listener. An ad that fails to render is left out, and when none
 * renders the load is an error.
 */
public class CSJNativeAdExpressListener extends CSJBaseAdListener implements TTAdNative.NativeExpressAdListener {
    private final AdViewListener viewListener;
    private final IAdStateListener stateListener;

    public CSJNativeAdExpressListener(AdViewListener viewListener, IAdStateListener stateListener, CSJAdSourceConfig config) {
        super(config, viewListener == null ? null : viewListener::onError);
        this.viewListener = viewListener;
        this.stateListener = stateListener;
    }

    @Override
    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
        if (noAd(ads)) {
            return;
        }
        // Shared by all render callbacks of this load; it fills in the order the ads finish
        // rendering, not in list order.
        final List<View> views = new ArrayList<>();
        // A one-element array, so the anonymous listeners can increment a count that belongs to
        // the whole load.
        final int[] answered = {0};
        for (TTNativeExpressAd ad : ads) {
            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    if (stateListener != null) {
                        stateListener.onADClicked(CSJNativeAdExpressListener.this, view);
                    }
                }

                @Override
                public void onAdShow(View view, int type) {
                    if (stateListener != null) {
                        stateListener.onAdShow(CSJNativeAdExpressListener.this, view);
                    }
                }

                @Override
                public void onRenderFail(View view, String msg, int code) {
                    answered(ads.size());
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    views.add(view);
                    answered(ads.size());
                }

                private void answered(int total) {
                    // Only the answer that brings the count up to the number of ads goes on. For
                    // example, with 3 ads, two failures and one success, the third answer hands
                    // over a list of one view, while three failures report -4.
                    if (++answered[0] < total) {
                        return;
                    }
                    if (views.isEmpty()) {
                        onError(-4, "render failed");
                    } else if (viewListener != null) {
                        viewListener.onLoadedView(CSJNativeAdExpressListener.this, views);
                    }
                }
            });
            ad.render();
        }
    }
}
