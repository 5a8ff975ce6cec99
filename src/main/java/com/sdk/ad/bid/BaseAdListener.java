/*
 * Shared base for the bid listeners. It holds the source config and answers the IAdRequestNative
 * identity queries from it. Each getter throws when the config value it returns is null, so a
 * config must carry a code id, ad provider and scene id before those getters run. Subclasses
 * construct it through the public two-argument constructor, passing null as the marker.
 */
package com.sdk.ad.bid;

import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.bid.config.BIDAdSourceConfig;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class BaseAdListener implements IAdRequestNative {
    private final BIDAdSourceConfig config;

    public final BIDAdSourceConfig getConfig() {
        return this.config;
    }

    @Override
    public String getCodeId() {
        String codeId = this.config.getCodeId();
        Intrinsics.checkNotNull(codeId, "config.codeId");
        return codeId;
    }

    @Override
    public String getAdProvider() {
        // The provider comes from the config, not a fixed string. The bid result wrapper compares
        // it with "bid" to tell bid results from others.
        String adProvider = this.config.getAdProvider();
        Intrinsics.checkNotNull(adProvider, "config.adProvider");
        return adProvider;
    }

    @Override
    public String getSceneId() {
        String sceneId = this.config.getSceneId();
        Intrinsics.checkNotNull(sceneId, "config.sceneId");
        return sceneId;
    }

    private BaseAdListener(BIDAdSourceConfig bIDAdSourceConfig) {
        this.config = bIDAdSourceConfig;
    }

    /**
     * The marker argument is ignored; only the config is kept.
     */
    public BaseAdListener(BIDAdSourceConfig bIDAdSourceConfig, DefaultConstructorMarker marker) {
        this(bIDAdSourceConfig);
    }
}
