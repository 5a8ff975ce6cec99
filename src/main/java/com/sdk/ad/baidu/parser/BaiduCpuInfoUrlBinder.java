/*
 * Binds a Baidu content ad that is shown as a web page. The constructor wraps the URL in a
 * BaiduCpuUrlAd, which becomes the native ad. The web view state listener it returns turns page
 * show and click events into onAdShow and onADClicked calls on the listener that bindAction
 * stored. bindAction must therefore run before the web view reports anything.
 */
package com.sdk.ad.baidu.parser;

import com.sdk.ad.baidu.bean.BaiduCpuUrlAd;
import com.sdk.ad.baidu.config.BaiduAdSourceConfig;
import com.sdk.ad.base.interfaces.INativeAd;
import com.sdk.ad.base.listener.IAdStateListener;

import kotlin.jvm.internal.Intrinsics;
import crazy_idiom_100.WebviewState;

public final class BaiduCpuInfoUrlBinder extends BaiduBaseDataBinder {
    @Override
    public String getAdProvider() {
        // Builds "baidu_url", which keeps URL ads apart from the "baidu_sdk" native ads.
        StringBuilder sb = new StringBuilder();
        sb.append(super.getAdProvider());
        sb.append("_url");
        return sb.toString();
    }

    public BaiduCpuInfoUrlBinder(String str, BaiduAdSourceConfig baiduAdSourceConfig) {
        super(baiduAdSourceConfig);
        Intrinsics.checkParameterIsNotNull(str, "url");
        Intrinsics.checkParameterIsNotNull(baiduAdSourceConfig, "config");
        // Each binder wraps exactly one URL ad, set here so that getNativeAd never returns null
        // afterwards.
        setNativeAd((INativeAd) new BaiduCpuUrlAd(str));
    }

    @Override
    public WebviewState.Listener getWebviewStateListener() {
        // Forwards page show and click events of the web view to the ad state listener.
        return new WebviewState.Listener() {
            @Override
            public void onShow() {
                IAdStateListener stateListener = BaiduCpuInfoUrlBinder.this.getStateListener();
                if (stateListener == null) {
                    // Throws NullPointerException when no listener has been bound yet, whereas the
                    // native binder skips the report in that case.
                    Intrinsics.throwNpe();
                }
                stateListener.onAdShow(BaiduCpuInfoUrlBinder.this, BaiduCpuInfoUrlBinder.this.getAdView());
            }

            @Override
            public void onClick() {
                IAdStateListener stateListener = BaiduCpuInfoUrlBinder.this.getStateListener();
                if (stateListener == null) {
                    Intrinsics.throwNpe();
                }
                // Passes whatever view onViewAttached stored, which is null if the page reports a
                // click before being attached.
                stateListener.onADClicked(BaiduCpuInfoUrlBinder.this, BaiduCpuInfoUrlBinder.this.getAdView());
            }
        };
    }
}
