/*
 * Wraps a NativeUnifiedADData as an INativeAd, mostly by direct delegation. Button text is rebuilt
 * on every call from the install state and the ad's appStatus, so re-querying it reflects the
 * current download progress. Package, app name, icon and landing-page flag are read by reflection
 * from the adapter's inner ad object. getAppInfoData caches them in appInfo, and getAppName,
 * getPkgName, isAppLandingPage and getCreativeText all read through that cache.
 */
package com.sdk.ad.gdt.bean

import com.qq.e.ads.nativ.NativeUnifiedADData
import com.qq.e.ads.nativ.NativeUnifiedADDataAdapter
import com.sdk.ad.base.bean.AppInfoData
import com.sdk.ad.base.interfaces.INativeAd
import com.qihoo.utils.AppUtils
import com.qihoo.utils.ContextHolder
import com.qihoo.utils.DisplayUtils
import crazy_idiom_100.CollectionUtils
import com.qihoo.utils.Logger
import com.elvotro.crazyidiom.R
import com.qihoo.utils.ReflectUtils
import crazy_idiom_100.AdDebug
import org.json.JSONObject

class GdtNativeAd(private val adData: NativeUnifiedADData) : INativeAd {

    /**
     * Set on the first successful read in getAppInfoData and then reused.
     */
    private var appInfo: AppInfoData? = null

    override fun getTitle(): String? {
        return adData.title
    }

    override fun getDesc(): String? {
        return adData.desc
    }

    override fun getIconUrl(): String? {
        // Falls back to the main image URL when the icon URL is null or empty.
        return if (!adData.iconUrl.isNullOrEmpty()) adData.iconUrl else adData.imgUrl
    }

    override fun getImageList(): List<String?>? {
        // A null or empty imgList becomes a one-element list holding imgUrl.
        return if (adData.imgList.isNullOrEmpty()) CollectionUtils.singletonList(adData.imgUrl) else adData.imgList
    }

    override fun getCreativeText(): String? {
        Logger.d("$appName appStatus ${adData.appStatus}")
        // The checks run in order: non-app ads get browse text, installed apps get open text, and
        // only then does appStatus choose the label.
        if (!adData.isAppAd) return ContextHolder.getApplicationContext().resources.getString(R.string.btn_text_browse)
        if (AppUtils.isInstalled(pkgName)) {
            return ContextHolder.getApplicationContext().resources.getString(R.string.btn_text_open)
        }
        return when (adData.appStatus) {
            // Status 4 shows the download progress, so a progress of 37 renders as "37%".
            4                                                   -> {
                "${adData.progress}%"}
            8                                                   -> ContextHolder.getApplicationContext().resources.getString(R.string.btn_text_complete)
            16                                                  -> ContextHolder.getApplicationContext().resources.getString(R.string.btn_text_error)
            32                                                  -> ContextHolder.getApplicationContext().resources.getString(R.string.btn_text_continue)
            0                                                   -> ContextHolder.getApplicationContext().resources.getString(R.string.btn_text_download)
            1                                                   -> ContextHolder.getApplicationContext().resources.getString(R.string.btn_text_open)
            2                                                   -> ContextHolder.getApplicationContext().resources.getString(R.string.btn_text_update)
            else                                                -> ContextHolder.getApplicationContext().resources.getString(R.string.btn_text_browse)
        }
    }

    override fun isAppAd(): Boolean {
        return adData.isAppAd
    }

    override fun getAdStyle(): String? {
        // Patterns 1, 3 and 4 map to "1" and pattern 2 maps to "3"; any other pattern gives null.
        return when (adData.adPatternType) {
            1,
            3,
            4                                                    -> "1"

            2                                                    -> "3"

            else                                                 -> null
        }
    }

    override fun getImageWidth(): Int {
        return adData.pictureWidth
    }

    override fun getImageHeight(): Int {
        return adData.pictureHeight
    }

    override fun getAppInfoData(): AppInfoData? {
        // A failed read is not cached, so each later call retries the reflection until it
        // succeeds.
        if (appInfo != null) return appInfo
        if (adData.isAppAd) {
            val appInfoJson = this.appInfoJson
            if (appInfoJson != null) {
                if (AdDebug.isDebug) Logger.d("[GdtNativeAd|getAppInfoData] AppInfoJson = $appInfoJson")
                val pkgName = appInfoJson.optString("packageName")
                val appName = appInfoJson.optString("appName")
                val iconUrl = appInfoJson.optString("iconUrl")
                // isAppLandingPage treats only the value 1 as true.
                val appLandingPage = appInfoJson.optInt("appLandingPage")
                appInfo = AppInfoData(pkgName, appName, iconUrl, appLandingPage)
                return appInfo
            }
        }
        return null
    }

    // Reads the app info from the SDK's internal ad fields by reflection
    private val appInfoJson: JSONObject?
        get() {
            var jsonObject: JSONObject? = null
            // adData must be a NativeUnifiedADDataAdapter. This cast sits outside the try, so any
            // other type throws to the caller.
            val data = (adData as NativeUnifiedADDataAdapter).adData
            try {
                // The fields are looked up by name. A null or non-JSONObject value at any step, or
                // any exception, leaves the result null.
                val t = ReflectUtils.getField(data, "t")
                if (t != null) {
                    val e = ReflectUtils.getField(t, "E")
                    if (e is JSONObject) {
                        val sobj = e as JSONObject
                        // Indexing throws a JSONException when "ext" is absent, and the catch
                        // below turns that into a null result.
                        val soExt = sobj["ext"]
                        if (soExt is JSONObject) {
                            val so = soExt as JSONObject
                            jsonObject = JSONObject()
                            jsonObject.put("appLandingPage", sobj.optInt("app_landing_page"))
                            jsonObject.put("packageName", so.optString("packagename"))
                            jsonObject.put("appName", so.optString("appname"))
                            // This is this class's getIconUrl, so it already falls back to imgUrl.
                            jsonObject.put("iconUrl", iconUrl)
                            return jsonObject
                        }
                    }
                }
            } catch (ignored: Exception) {
            }
            return jsonObject
        }

    override fun getAdLogoResName(): String? {
        return "gdt_ad_logo"
    }

    override fun getAdLogoSize(): IntArray? {
        // A 35 by 11 dp logo size, converted to pixels for the current display.
        return intArrayOf(DisplayUtils.dpToPx(35f), DisplayUtils.dpToPx(11f))
    }

    override fun getAppName(): String? {
        // An empty app name is treated as absent and yields null. Reading appInfoData may trigger
        // the reflective read.
        return if (appInfoData != null && !appInfoData?.appName.isNullOrEmpty()) {
            appInfoData?.appName
        } else null
    }

    override fun getPkgName(): String? {
        return if (appInfoData != null && !appInfoData?.pkgName.isNullOrEmpty()) {
            appInfoData?.pkgName
        } else null
    }

    override fun isAppLandingPage(): Boolean {
        return appInfoData != null && appInfoData?.appLandingPage == 1
    }

    override fun getAdSource(): String? {
        return ""
    }
}
