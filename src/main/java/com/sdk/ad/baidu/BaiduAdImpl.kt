/*
 * Connects a host ad framework to the Baidu mobile ads SDK. A one-time init registers the app key
 * and permission switches, and each load method then branches on the config's adPosType to build
 * the matching Baidu request. Data-style loads pass results through listener wrappers that report
 * to IAdDataListener or ISplashAdStateListener, while the view-style load either returns a
 * CpuAdView at once or hands off to a stored BaiduCpuNativeAdViewListener. Unmatched types report
 * error -1, and the app key and page counter live in the companion object, shared by every
 * instance.
 */
package com.sdk.ad.baidu

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.ViewGroup

import com.baidu.mobads.sdk.api.AppActivity
import com.baidu.mobads.sdk.api.BDAdConfig
import com.baidu.mobads.sdk.api.BaiduNativeManager
import com.baidu.mobads.sdk.api.CPUAdRequest
import com.baidu.mobads.sdk.api.CPUWebAdRequestParam
import com.baidu.mobads.sdk.api.CpuAdView
import com.baidu.mobads.sdk.api.MobadsPermissionSettings
import com.baidu.mobads.sdk.api.NativeCPUManager
import com.baidu.mobads.sdk.api.RequestParameters
import com.baidu.mobads.sdk.api.SplashAd
import com.sdk.ad.baidu.config.BaiduAdSourceConfig
import com.sdk.ad.baidu.listener.BaiduCpuInfoByUrlListener
import com.sdk.ad.baidu.listener.BaiduCpuNativeAdListener
import com.sdk.ad.baidu.listener.BaiduCpuNativeAdViewListener
import com.sdk.ad.baidu.listener.BaiduFeedAdListener2
import com.sdk.ad.baidu.listener.BaiduSplashAdListener
import com.sdk.ad.base.AbstractBaseSdkImp
import com.sdk.ad.base.config.AdAppConfigBase
import com.sdk.ad.base.config.AdSourceConfigBase
import com.sdk.ad.base.interfaces.IAdRequestNative
import com.sdk.ad.base.interfaces.IAdSdkImplement
import com.sdk.ad.base.interfaces.IFileProviderImpl
import com.sdk.ad.base.listener.AdViewListener
import com.sdk.ad.base.listener.IAdDataListener
import com.sdk.ad.base.listener.IAdStateListener
import com.sdk.ad.base.listener.IJumpAdStateListener
import com.sdk.ad.base.listener.IRewardVideoDataListener
import com.sdk.ad.base.listener.ISplashAdStateListener

import crazy_idiom_100.AdSdkHooks
import crazy_idiom_100.PluginContextHolder
import crazy_idiom_100.CpuUrlHelper

import java.util.UUID

class BaiduAdImpl : AbstractBaseSdkImp() {

    private var mBaiduCpuNativeAdViewListener: BaiduCpuNativeAdViewListener? = null

    override fun init(context: Context?, appConfig: AdAppConfigBase?, implement: IFileProviderImpl?) {
        // The flag is in the companion object, so the Baidu config is built at most once per
        // process, however many BaiduAdImpl instances exist.
        if (initialized) {
            return
        }
        initialized = true
        appConfig?.also {
            val applicationContext = AdSdkHooks.wrapContext(context)
            // Kept for later loads: the type 8 branch of loadAd builds its CPU info URL from this
            // value, so init must run before that branch.
            sAppId = it.appKey
            Log.d("AdInit", "appKey = $sAppId")
            val config = BDAdConfig.Builder()
                .setAppsid(sAppId)
                .build(applicationContext)
            // The permission switches below are set only after the config has been initialised.
            config.init()
            MobadsPermissionSettings.setPermissionReadDeviceID(true)
            MobadsPermissionSettings.setPermissionLocation(true)
            MobadsPermissionSettings.setPermissionStorage(true)
            MobadsPermissionSettings.setPermissionAppList(true)

            AppActivity.canLpShowWhenLocked(true)
        }
    }

