/*
 * Builds the Baidu ad-source settings from a Bundle. It gives the base class the provider name
 * "baidu" and copies card, count, size, filtering and channel options into inherited fields.
 */
package com.sdk.ad.baidu.config;

import android.os.Bundle;

import com.sdk.ad.base.config.AdSourceConfigBase;

import com.qihoo.utils.DisplayUtils;

public final class BaiduAdSourceConfig extends AdSourceConfigBase {
    @Override // com.sdk.ad.base.config.AdSourceConfigBase
    public String toString() {
        return super.toString() + " mCpuChannelId:" + this.mCpuChannelId;
    }

    public BaiduAdSourceConfig(String str, String str2, Bundle data) {
        super("baidu", str, str2);
        mCardType = data.getInt("card_type", 1);
        mAdCount = data.getInt("ad_count", 1);
        mFilterDuplication = data.getInt("filterDuplication", 0);
        // Keys read without a default fall back to Bundle's own defaults: ad_pos_type and
        // min_show_ad_count become 0, only_app becomes false, and a missing card_title becomes
        // null.
        mAdPosType = data.getInt("ad_pos_type");
        mAdWidth = data.getInt("ad_width", 0);
        mAdHeight = data.getInt("ad_height", 0);
        mCardTitle = data.getString("card_title");
        isOnlyApp = data.getBoolean("only_app");
        mMinAdShowCount = data.getInt("min_show_ad_count");
        // When the key is absent, the inherited field keeps its current value.
        mCpuChannelId = data.getInt("cpu_channel_id", mCpuChannelId);
        mAdLogoResName = "baidu_ad_logo";
        mAdLogoSize = new int[]{DisplayUtils.dp2px(15.0f), DisplayUtils.dp2px(14.0f)};
    }

}
