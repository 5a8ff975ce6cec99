/*
 * Receives feed ad callbacks from BaiduNativeManager and forwards them to an IAdDataListener,
 * wrapping each NativeResponse in a BaiduFeedBinder with the shared config. No-ad and failure
 * callbacks share one error path. Landing-page close and video download callbacks do nothing.
 */
package com.sdk.ad.baidu.listener;

import com.baidu.mobads.sdk.api.BaiduNativeManager;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.sdk.ad.baidu.config.BaiduAdSourceConfig;
import com.sdk.ad.baidu.parser.BaiduFeedBinder;
import com.sdk.ad.base.listener.IAdDataListener;

import crazy_idiom_100.AdDebug;
import com.qihoo.utils.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class BaiduFeedAdListener2 extends BaiduBaseAdListener implements BaiduNativeManager.FeedAdListener {

    private final IAdDataListener listener;

    public BaiduFeedAdListener2(IAdDataListener listener, BaiduAdSourceConfig config) {
        super(config);
        this.listener = listener;
    }

    @Override // com.baidu.mobads.sdk.api.BaiduNativeManager.FeedAdListener
    public void onLpClosed() {
    }

    @Override // com.baidu.mobads.sdk.api.BaiduNativeManager.FeedAdListener
    public void onNativeLoad(List<NativeResponse> list) {
        // Null or empty results are reported as error -2 with "no data" instead of loading an
        // empty list.
        if (list == null || list.isEmpty()) {
            if (AdDebug.DEBUG) {
                Logger.d("[BaiduFeedAdListener2|onNativeLoad] ad size = 0");
            }
            this.listener.onError(this, -2, "no data");
            return;
        }
        if (AdDebug.DEBUG) {
            Logger.d("[BaiduFeedAdListener2|onNativeLoad] ad size = " + list.size());
        }
        ArrayList arrayList = new ArrayList();
        Iterator<NativeResponse> it = list.iterator();
        // There is no filtering here: each response becomes one binder, kept in the order the SDK
        // returned them.
        while (it.hasNext()) {
            arrayList.add(new BaiduFeedBinder(it.next(), getConfig()));
        }
        this.listener.onAdLoad(this, arrayList);
    }

    @Override // com.baidu.mobads.sdk.api.BaiduNativeManager.FeedAdListener
    public void onVideoDownloadSuccess() {
    }

    @Override // com.baidu.mobads.sdk.api.BaiduNativeManager.FeedAdListener
    public void onVideoDownloadFailed() {
    }

    @Override // com.baidu.mobads.sdk.api.BaiduNativeManager.FeedAdListener
    public void onNoAd(int i, String str) {
        // A no-ad result is handled the same way as a load failure.
        onNativeFail(i, str);
    }

    @Override // com.baidu.mobads.sdk.api.BaiduNativeManager.FeedAdListener
    public void onNativeFail(int i, String str) {
        if (AdDebug.DEBUG) {
            Logger.d("[BaiduFeedAdListener2|onNativeFail] " + str);
        }
        // The SDK's code is dropped and -6 is always reported with the SDK message, so the data
        // listener cannot tell a no-ad result from any other failure.
        this.listener.onError(this, -6, str);
    }
}
