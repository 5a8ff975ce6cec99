/*
 * Base for the Baidu listeners. It holds the ad-source config and answers IAdRequestNative with
 * the config's scene and code ids and the fixed provider "baidu". Subclasses pass themselves as
 * the request when they report to their data or state listeners.
 */
package com.sdk.ad.baidu.listener;

import com.sdk.ad.baidu.config.BaiduAdSourceConfig;
import com.sdk.ad.base.interfaces.IAdRequestNative;

public class BaiduBaseAdListener implements IAdRequestNative {

    private final BaiduAdSourceConfig config;

    public BaiduBaseAdListener(BaiduAdSourceConfig config) {
        this.config = config;
    }

    public final BaiduAdSourceConfig getConfig() {
        return this.config;
    }

    @Override // com.sdk.ad.base.interfaces.IAdRequestNative
    public String getSceneId() {
        return config.getSceneId();
    }

    @Override // com.sdk.ad.base.interfaces.IAdRequestNative
    public String getCodeId() {
        return config.getCodeId();
    }

    @Override
    public String getAdProvider() {
        return "baidu";
    }
}
