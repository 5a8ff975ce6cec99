/*
 * Adapts a parsed BidAdData bid response to INativeAd by reading text, images and sizes from its
 * content material, with empty-string or zero fallbacks. All the image getters follow one
 * priority: a single image wins over the image list, so getImageList, getAdStyle and the size
 * getters describe the same picture. bindClick installs a click handler that picks a deep link, an
 * app launch, a download or the browser from interactionType, and then fires the CLICK trackers.
 * reportShow fires the SHOW trackers. extraArray is only forwarded to the download call.
 */
package com.sdk.ad.bid.bean

import android.text.TextUtils
import android.view.View
import android.widget.Toast
import com.sdk.ad.base.bean.AppInfoData
import com.sdk.ad.base.interfaces.INativeAd
import com.qihoo.utils.AppUtils
import crazy_idiom_100.BidAdClickListener
import crazy_idiom_100.BidAdData
import crazy_idiom_100.BrowserUtils
import crazy_idiom_100.DeepLink
import crazy_idiom_100.DownloadUtils
import crazy_idiom_100.TrackUtils
import org.json.JSONArray

class BidNativeAd(private val adData: BidAdData, private val extraArray: JSONArray?): INativeAd {

    /**
     * Cache filled by getAppInfoData. It stays null for ads that are not downloads.
     */
    private var appInfoData: AppInfoData? = null

    override fun getTitle(): String? {
        val text = adData.content?.material?.titleInfo?.text
        return if (text.isNullOrEmpty()) "" else text
    }

    override fun getDesc(): String? {
        val desc = adData.content?.material?.desc
        val secondDesc = adData.content?.material?.secondDesc
        // secondDesc is used only when desc is null or empty. If both are empty, desc itself is
        // returned, so the result may be null rather than "".
        return if (desc.isNullOrEmpty()) {
            if (secondDesc.isNullOrEmpty()) desc else secondDesc
        } else {
            desc
        }
    }

    override fun getIconUrl(): String? {
        val iconUrl = adData.content?.material?.iconUrl
        return if (iconUrl.isNullOrEmpty()) "" else iconUrl
    }

    override fun getImageList(): List<String?>? {
        val list: MutableList<String?> = ArrayList()
        val singleImage = adData.content?.material?.singleImage
        val imageList = adData.content?.material?.imageList
        // A single image excludes the list. For example, a singleImage plus a three-entry
        // imageList yields a one-element list.
        if (singleImage != null) {
            list.add(singleImage.url)
        } else if (!imageList.isNullOrEmpty()) {
            for (single in imageList) {
                list.add(single.url)
            }
        }
        return list
    }

    override fun getCreativeText(): String? {
        val creativeText = adData.content?.material?.creativeText
        return if (creativeText.isNullOrEmpty()) "" else creativeText
    }

    override fun isAppAd(): Boolean {
        return adData.interactionType.equals("DOWNLOAD", ignoreCase = true)
    }

    /**
     * Returns "1" for a single image and "2" for a non-empty image list. It returns null when
     * there is neither, and getImageList then returns an empty list.
     */
    override fun getAdStyle(): String? {
        val singleImage = adData.content?.material?.singleImage
        if (singleImage != null) {
            return "1"
        }
        val imageList = adData.content?.material?.imageList
        if (!imageList.isNullOrEmpty()) {
            return "2"
        }
        return null
    }

    override fun getImageWidth(): Int {
        val singleImage = adData.content?.material?.singleImage
        val imageList = adData.content?.material?.imageList
        if (singleImage != null) {
            return singleImage.width
        }
        if (!imageList.isNullOrEmpty()) {
            // The first list entry stands for the whole list. Widths 640 and 320 give 640.
            return imageList[0].width
        }
        return 0
    }

    override fun getImageHeight(): Int {
        val singleImage = adData.content?.material?.singleImage
        val imageList = adData.content?.material?.imageList
        if (singleImage != null) {
            return singleImage.height
        }
        if (!imageList.isNullOrEmpty()) {
            return imageList[0].height
        }
        return 0
    }

