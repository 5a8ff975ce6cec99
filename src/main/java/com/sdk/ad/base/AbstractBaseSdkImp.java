/*
 * Declares an abstract base for SDK implementations, with a nested request type whose fields are
 * read from an ad source config.
 */
package com.sdk.ad.base;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IAdSdkImplement;

/**
 * Base of the ad SDK adapters; ConfigAdRequest reads an ad source config as a request.
 */
public abstract class AbstractBaseSdkImp implements IAdSdkImplement {

    /**
     * Each getter returns an empty string when no config is set; otherwise it returns the config's
     * value, which may itself be null.
     */
    static class ConfigAdRequest implements IAdRequestNative {
        AdSourceConfigBase adSourceConfig;

        @Override
        public String getAdProvider() {
            return adSourceConfig == null ? "" : adSourceConfig.getAdProvider();
        }

        @Override
        public String getSceneId() {
            return adSourceConfig == null ? "" : adSourceConfig.getSceneId();
        }

        @Override
        public String getCodeId() {
            return adSourceConfig == null ? "" : adSourceConfig.getCodeId();
        }
    }
}
