/*
 * Adapts a CSJ TTNativeAd to INativeAd. Texts, icon, images and source are read from the SDK
 * object on every call, while the logo name and size come from the CSJAdSourceConfig. The app
 * fields are always empty: isAppAd is false, and the package, app name and app info are null.
 * Nothing is cached, so each getter reflects the SDK object as it is at the time of the call.
 */
package com.sdk.ad.csj.bean;

import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.sdk.ad.base.bean.AppInfoData;
import com.sdk.ad.base.interfaces.INativeAd;
import com.sdk.ad.csj.config.CSJAdSourceConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The content of a CSJ self-rendered ad. CSJ's ads here are web ads (no app offered).
 */
public class CSJNativeAd implements INativeAd {
    private final TTNativeAd ad;
    private final CSJAdSourceConfig config;

    public CSJNativeAd(TTNativeAd ad, CSJAdSourceConfig config) {
        this.ad = ad;
        this.config = config;
    }

    @Override
    public String getTitle() {
        return ad.getTitle();
    }

    @Override
    public String getDesc() {
        return ad.getDescription();
    }

    @Override
    public String getIconUrl() {
        // A missing icon gives null instead of throwing.
        return ad.getIcon() == null ? null : ad.getIcon().getImageUrl();
    }

    @Override
    public List<String> getImageList() {
        // A fresh list is built on each call; a null image list from the SDK gives an empty list,
        // never null.
        List<String> urls = new ArrayList<>();
        if (ad.getImageList() != null) {
            for (TTImage image : ad.getImageList()) {
                urls.add(image.getImageUrl());
            }
        }
        return urls;
    }

    @Override
    public String getCreativeText() {
        return ad.getButtonText();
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
        // The size comes from the first image only; with no images, both width and height are 0.
        return ad.getImageList() == null || ad.getImageList().isEmpty() ? 0 : ad.getImageList().get(0).getWidth();
    }

    @Override
    public int getImageHeight() {
        return ad.getImageList() == null || ad.getImageList().isEmpty() ? 0 : ad.getImageList().get(0).getHeight();
    }

    @Override
    public AppInfoData getAppInfoData() {
        return null;
    }

    @Override
    public String getAdLogoResName() {
        return config.getAdLogoResName();
    }

    @Override
    public int[] getAdLogoSize() {
        return config.getAdLogoSize();
    }

    @Override
    public String getAdSource() {
        return ad.getSource();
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
