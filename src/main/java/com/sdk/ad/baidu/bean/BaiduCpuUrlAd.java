package com.sdk.ad.baidu.bean;

import com.sdk.ad.base.bean.AppInfoData;
import com.sdk.ad.base.interfaces.INativeAd;

import java.util.Collections;
import java.util.List;

/**
 * A Baidu content page shown by its address: the page is the ad, it has no texts or images of its
 * own.
 */
public class BaiduCpuUrlAd implements INativeAd {
    private final String url;

    public BaiduCpuUrlAd(String url) {
        this.url = url;
    }

    @Override
    public String getWebViewUrl() {
        return url;
    }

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
