package com.sdk.ad.baidu.bean;

import com.sdk.ad.base.bean.AppInfoData;
import com.sdk.ad.base.interfaces.INativeAd;

import java.util.Collections;
import java.util.List;

/**
 * What the Baidu content ads have in common: the Baidu logo and source, and no icon, images,
 * button text or style of their own. Texts and app are none unless the ad has them.
 */
abstract class BaiduCpuAd implements INativeAd {

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getDesc() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public List<String> getImageList() {
        return Collections.emptyList();
    }

    @Override
    public String getCreativeText() {
        return null;
    }

    @Override
    public boolean isAppAd() {
        return false;
    }

    @Override
    public String getAdStyle() {
        return null;
    }

    @Override
    public int getImageWidth() {
        return 0;
    }

    @Override
    public int getImageHeight() {
        return 0;
    }

    @Override
    public AppInfoData getAppInfoData() {
        return null;
    }

    @Override
    public String getAdLogoResName() {
        return "baidu_ad_logo";
    }

    @Override
    public int[] getAdLogoSize() {
        return null;
    }

    @Override
    public String getAdSource() {
        return "baidu";
    }

    @Override
    public String getPkgName() {
        return null;
    }

    @Override
    public String getAppName() {
        return null;
    }
}
