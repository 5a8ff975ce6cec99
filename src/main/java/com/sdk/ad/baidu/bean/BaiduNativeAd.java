/*
 * Adapts one SDK NativeResponse feed ad to the app's INativeAd interface, so shared ad UI code can
 * read text, images, button labels and app info without touching the SDK type. Most getters pass
 * straight through to the wrapped response. A few derive their values: the image list, a style
 * code, a button label built from install and download state, and an AppInfoData object that is
 * built once and then cached. Because the response is read on every call, results follow its
 * current state, except for the cached app info.
 */
package com.sdk.ad.baidu.bean;


import com.baidu.mobads.sdk.api.NativeResponse;
import com.sdk.ad.base.bean.AppInfoData;
import com.sdk.ad.base.interfaces.INativeAd;

import com.qihoo.utils.AppUtils;
import crazy_idiom_100.CollectionUtils;
import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.DisplayUtils;
import com.elvotro.crazyidiom.R;

import java.util.Collection;
import java.util.List;

public final class BaiduNativeAd implements INativeAd {

    /**
     * Wrapped SDK ad, fixed at construction. Getters read it live, so a change in its download
     * status shows up in later getCreativeText calls.
     */
    private final NativeResponse adData;
    /**
     * Null until the first getAppInfoData call on a download ad, then reused.
     */
    private AppInfoData appInfoData;

    public BaiduNativeAd(NativeResponse adData) {
        this.adData = adData;
    }

    // Falls back to the interface's shared default behaviour
    @Override // com.sdk.ad.base.interfaces.INativeAd
    public String getVideoCoverImage() {
        return INativeAd.DefaultImpls.getVideoCoverImage(this);
    }

    @Override // com.sdk.ad.base.interfaces.INativeAd
    public String getWebViewUrl() {
        return INativeAd.DefaultImpls.getWebViewUrl(this);
    }

    @Override // com.sdk.ad.base.interfaces.INativeAd
    public boolean isAppLandingPage() {
        return INativeAd.DefaultImpls.isAppLandingPage(this);
    }

    @Override // com.sdk.ad.base.interfaces.INativeAd
    public String getTitle() {
        return adData.getTitle();
    }

    @Override // com.sdk.ad.base.interfaces.INativeAd
    public String getDesc() {
        return adData.getDesc();
    }

    @Override // com.sdk.ad.base.interfaces.INativeAd
    public String getAdSource() {
        // The brand name serves as the source label, and getAppName returns the same value.
        return adData.getBrandName();
    }

    @Override // com.sdk.ad.base.interfaces.INativeAd
    public String getIconUrl() {
        return adData.getIconUrl();
    }

    @Override // com.sdk.ad.base.interfaces.INativeAd
    public List<String> getImageList() {
        List<String> singletonList;
        // Multi-picture URLs are used when present. Otherwise the main image URL is wrapped
        // through CollectionUtils.singletonList.
        Collection<String> multiPicUrls = adData.getMultiPicUrls();
        if (multiPicUrls == null || multiPicUrls.isEmpty()) {
            singletonList = CollectionUtils.singletonList(adData.getImageUrl());
        } else {
            singletonList = adData.getMultiPicUrls();
        }
        return singletonList;
    }

    @Override // com.sdk.ad.base.interfaces.INativeAd
    public String getCreativeText() {
        String string;
        // Non-download ads always get the browse label. Download ads check install state first,
        // then the SDK download status.
        if (!adData.isNeedDownloadApp()) {
            string = ContextHolder.getApplicationContext().getResources().getString(R.string.btn_text_browse);
        } else {
            // An installed package returns the open label before any download status is read.
            if (AppUtils.isAppInstalled(getPkgName())) {
                return ContextHolder.getApplicationContext().getResources().getString(R.string.btn_text_open);
            }
            int downloadStatus = adData.getDownloadStatus();
            // Statuses 0 to 100 become a percentage; for example, 45 gives "45%". Because 100 also
            // lands here, it never reaches the 101 branch.
            if (downloadStatus >= 0 && 100 >= downloadStatus) {
                StringBuilder sb = new StringBuilder();
                sb.append(downloadStatus);
                sb.append('%');
                return sb.toString();
            }
            // Statuses 101, 102, 103 and 104 map to the complete, continue, open and error labels.
            // Any other value, including negatives, gets the download label.
            if (downloadStatus == 101) {
                string = ContextHolder.getApplicationContext().getResources().getString(R.string.btn_text_complete);
            } else if (downloadStatus == 102) {
                string = ContextHolder.getApplicationContext().getResources().getString(R.string.btn_text_continue);
            } else if (downloadStatus == 103) {
                string = ContextHolder.getApplicationContext().getResources().getString(R.string.btn_text_open);
            } else if (downloadStatus == 104) {
                string = ContextHolder.getApplicationContext().getResources().getString(R.string.btn_text_error);
            } else {
                string = ContextHolder.getApplicationContext().getResources().getString(R.string.btn_text_download);
            }
        }
        return string;
    }

    @Override // com.sdk.ad.base.interfaces.INativeAd
    public boolean isAppAd() {
        return adData.isNeedDownloadApp();
    }

    @Override // com.sdk.ad.base.interfaces.INativeAd
    public String getAdStyle() {
        // Video material yields "3" whatever the pictures are. Otherwise a non-empty multi-picture
        // list yields "2". A single main picture yields "0" when it is at most 200 wide and "1"
        // when wider, so width 200 gives "0" and width 201 gives "1".
        return adData.getMaterialType() == NativeResponse.MaterialType.VIDEO ? "3" : (adData.getMultiPicUrls() == null || adData.getMultiPicUrls().size() <= 0) ? adData.getMainPicWidth() <= 200 ? "0" : "1" : "2";
    }

    @Override // com.sdk.ad.base.interfaces.INativeAd
    public int getImageWidth() {
        return adData.getMainPicWidth();
    }

    @Override // com.sdk.ad.base.interfaces.INativeAd
    public int getImageHeight() {
        return adData.getMainPicHeight();
    }

    @Override // com.sdk.ad.base.interfaces.INativeAd
    public AppInfoData getAppInfoData() {
        // Only download ads get app info; for other ads this returns null. Once built, the object
        // is not rebuilt, so later changes to package, brand or icon are not reflected.
        if (adData.isNeedDownloadApp() && this.appInfoData == null) {
            String appPackage = adData.getAppPackage();
            String brandName = adData.getBrandName();
            String iconUrl = adData.getIconUrl();
            this.appInfoData = new AppInfoData(appPackage, brandName, iconUrl, 0);
        }
        return this.appInfoData;
    }

    @Override // com.sdk.ad.base.interfaces.INativeAd
    public int[] getAdLogoSize() {
        // Returns 15 dp and then 14 dp, converted to pixels. BaiduAdSourceConfig stores the same
        // pair as mAdLogoSize.
        int dp2px = DisplayUtils.dp2px(15.0f);
        int dp2px2 = DisplayUtils.dp2px(14.0f);
        return new int[]{dp2px, dp2px2};
    }

    @Override // com.sdk.ad.base.interfaces.INativeAd
    public String getAppName() {
        return adData.getBrandName();
    }

    @Override // com.sdk.ad.base.interfaces.INativeAd
    public String getPkgName() {
        return adData.getAppPackage();
    }

    @Override // com.sdk.ad.base.interfaces.INativeAd
    public String getAdLogoResName() {
        return "baidu_ad_logo";
    }
}
