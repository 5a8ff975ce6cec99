/*
 * Base for this provider's request listeners: it holds the source config and reports its code and
 * scene ids, or null when no config was given. The provider name is fixed to "gdt".
 */
package com.sdk.ad.gdt.listener;

import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.gdt.config.GDTAdSourceConfigBase;

public class BaseGdtAdListener implements IAdRequestNative {
    protected GDTAdSourceConfigBase config;

    public BaseGdtAdListener(GDTAdSourceConfigBase config) {
        this.config = config;
    }

    @Override
    public String getCodeId() {
        return config!=null?config.getCodeId():null;
    }

    @Override
    public String getSceneId() {
        return config!=null?config.getSceneId():null;
    }

    @Override
    public String getAdProvider() {
        return "gdt";
    }
}
