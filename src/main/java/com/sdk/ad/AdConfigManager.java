package com.sdk.ad;

import android.os.Bundle;

import com.sdk.ad.base.config.AdSourceConfigBase;

import java.util.HashMap;
import java.util.Map;

/**
 * Makes the source config of a scene for the ad source that serves it. Sources with a config
 * class of their own get it (found by name, so a source left out of the build falls back to the
 * plain config); the others get AdSourceConfigBase.
 */
public class AdConfigManager {
    private static final AdConfigManager INSTANCE = new AdConfigManager();
    private static final Map<String, String> CONFIGS = new HashMap<>();

    static {
        CONFIGS.put("csj", "com.sdk.ad.csj.config.CSJAdSourceConfig");
        CONFIGS.put("gdt", "com.sdk.ad.gdt.config.GDTAdSourceConfigBase");
        CONFIGS.put("baidu", "com.sdk.ad.baidu.config.BaiduAdSourceConfig");
        CONFIGS.put("bid", "com.sdk.ad.bid.config.BIDAdSourceConfig");
        CONFIGS.put("searchad", "com.sdk.ad.searchad.config.SearchAdSourceConfig");
    }

    public static AdConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param source the ad source ("csj", "gdt", ...)
     * @param scene  the scene the config serves
     * @param codeId the source's ad slot id
     * @param extras sizes, counts, ad_pos_type and the like
     */
    public AdSourceConfigBase createAdConfig(String source, String scene, String codeId, Bundle extras) {
        String className = CONFIGS.get(source);
        if (className != null) {
            try {
                return (AdSourceConfigBase) Class.forName(className)
                        .getConstructor(String.class, String.class, Bundle.class)
                        .newInstance(scene, codeId, extras == null ? new Bundle() : extras);
            } catch (ReflectiveOperationException | LinkageError ignored) {
                // not built in: the plain config below serves
            }
        }
        return new AdSourceConfigBase(source, scene, codeId, extras);
    }
}
