/*
 * Turns a single content URL from the SDK into a one-item ad result for the data listener.
 */
package com.sdk.ad.baidu.listener;

import com.sdk.ad.baidu.config.BaiduAdSourceConfig;
import com.sdk.ad.baidu.parser.BaiduCpuInfoUrlBinder;
import com.sdk.ad.base.listener.IAdDataListener;

import crazy_idiom_100.CollectionUtils;
import crazy_idiom_100.AdDebug;
import com.qihoo.utils.Logger;

public final class BaiduCpuInfoByUrlListener extends BaiduBaseAdListener {

    private final IAdDataListener listener;

    public BaiduCpuInfoByUrlListener(IAdDataListener listener, BaiduAdSourceConfig config) {
        super(config);
        this.listener = listener;
    }

    public final void onNativeLoad(String str) {
        if (AdDebug.DEBUG) {
            Logger.d("[BaiduCpuInfoByUrlListener|onNativeLoad] url = " + str);
        }
        // A null or empty URL is reported as error -2 with "no data". Otherwise one
        // BaiduCpuInfoUrlBinder wraps the URL together with this listener's config.
        if (str == null || str.length() == 0) {
            this.listener.onError(this, -2, "no data");
        } else {
            this.listener.onAdLoad(this, CollectionUtils.singletonList(new BaiduCpuInfoUrlBinder(str, getConfig())));
        }
    }
}