    /**
     * Built only for download ads that have both a package name and an icon, and cached after
     * that. Until then, each call retries
     * and returns null.
     */
    override fun getAppInfoData(): AppInfoData? {
        var iconUrl = adData.content?.material?.iconUrl
        val appName = adData.content?.material?.appName
        // The cache is consulted only for download ads, so a non-download ad always gets null
        // here.
        if (isAppAd() && appInfoData == null) {
            val pkg = adData.packageName
            if (!pkg.isNullOrEmpty() && !iconUrl.isNullOrEmpty()) {
                if (iconUrl.isNullOrEmpty()) {
                    iconUrl = appName as String
                }
                appInfoData = AppInfoData(pkg, appName, iconUrl, 0)
            }
        }
        return appInfoData
    }

    override fun getAdLogoResName(): String? {
        return null
    }

    override fun getAdLogoSize(): IntArray? {
        return intArrayOf(0, 0)
    }

    override fun getAdSource(): String? {
        return ""
    }

    override fun getPkgName(): String? {
        return null
    }

    override fun getAppName(): String? {
        return null
    }

    /**
     * The click handler reads the current adData on every click. After a deep-link open or an app
     * launch it reports and returns early; every other path reports once at the end.
     */
    fun bindClick(container: View, listener: BidAdClickListener?) {
        container.setOnClickListener { v: View ->
            val interactionType = adData.interactionType
            val links = adData.links
            val deepLink = links?.deepLink
            val webUrl = links?.webUrl
            val pkgName = adData.packageName
            val detailInfo = adData.appDetail?.detailInfo
            val version = if (detailInfo != null) detailInfo.version else ""

            // 深度链
            val deepLinkInfo = DeepLink(deepLink)
            // The installed check uses adData.packageName, but the app that is opened is the
            // package parsed from the deep link. An invalid deep link falls through to the
            // interactionType handling.
            if (deepLinkInfo.isValid && AppUtils.isInstalled(pkgName)) {
                AppUtils.openApp(v.context, deepLinkInfo.pkg, deepLinkInfo.url, null)
                reportClick()
                listener?.onAdClick(container, this)
                return@setOnClickListener
            }

            // 唤起
            if (interactionType.equals("DOWNLOAD", ignoreCase = true)) {
                if (AppUtils.isInstalled(pkgName)) {
                    DownloadUtils.launchApp(v.context, pkgName)
                    reportClick()
                    listener?.onAdClick(container, this)
                    return@setOnClickListener
                }
                Toast.makeText(v.context, "开始下载", Toast.LENGTH_SHORT).show()
                DownloadUtils.startDownload(webUrl, version, extraArray, pkgName, adData.creativeId, adData.planId, adData.adId, adData.sessionId)
            } else if (interactionType.equals("BROWSE", ignoreCase = true)) {
                BrowserUtils.openUrl(webUrl)
            }
            // This point is also reached for interaction types other than DOWNLOAD and BROWSE, so
            // a click is still reported even though no action was taken.
            reportClick()
            listener?.onAdClick(container, this)
        }
    }

    // 上报点击
    fun reportClick() {
        reportEvent("CLICK")
    }

    // 上报展示
    fun reportShow() {
        reportEvent("SHOW")
    }

    // 上报事件
    private fun reportEvent(event: String) {
        // When no tracker matches the event, nothing is sent.
        val trackUrls = getTrackUrls(event) ?: return
        for (url in trackUrls) {
            TrackUtils.sendTrack(url, null)
        }
    }

    // 获取上报URL
    private fun getTrackUrls(event: String): List<String>? {
        if (TextUtils.isEmpty(event)) return null
        val trackers = adData.trackers
        // The first tracker whose event matches, ignoring case, wins; later duplicates are
        // ignored.
        for (tracker in trackers) {
            if (event.equals(tracker.event, ignoreCase = true)) {
                return tracker.urls
            }
        }
        return null
    }
}
