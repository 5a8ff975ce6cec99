/*
 * Holds the BidNativeAd and source config that the native and splash binders share. It implements
 * the IAdRequestNative identity getters by reading each value from the config. Every getter
 * asserts its value with Kotlin Intrinsics, so a null config value raises an exception instead of
 * being returned.
 */
package com.sdk.ad.bid.parser;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.bid.bean.BidNativeAd;

import kotlin.jvm.internal.Intrinsics;

public abstract class BaseAdDataBinder implements IAdRequestNative {

    /**
     * Final and set once in the constructor; subclasses reach it only through getBidNativeAd,
     * which the splash binder uses for click binding and impression reports.
     */
    private final BidNativeAd bidNativeAd;
    private final AdSourceConfigBase configBase;

    public BaseAdDataBinder(BidNativeAd bidNativeAd, AdSourceConfigBase configBase) {
        this.bidNativeAd = bidNativeAd;
        this.configBase = configBase;
    }

    protected final BidNativeAd getBidNativeAd() {
        return bidNativeAd;
    }

    protected final AdSourceConfigBase getConfigBase() {
        return configBase;
    }

    public String getCodeId() {
        String codeId = configBase.getCodeId();
        // Each config value goes through Intrinsics before it is returned. BIDAdDataBinder
        // overrides these getters and returns null instead.
        Intrinsics.checkNotNullExpressionValue(codeId, "configBase.codeId");
        return codeId;
    }

    @Override
    public String getAdProvider() {
        String adProvider = configBase.getAdProvider();
        Intrinsics.checkNotNullExpressionValue(adProvider, "configBase.adProvider");
        return adProvider;
    }

    @Override
    public String getSceneId() {
        String sceneId = configBase.getSceneId();
        Intrinsics.checkNotNullExpressionValue(sceneId, "configBase.sceneId");
        return sceneId;
    }
}
