/*
 * Builds a search ad source config from a code id, a scene id and a Bundle of display options,
 * copying each option into the base class's fields.
 */
package com.sdk.ad.searchad.config;

import android.os.Bundle;

import com.sdk.ad.base.config.AdSourceConfigBase;

import kotlin.jvm.internal.Intrinsics;

public final class SearchAdSourceConfig extends AdSourceConfigBase {
    public SearchAdSourceConfig(String codeId, String sceneId, Bundle data) {
        super("searchad", codeId, sceneId);
        // A null data throws here, before any option is read.
        Intrinsics.checkParameterIsNotNull(data, "data");

        this.mCardType = data.getInt("card_type", 1);
        this.mAdCount = data.getInt("ad_count", 1);
        this.mFilterDuplication = data.getInt("filterDuplication", 0);
        // Keys given no default here fall back to Bundle's defaults: 0 for ints, false for
        // booleans and null for card_title.
        this.mAdPosType = data.getInt("ad_pos_type");
        this.mAdWidth = data.getInt("ad_width", 0);
        this.mAdHeight = data.getInt("ad_height", 0);
        this.mCardTitle = data.getString("card_title");
        this.isOnlyApp = data.getBoolean("only_app");
        this.mMinAdShowCount = data.getInt("min_show_ad_count");
    }
}
