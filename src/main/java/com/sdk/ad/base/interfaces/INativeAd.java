package com.sdk.ad.base.interfaces;

import com.sdk.ad.base.bean.AppInfoData;

import java.util.List;

/**
 * The content of one native ad: texts, images and the app it offers.
 */
public interface INativeAd {

    String getTitle();

    String getDesc();

    String getIconUrl();

    List<String> getImageList();

    String getCreativeText();

    boolean isAppAd();

    String getAdStyle();

    int getImageWidth();

    int getImageHeight();

    AppInfoData getAppInfoData();

    String getAdLogoResName();

    int[] getAdLogoSize();

    String getAdSource();

    String getPkgName();

    String getAppName();

    default String getVideoCoverImage() {
        return DefaultImpls.getVideoCoverImage(this);
    }

    default String getWebViewUrl() {
        return DefaultImpls.getWebViewUrl(this);
    }

    default boolean isAppLandingPage() {
        return DefaultImpls.isAppLandingPage(this);
    }

    /**
     * The defaults as static methods, for classes that call them by this name.
     */
    final class DefaultImpls {
        public static String getVideoCoverImage(INativeAd ad) {
            return null;
        }

        public static String getWebViewUrl(INativeAd ad) {
            return null;
        }

        public static boolean isAppLandingPage(INativeAd ad) {
            return false;
        }
    }
}