    override fun loadAd(context: Context?, config: AdSourceConfigBase, implConfig: AdSourceConfigBase?, implement: IAdSdkImplement?, listener: IAdDataListener) {
        // The context returned by the hook is the one passed to every Baidu constructor in this
        // method.
        val mContext = AdSdkHooks.getInstance().beforeLoadAd(context, "baidu")
        val codeId = config.codeId
        // No Baidu manager is created for type 8; the listener receives a URL built from sAppId
        // and codeId directly.
        if (config.adPosType == 8) {
            // The cast throws ClassCastException if the config is not a BaiduAdSourceConfig, a
            // precondition shared by every typed branch below.
            val baiduAdSourceConfig = config as BaiduAdSourceConfig
            BaiduCpuInfoByUrlListener(listener, baiduAdSourceConfig)
                .onNativeLoad(CpuUrlHelper.getCpuInfoUrl(sAppId, codeId))
        } else if (config.adPosType == 15) {
            val baiduAdSourceConfig: BaiduAdSourceConfig = config as BaiduAdSourceConfig
            val nativeCPUManager = NativeCPUManager(mContext, codeId, BaiduCpuNativeAdListener(listener, baiduAdSourceConfig))
            val builder = CPUAdRequest.Builder()
            // 随机生成16位自定义用户ID
            val uuid = UUID.randomUUID().toString()
            // For example, the UUID 123e4567-e89b-12d3-a456-426614174000 loses its dashes to
            // become 32 hex characters, and the first 16, 123e4567e89b12d3, become the user ID, so
            // a new ID is sent with each request.
            val userID = uuid.replace("-", "").substring(0, 16)
            builder.setDownloadAppConfirmPolicy(1)
            builder.setCustomUserId(userID)
            // 信息流高级设置
            nativeCPUManager.setRequestParameter(builder.build())
            // 请求双倍广告
            nativeCPUManager.setPageSize(baiduAdSourceConfig.adCount * 2)
            // Post-increment: the first request asks for page 1 and leaves the counter at 2, and
            // because the counter is shared, each later type 15 request asks for the next page.
            nativeCPUManager.loadAd(sCpuPageId++, baiduAdSourceConfig.cpuChannelId, true)
        } else if (config.adPosType == 18 || config.adPosType == 2) {
            // Types 18 and 2 share this feed path and differ only upstream in how the config was
            // set up.
            val mRequestParameters = RequestParameters.Builder()
                // 设置下载类广告的下载确认模式
                .downloadAppConfirmPolicy(1)
                .build() //Builer内使用build()返回最终的RequestParameters对象
            val mFeedNativeManager = BaiduNativeManager(mContext, codeId)
            mFeedNativeManager.loadFeedAd(mRequestParameters, BaiduFeedAdListener2(listener, config as BaiduAdSourceConfig))
        } else {
            // The anonymous IAdRequestNative lets the listener tell which slot and scene failed,
            // together with code -1.
            listener.onError(object : IAdRequestNative {
                override fun getCodeId(): String? {   // 广告位ID
                    return config.codeId
                }

                override fun getSceneId(): String? {   // 场景ID
                    return config.sceneId
                }

                override fun getAdProvider(): String {  // 广告商名
                    return "baidu"
                }
            }, -1, "广告类型 AdPosType 不支持")
        }

    }

