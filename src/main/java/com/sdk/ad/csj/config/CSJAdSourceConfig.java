package com.sdk.ad.csj.config;

import android.os.Bundle;

import com.sdk.ad.base.config.AdSourceConfigBase;

/**
 * Source config of a scene served by CSJ; the extras are read as AdSourceConfigBase reads them.
 */
public class CSJAdSourceConfig extends AdSourceConfigBase {

    public CSJAdSourceConfig(String sceneId, String codeId, Bundle extras) {
        super("csj", sceneId, codeId, extras);
    }
}
