/*
 * Receives content-feed callbacks from NativeCPUManager and forwards them to an IAdDataListener,
 * passing this listener as the request. Loaded items are filtered down to ads, and each one is
 * wrapped in a BaiduCpuNativeBinder with the shared config. SDK errors pass through with their own
 * code and message. Video download, status-change and dislike callbacks do nothing.
 */
package com.sdk.ad.baidu.listener;

import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.baidu.mobads.sdk.api.NativeCPUManager;
import com.sdk.ad.baidu.config.BaiduAdSourceConfig;
import com.sdk.ad.baidu.parser.BaiduCpuNativeBinder;
import com.sdk.ad.base.listener.IAdDataListener;

import crazy_idiom_100.AdDebug;
import com.qihoo.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BaiduCpuNativeAdListener extends BaiduBaseAdListener implements NativeCPUManager.CPUAdListener {

    private final IAdDataListener listener;

    public BaiduCpuNativeAdListener(IAdDataListener listener, BaiduAdSourceConfig config) {
        super(config);
        this.listener = listener;
    }

    @Override // com.baidu.mobads.sdk.api.NativeCPUManager.CPUAdListener
    public void onVideoDownloadSuccess() {
    }

    @Override // com.baidu.mobads.sdk.api.NativeCPUManager.CPUAdListener
    public void onVideoDownloadFailed() {
    }

    @Override // com.baidu.mobads.sdk.api.NativeCPUManager.CPUAdListener
    public void onAdStatusChanged(String str) {
    }

    @Override // com.baidu.mobads.sdk.api.NativeCPUManager.CPUAdListener
    public void onDisLikeAdClick(int i, String str) {
    }

    @Override // com.baidu.mobads.sdk.api.NativeCPUManager.CPUAdListener
    public void onAdLoaded(List<IBasicCPUData> list) {
        // A null or empty batch is reported as error -2 with "no data" and returns before any
        // filtering.
        if (list == null || list.isEmpty()) {
            if (AdDebug.DEBUG) {
                Logger.d("[BaiduCpuNativeAdListener|onAdLoaded] ad size = 0");
            }
            this.listener.onError(this, -2, "no data");
            return;
        }
        ArrayList arrayList = new ArrayList();
        Iterator<IBasicCPUData> it = list.iterator();
        while (it.hasNext()) {
            IBasicCPUData next = it.next();
            // Only items whose type equals "ad" are kept, and other content types are dropped. If
            // none match, onAdLoad still fires with an empty list; for example, a batch of five
            // non-ad items gives an empty result, not an error.
            if ("ad".equals(next.getType())) {
                arrayList.add(new BaiduCpuNativeBinder(next, getConfig()));
            }
        }
        if (AdDebug.DEBUG) {
            Logger.d("[BaiduCpuNativeAdListener|onAdLoaded] result size = " + list.size() + ", ad size = " + arrayList.size());
        }
        this.listener.onAdLoad(this, arrayList);
    }

    @Override // com.baidu.mobads.sdk.api.NativeCPUManager.CPUAdListener
    public void onAdError(String str, int i) {
        if (AdDebug.DEBUG) {
            Logger.d("[BaiduCpuNativeAdListener|onAdError]  " + i + ' ' + str);
        }
        // Unlike the empty-batch case, the SDK's own code and message are forwarded unchanged.
        this.listener.onError(this, i, str);
    }
}
