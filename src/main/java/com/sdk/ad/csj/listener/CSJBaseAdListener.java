package com.sdk.ad.csj.listener;

import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.csj.config.CSJAdSourceConfig;

/**
 * Base of the CSJ load listeners: each is also the request identity passed with its callbacks.
 */
abstract class CSJBaseAdListener implements IAdRequestNative {
    protected final CSJAdSourceConfig config;

    CSJBaseAdListener(CSJAdSourceConfig config) {
        this.config = config;
    }

    @Override
    public String getAdProvider() {
        return "csj";
    }

    @Override
    public String getSceneId() {
        return config == null ? null : config.getSceneId();
    }

    @Override
    public String getCodeId() {
        return config == null ? null : config.getCodeId();
    }
}
