/*
 * Adds a shared set of app, device and install parameters, plus a signature, to the URL of each
 * outgoing OkHttp request. Fixed values are gathered once into a lazy map on the first request.
 * Each request copies that map, lets the optional global supplier add or overwrite entries, and
 * then adds the install-time fields. Only keys that the URL lacks or leaves empty are written, the
 * etk signature is computed from the whole merged map, and any failure while rewriting sends the
 * original request unchanged.
 */
package com.qihoo360.network.interceptor

import android.content.Context
import android.os.Build
import android.text.TextUtils
import android.util.Base64
import com.qihoo.utils.AppInfo
import com.qihoo.utils.DeviceUtils
import com.qihoo.utils.PackageUtils
import drabetia.RequestEncryptor
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * 公共参数的添加
 */
class CommonParamsInterceptor(val context: Context) : Interceptor {

    /**
     * Static and shared by every interceptor instance; it is read on each request, so setting it
     * later affects the requests that follow.
     */
    companion object {
        /**
         * 外部补充参数接口
         */
        @JvmField
        var commonParamsSupplier: CommonParamsSupplier? = null
    }


    /**
     * Built on first access and kept for this instance's lifetime, so values that can change at
     * runtime, such as screen orientation, keep their first-read value.
     */
    private val parameters by lazy {
        val pairs = mutableListOf<Pair<String, String>>()
        pairs.add(Pair("os", Build.VERSION.SDK_INT.toString()))
        pairs.add(Pair("os_version", Build.VERSION.RELEASE))
        pairs.add(Pair("vc", AppInfo.versionCode.toString()))
        pairs.add(Pair("v", AppInfo.versionName))
        pairs.add(Pair("br", DeviceUtils.getBrand()))
        pairs.add(Pair("md", DeviceUtils.getModel()))
        pairs.add(Pair("pname", context.packageName))
        pairs.add(Pair("ca1", DeviceUtils.getCa1()))
        pairs.add(Pair("ca2", DeviceUtils.getCa2()))
        pairs.add(Pair("m2", DeviceUtils.getM2(context)))
        pairs.add(Pair("ch", DeviceUtils.getChannel(context, true)))
        pairs.add(Pair("ppi", DeviceUtils.getPpi(context)))
        pairs.add(Pair("dip", DeviceUtils.getDip(context).toString()))
        pairs.add(Pair("scr_ori", DeviceUtils.getScreenOrientation().toString()))
        // NO_WRAP keeps each encoded value free of line breaks inside the query string.
        pairs.add(Pair("info_la", Base64.encodeToString(DeviceUtils.getLac().toByteArray(), Base64.NO_WRAP)))
        pairs.add(Pair("info_ci", Base64.encodeToString(DeviceUtils.getCid().toByteArray(), Base64.NO_WRAP)))
        pairs.add(Pair("manufacturer", Build.MANUFACTURER))
        pairs.add(Pair("androidid", DeviceUtils.getAndroidId(context)))
        pairs.add(Pair("serialno", Build.SERIAL))
        pairs.add(Pair("fit", PackageUtils.getFirstInstallTime(context.packageName).toString()))
        pairs.add(Pair("lut", PackageUtils.getLastUpdateTime(context.packageName).toString()))
        pairs.add(Pair("pvc", AppInfo.pluginVersionCode.toString()))
        pairs.add(Pair("pvn", AppInfo.pluginVersionName))
        pairs.add(Pair("pn", AppInfo.pluginName))
        pairs.toMap()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(rewriteRequest(chain.request()))
    }

    private fun rewriteRequest(request: Request): Request {
        return try {
            // An exception while building the new URL falls back to the untouched request, so the
            // call still proceeds.
            request.newBuilder().url(appendCommonParams(request.url())).build()
        } catch (ignored: Exception) {
            request
        }
    }

    fun appendCommonParams(srcUrl: HttpUrl): HttpUrl {
        val newUrlBuilder = srcUrl.newBuilder()

        val newParams = HashMap<String, String>()
        // Copied into a fresh map so that the supplier's edits and the install fields never reach
        // the cached lazy map.
        newParams.putAll(parameters)
        commonParamsSupplier?.supplyCommonParams(newParams, srcUrl)
        val inst = DeviceUtils.getInstallTime(context).toString()
        // Set after the supplier runs, so these two keys always carry the install time even if the
        // supplier filled them.
        newParams["inst"] = inst
        newParams["inst_day"] = inst

        for (newParam in newParams) {
            try {
                // Existing non-empty values win: with ?ch=abc the URL keeps abc, while ?ch= or a
                // missing ch gets the computed channel.
                if (TextUtils.isEmpty(srcUrl.queryParameter(newParam.key))) {
                    newUrlBuilder.setQueryParameter(newParam.key, newParam.value ?: "")
                }
            } catch (e: Exception) {
                // a parameter that cannot be read or set is skipped
            }
        }
        // The signature covers newParams rather than the final URL, so for a key the URL already
        // had it signs the computed value; setQueryParameter replaces any etk already present.
        newUrlBuilder.setQueryParameter("etk", RequestEncryptor.buildSignature(newParams))
        return newUrlBuilder.build()

    }

    /**
     * 通用参数接口，支持外部扩展相关参数
     */
    interface CommonParamsSupplier {
        /**
         * Receives the mutable merged map and the unmodified request URL; entries it puts there
         * are treated like the built-in ones, both in the URL and in the signature.
         */
        fun supplyCommonParams(params: MutableMap<String, String>, originalRequestUrl: HttpUrl)
    }
}
