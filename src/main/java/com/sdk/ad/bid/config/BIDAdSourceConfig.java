package com.sdk.ad.bid.config;

import android.os.Bundle;

import com.sdk.ad.base.config.AdSourceConfigBase;

/**
 * Source config of a scene served by the bidding source ("bid"); the extras are read as
 * AdSourceConfigBase reads them.
 */
public class BIDAdSourceConfig extends AdSourceConfigBase {

    public BIDAdSourceConfig(String sceneId, String codeId, Bundle extras) {
        super("bid", sceneId, codeId, extras);
    }
}
