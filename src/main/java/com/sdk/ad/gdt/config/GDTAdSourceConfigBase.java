/*
 * Builds ad source settings for the "gdt" provider from an optional Bundle, using defaults for
 * missing keys. It always sets the logo resource name and a logo size of 35 by 11 dp.
 */
package com.sdk.ad.gdt.config;

import android.os.Bundle;
import android.view.ViewGroup;

import com.sdk.ad.base.config.AdSourceConfigBase;

import com.qihoo.utils.DisplayUtils;

public class GDTAdSourceConfigBase extends AdSourceConfigBase {
    public GDTAdSourceConfigBase(String codeId, String sceneId, Bundle config) {
        super("gdt", codeId, sceneId);
        if(config != null){
            mAdPosType = config.getInt("ad_pos_type", 1);
            mAdWidth = config.getInt("ad_width", 0);
            // A width of zero or less, including the missing-key default, becomes MATCH_PARENT. A
            // height of zero or less becomes WRAP_CONTENT below.
            if (mAdWidth <= 0) {
                mAdWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            mAdHeight = config.getInt("ad_height", 0);
            if (mAdHeight <= 0) {
                mAdHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            mSplashTimeout = config.getInt("splash_timeout", 5000); //默认5s
            mCardType = config.getInt("card_type", 1);
            mAdCount = config.getInt("ad_count", 1);
            mFilterDuplication = config.getInt("filterDuplication", 0);
            // When their keys are absent, these fall back to the Bundle's own defaults: null for
            // the title, false for only_app and 0 for the minimum show count.
            mCardTitle = config.getString("card_title");

            isOnlyApp = config.getBoolean("only_app");
            mMinAdShowCount = config.getInt("min_show_ad_count");
        }
        mAdLogoResName = "gdt_ad_logo";
        mAdLogoSize = new int[]{DisplayUtils.dp2px(35.0F), DisplayUtils.dp2px(11.0F)};
    }
}
