/*
 * Wraps one SearchAdBean for the shared native-ad interface. SearchAdDataBinder builds one per ad
 * and hands it out through getNativeAd. Getters read the bean on each call rather than caching, so
 * they follow its current state. The ad-style getter turns the bean's style word into a numeric
 * string code, and the web view URL, landing-page flag and video cover fall back to the
 * interface's DefaultImpls.
 */
package com.sdk.ad.searchad.bean;

import com.sdk.ad.base.bean.AppInfoData;
import com.sdk.ad.base.interfaces.INativeAd;

import kotlin.jvm.internal.Intrinsics;
import crazy_idiom_100.SearchAdBean;
import crazy_idiom_100.SearchAdImage;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapts a SearchAdBean to INativeAd. Title, description and source are checked with Intrinsics
 * when read. App, icon, creative text and size fields return fixed empty values.
 */
public final class SearchNativeAd implements INativeAd {

    private final SearchAdBean adData;

    public SearchNativeAd(SearchAdBean adData) {
        // A null adData throws here at construction, so every getter can use the field without a
        // null check.
        Intrinsics.checkParameterIsNotNull(adData, "adData");

        this.adData = adData;
    }

    @Override
    public String getTitle() {
        String title = adData.getTitle();
        // checkNotNull throws when the bean has no title, so a missing title surfaces as an
        // exception at read time rather than a null return.
        Intrinsics.checkNotNull(title, "adData.title");
        return title;
    }

    @Override
    public String getDesc() {
        String desc = adData.getAbstractDes();
        Intrinsics.checkNotNull(desc, "adData.abstractDes");
        return desc;
    }

    @Override
    public boolean isAppAd() {
        return false;
    }

    @Override
    public String getPkgName() {
        return null;
    }

    @Override
    public String getAppName() {
        return null;
    }

    @Override
    public AppInfoData getAppInfoData() {
        return null;
    }

    @Override
    public String getIconUrl() {
        return "";
    }

    @Override
    public String getCreativeText() {
        return "";
    }

    @Override
    public String getAdSource() {
        String source = adData.getSource();
        Intrinsics.checkNotNull(source, "adData.source");
        return source;
    }

    @Override
    public List<String> getImageList() {
        // Each call builds a new list, which is empty when images is null or empty. A null entry
        // throws from checkNotNull, while an image whose url is null adds null to the list.
        List<String> imgListUrl = new ArrayList<String>();
        if (adData.getImages() != null && !adData.getImages().isEmpty()) {
            for (SearchAdImage imageBean : adData.getImages()) {
                Intrinsics.checkNotNull(imageBean, "imageBean");
                imgListUrl.add(imageBean.getUrl());
            }
        }
        return imgListUrl;
    }

    @Override
    public int getImageWidth() {
        return 0;
    }

    @Override
    public int getImageHeight() {
        return 0;
    }

    /**
     * Maps "single" to "1", "no" to "0" and "multi" to "2"; null and every other value give null.
     * Each case matches on hashCode and then confirms with equals, so a colliding string falls
     * through to the final return null.
     */
    @Override
    public String getAdStyle() {
        String adStyle = adData.getAdStyle();
        if (adStyle == null) {
            return null;
        } else {
            switch (adStyle.hashCode()) {
                case -902265784:
                    if (adStyle.equals("single")) {
                        return "1";
                    }
                    break;
                case 3521:
                    if (adStyle.equals("no")) {
                        return "0";
                    }
                    break;
                case 104256825:
                    if (adStyle.equals("multi")) {
                        return "2";
                    }
                    break;
                default:
                    return null;
            }
            return null;
        }
    }

    @Override
    public String getAdLogoResName() {
        return null;
    }

    @Override
    public String getWebViewUrl() {
        return INativeAd.DefaultImpls.getWebViewUrl(this);
    }

    @Override
    public int[] getAdLogoSize() {
        // A fresh two-element array of zeros is returned on each call.
        return new int[]{0, 0};
    }

    @Override
    public boolean isAppLandingPage() {
        return INativeAd.DefaultImpls.isAppLandingPage(this);
    }

    @Override
    public String getVideoCoverImage() {
        return INativeAd.DefaultImpls.getVideoCoverImage(this);
    }
}
