/*
 * Binds a Baidu feed NativeResponse, wrapped as a BaiduNativeAd when constructed, to host views.
 * bindAction registers the container with the SDK, whose interaction callbacks forward clicks,
 * exposures and exposure failures to the listener passed in, while the click and text views call
 * handleClick directly. The close view hides adView and notifies stateListener.
 */
package com.sdk.ad.baidu.parser

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.baidu.mobads.sdk.api.NativeResponse
import com.sdk.ad.baidu.bean.BaiduNativeAd
import com.sdk.ad.baidu.config.BaiduAdSourceConfig
import com.sdk.ad.base.listener.IAdStateListener

import crazy_idiom_100.AdDebug
import crazy_idiom_100.AdLog

/**
 * @Des 百度信息流广告渲染
 * */
internal class BaiduFeedBinder constructor(adData: NativeResponse, config: BaiduAdSourceConfig) : BaiduBaseDataBinder(config) {

	private val nativeResponse: NativeResponse //百度原生响应

	init {
		nativeResponse = adData
		//设置INativeAd
		setNativeAd(BaiduNativeAd(nativeResponse))
	}

	override fun bindAction(activity: Activity?, container: ViewGroup?, clickViews: List<View>?,
							textViews: List<View>?, closeView: View?, listener: IAdStateListener?) {
		super.bindAction(activity, container, clickViews, textViews, closeView, listener)
		//绑定交互监听
		nativeResponse.registerViewForInteraction(container, object : NativeResponse.AdInteractionListener {
			override fun onAdUnionClick() {

			}

			override fun onAdClick() {
				listener?.onADClicked(this@BaiduFeedBinder, adView)
			}

			override fun onADExposed() {
				listener?.onAdShow(this@BaiduFeedBinder, adView)
			}

			override fun onADExposureFailed(i: Int) {
				// The SDK failure code is passed on with an empty message.
				listener?.onError(this@BaiduFeedBinder, i, "")
			}

			override fun onADStatusChanged() {
				if (null != textViews && textViews.isNotEmpty()) {
					// Only the first text view is refreshed with the bound ad's creative text, and
					// it must be a TextView for this cast.
					val adTitle = textViews?.get(0) as TextView
					adTitle.text = boundNativeAd!!.creativeText
				}
			}
		})
		//绑定主要事件
		if (clickViews != null && clickViews.size > 0) {
			for (i in clickViews.indices) {
				val clickView = clickViews[i]
				clickView?.setOnClickListener { view -> handleAdClick(view) }
			}
		}
		//绑定文本事件
		if (textViews != null && textViews.size > 0) {
			for (i in textViews.indices) {
				val textView = textViews[i]
				textView?.setOnClickListener { view -> handleAdClick(view) }
			}
		}
		//绑定关闭事件
		closeView?.setOnClickListener {
			adView?.visibility = View.GONE
			stateListener?.onAdClosed(this@BaiduFeedBinder, adView)
		}
	}

	/**
	 * 点击事件
	 * */
	private fun handleAdClick(view: View?) {
		// The title and description are logged only while AdDebug is enabled.
		if (AdDebug.isEnabled) {
			AdLog.d("[BaiduFeedBinder|clickAd] title:" + nativeResponse.title + " desc:" + nativeResponse.desc)
		}
		//处理跳转
		nativeResponse.handleClick(view)
	}
}