    override fun loadSplashAd(context: Context?, base: AdSourceConfigBase?, container: ViewGroup?, listener: ISplashAdStateListener<Any>?) {
        // A null base, or any type other than 4, falls through to the error branch, whose codeId
        // and sceneId are then null.
        if (base != null && base.adPosType == 4) {
            val baiduAdSourceConfig = base as BaiduAdSourceConfig
            val requestParameters = RequestParameters.Builder()
                .setHeight(baiduAdSourceConfig.adHeight)
                .setWidth(baiduAdSourceConfig.adWidth)
                .addExtra("fetchAd","true")
                .build()
            // loadAndShow fetches and displays in one step, and the listener is also given the
            // container.
            SplashAd(context, baiduAdSourceConfig.codeId, requestParameters,
                BaiduSplashAdListener(listener, baiduAdSourceConfig, container!!)).loadAndShow(container)
        } else {
            listener?.onError(object : IAdRequestNative {
                override fun getCodeId(): String? {   // 广告位ID
                    return base?.codeId
                }

                override fun getSceneId(): String? {   // 场景ID
                    return base?.sceneId
                }

                override fun getAdProvider(): String {  // 广告商名
                    return "baidu"
                }
            }, -1, "广告类型 AdPosType 不支持")
        }
    }

    override fun loadAd(context: Context?, base: AdSourceConfigBase?, adViewListener: AdViewListener?,
                  adStateListener: IAdStateListener?) {
        Log.d("AdPlugin", "准备加载广告... adPosType = ${base?.adPosType}")
        val mContext = AdSdkHooks.getInstance().beforeLoadAd(context, "baidu")
        val codeId = base?.codeId
        // Type 17 returns its view synchronously through onLoadedView without waiting for a load
        // callback, and adStateListener is not used in this branch.
        if (base?.adPosType == 17) {

            // 随机生成16位自定义用户ID
            val uuid = UUID.randomUUID().toString()
            val userID = uuid.replace("-", "").substring(0, 16)
            val request = CPUWebAdRequestParam.Builder().setCustomUserId(userID).build()
            // The view is built from the plugin-wrapped context rather than from mContext
            // directly.
            val view = CpuAdView(PluginContextHolder.wrap(mContext) as Context, codeId, (base as BaiduAdSourceConfig).cpuChannelId, request)
            adViewListener?.onLoadedView(object : IAdRequestNative {
                override fun getCodeId(): String {   // 广告位ID
                    return (base as BaiduAdSourceConfig).codeId
                }

                override fun getSceneId(): String {   // 场景ID
                    return (base as BaiduAdSourceConfig).sceneId
                }

                override fun getAdProvider(): String {  // 广告商名
                    return "baidu"
                }
            }, listOf(view))
        } else if (base?.adPosType == 15) {

            // The listener is held in a field so that it outlives this call, and each type 15
            // request replaces the one held before.
            mBaiduCpuNativeAdViewListener = BaiduCpuNativeAdViewListener(context, adViewListener, base as BaiduAdSourceConfig, adStateListener)
            mBaiduCpuNativeAdViewListener?.loadAd(false)

        } else {
            // The error path mirrors the other load methods: code -1, with the slot and scene read
            // from base, which may be null.
            adViewListener?.onError(object : IAdRequestNative {
                override fun getCodeId(): String? {   // 广告位ID
                    return base?.codeId
                }

                override fun getSceneId(): String? {   // 场景ID
                    return base?.sceneId
                }

                override fun getAdProvider(): String {  // 广告商名
                    return "baidu"
                }
            }, -1, "广告类型 AdPosType 不支持")
        }
    }


    override fun loadRewardVideoAd(activity: Activity?, adSourceConfig: AdSourceConfigBase?,
                                   rewardVideoStateListener: IJumpAdStateListener?) {
    }

    override fun requestRewardVideoAd(activity: Activity?, adSourceConfig: AdSourceConfigBase?,
                                      rewardVideoStateListener: IRewardVideoDataListener?) {
    }

    /**
     * Returns 2 for types 17 and 15, the two branches of the view-style loadAd, and 1 for
     * everything else, including a null base.
     */
    override fun getAdRenderType(base: AdSourceConfigBase?): Int =
        if (base?.adPosType == 17 || base?.adPosType == 15) 2
        else 1

    override fun destroy() {
    }

    companion object {

        private var sAppId: String? = null
        /**
         * Starts at 1 and rises by one with each type 15 data request, never reset while the
         * process lives.
         */
        private var sCpuPageId = 1
        private var initialized = false
    }
}
