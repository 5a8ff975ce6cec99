/*
 * Presents one semi-native SDK ad as an `INativeAd` for rendering code. Title, description,
 * images, style, size and the button label are read from the SDK ad object on each call. Video
 * cover, landing-page URL and the app-landing flag come from the interface's default
 * implementations. Icon, app info, app name, package and logo name return null, and the logo size
 * is zero. `TorchDataBinder` creates one of these per ad.
 */
package com.sdk.ad.torch.nativeadbean;

import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.sdk.ad.base.bean.AppInfoData;
import com.sdk.ad.base.interfaces.INativeAd;

import crazy_idiom_100.AdLog;
import com.qihoo.utils.DebugConfig;
import crazy_idiom_100.CollectionUtils;

import java.util.Collection;
import java.util.List;

import kotlin.NotImplementedError;

public final class TorchNativeAd implements INativeAd {
    private final TorchSemiNativeAd adData;
    /**
     * Never assigned, so it holds 0. `getCreativeText` therefore maps app status 0 to 下载.
     */
    private int statusUnused;
    private final int statusDownloading;
    private final int statusContinue;
    private final int statusInstall;
    private final int statusDownloadFailed;
    private final int statusDownloadCancelled;
    private final int statusOpen;

    public TorchNativeAd(TorchSemiNativeAd adData) {
        this.adData = adData;
        // Status codes 1 to 6, which `getCreativeText` compares with the SDK's app status.
        this.statusDownloading = 1;
        this.statusContinue = 2;
        this.statusInstall = 3;
        this.statusDownloadFailed = 4;
        this.statusDownloadCancelled = 5;
        this.statusOpen = 6;
    }

    /**
     * 视频封面图
     */
    @Override
    public String getVideoCoverImage() {
        return INativeAd.DefaultImpls.getVideoCoverImage(this);
    }

    /**
     * 落地页地址
     */
    @Override
    public String getWebViewUrl() {
        return INativeAd.DefaultImpls.getWebViewUrl(this);
    }

    /**
     * 是否为应用落地(非网页)，如果是的话，需要有个可点小手
     */
    @Override
    public boolean isAppLandingPage() {
        return INativeAd.DefaultImpls.isAppLandingPage(this);
    }

    /**
     * 标题
     */
    @Override
    public String getTitle() {
        return adData.getTitle();
    }

    /**
     * 描述
     */
    @Override
    public String getDesc() {
        return adData.getDescription();
    }

    /**
     * 广告来源
     */
    @Override
    public String getAdSource() {
        if (DebugConfig.debug) {
            // The debug log adds the ad source ID next to the title, which helps match a log line
            // to its source.
            AdLog.log("标题：" + this.getTitle() + ", 广告平台ID：" + adData.getAdSourceId());
        }
        return adData.getAdSourceName();
    }

    /**
     * 原生广告 icon 图标,有的可能没有
     */
    @Override
    public String getIconUrl() {
        return null;
    }

    /**
     * 原生广告 images 图片，没有图集时使用内容图
     */
    @Override
    public List<String> getImageList() {
        List imageList;
        // Without a non-empty image list, this falls back to a one-item list holding the content
        // image. For example, no images and content image "a.jpg" give ["a.jpg"].
        Collection<String> images = (Collection) adData.getImageList();
        if (images != null && !images.isEmpty()) {
            imageList = adData.getImageList();
        } else {
            imageList = CollectionUtils.listOfOne(adData.getContentImg());
        }
        return (List<String>) imageList;
    }

    /**
     * 应用下载信息
     */
    @Override
    public AppInfoData getAppInfoData() {
        return null;
    }

    /**
     * 应用名称
     */
    @Override
    public String getAppName() {
        return null;
    }

    /**
     * 包名
     */
    @Override
    public String getPkgName() {
        return null;
    }

    /**
     * 创意按钮
     */
    @Override
    public String getCreativeText() {
        String s;
        // The label follows the download status, e.g. status 3 gives 安装 and status 6 gives 打开. Any
        // status outside 0 to 6 uses the SDK's own button text.
        int appStatus = adData.getAPPStatus();
        if (appStatus == this.statusUnused) {
            s = "下载";
        } else if (appStatus == this.statusDownloading) {
            s = "下载中";
        } else if (appStatus == this.statusContinue) {
            s = "继续";
        } else if (appStatus == this.statusInstall) {
            s = "安装";
        } else if (appStatus == this.statusDownloadFailed) {
            s = "下载失败";
        } else if (appStatus == this.statusDownloadCancelled) {
            s = "下载取消";
        } else if (appStatus == this.statusOpen) {
            s = "打开";
        } else {
            s = adData.getButtonText();
        }
        return s;
    }

    /**
     * 是否为APP下载类广告
     */
    @Override
    public boolean isAppAd() {
        // Action type 2 marks a download ad. `TorchDataBinder.changeDownloadStatus` uses the same
        // test.
        return adData.getActionType() == 2;
    }

    /**
     * 广告样式
     */
    @Override
    public String getAdStyle() {
        // Video takes priority as "3". Otherwise a non-empty image list gives "2", and a width
        // over 200 gives "1", else "0". For example, no video, no list and width 640 give "1";
        // width 200 gives "0".
        if (adData.hasVideo()) {
            return "3";
        }
        return (adData.getImageList() != null && adData.getImageList().size() > 0) ? "2"
                : (adData.getImageWidth() > 200) ? "1" : "0";
    }

    /**
     * 图片宽度
     */
    @Override
    public int getImageWidth() {
        return adData.getImageWidth();
    }

    /**
     * 图片高度
     */
    @Override
    public int getImageHeight() {
        return adData.getImageHeight();
    }

    /**
     * 广告标识 Logo assets 目录下的资源
     */
    @Override
    public String getAdLogoResName() {
        return null;
    }

    /**
     * 广告标识 Logo assets 目录下的资源 宽高
     */
    @Override
    public int[] getAdLogoSize() {
        return new int[]{0, 0};
    }
}
