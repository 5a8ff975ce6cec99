package com.sdk.ad.baidu.bean;

/**
 * A Baidu content page shown by its address: the page is the ad, it has no texts or images of its
 * own.
 */
public class BaiduCpuUrlAd extends BaiduCpuAd {
    private final String url;

    public BaiduCpuUrlAd(String url) {
        this.url = url;
    }

    @Override
    public String getWebViewUrl() {
        return url;
    }
}
