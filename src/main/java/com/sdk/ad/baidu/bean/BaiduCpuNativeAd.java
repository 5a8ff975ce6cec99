package com.sdk.ad.baidu.bean;

import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.sdk.ad.base.bean.AppInfoData;
import com.sdk.ad.base.interfaces.INativeAd;

import java.util.Collections;
import java.util.List;

/**
 * An ad item of a Baidu content feed: its title, text and the app it may offer.
 */
public class BaiduCpuNativeAd implements INativeAd {
    private final IBasicCPUData data;

    public BaiduCpuNativeAd(IBasicCPUData data) {
        this.data = data;
    }

    @Override
    public String getTitle() {
        return data.getTitle();
    }

    @Override
    public String getDesc() {
        return data.getDesc();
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
        return data.getAppPackageName() != null && !data.getAppPackageName().isEmpty();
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
        return isAppAd() ? new AppInfoData(data.getAppPackageName(), null, null, 0) : null;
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
        return data.getAppPackageName();
    }

    @Override
    public String getAppName() {
        return null;
    }
}
