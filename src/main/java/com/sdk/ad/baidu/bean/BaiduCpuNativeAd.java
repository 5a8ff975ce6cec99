package com.sdk.ad.baidu.bean;

import com.baidu.mobads.sdk.api.IBasicCPUData;
import com.sdk.ad.base.bean.AppInfoData;

/**
 * An ad item of a Baidu content feed: its title, text and the app it may offer.
 */
public class BaiduCpuNativeAd extends BaiduCpuAd {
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
    public boolean isAppAd() {
        return data.getAppPackageName() != null && !data.getAppPackageName().isEmpty();
    }

    @Override
    public AppInfoData getAppInfoData() {
        return isAppAd() ? new AppInfoData(data.getAppPackageName(), null, null, 0) : null;
    }

    @Override
    public String getPkgName() {
        return data.getAppPackageName();
    }
}
