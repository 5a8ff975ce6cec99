/*
 * Binds one Baidu NativeResponse to host views: clicks on the given views are reported to the SDK
 * and then to the state listener, the close view hides the ad, attaching the view records an
 * impression, and video ads render in an XNativeView. getAdContainer supplies that XNativeView for
 * type 1, which bindMediaView then casts and fills; stateListener and adView are read from the
 * base binder.
 */
package com.sdk.ad.baidu.parser

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup

import com.baidu.mobads.sdk.api.NativeResponse
import com.baidu.mobads.sdk.api.XNativeView
import com.sdk.ad.baidu.config.BaiduAdSourceConfig
import com.sdk.ad.base.listener.IAdStateListener
import com.sdk.ad.base.listener.IAdVideoListener

/**
 * @Des 百度原生广告渲染
 * */
class BaiduDataBinder protected constructor(adData: NativeResponse, config: BaiduAdSourceConfig) : BaiduBaseDataBinder(config) {

	private val nativeResponse: NativeResponse = adData //百度原生响应

	override fun bindAction(activity: Activity?, container: ViewGroup?, clickViews: List<View>?,
							extraClickViews: List<View>?, closeView: View?, listener: IAdStateListener?) {
		super.bindAction(activity, container, clickViews, extraClickViews, closeView, listener)
		//绑定点击
		if (clickViews != null && clickViews.size > 0) {
			for (i in clickViews.indices) {
				clickViews[i].setOnClickListener { view -> handleAdClick(view) }
			}
		}
		//绑定其它点击
		if (extraClickViews != null && extraClickViews.size > 0) {
			for (i in extraClickViews.indices) {
				extraClickViews[i].setOnClickListener { view -> handleAdClick(view) }
			}
		}
		//绑定关闭事件
		closeView?.setOnClickListener {
			adView?.visibility = View.GONE
			stateListener?.onAdClosed(this@BaiduDataBinder, adView)
		}
	}

	/**
	 * 点击事件
	 * */
	private fun handleAdClick(view: View?) {
		nativeResponse.handleClick(view)
		stateListener?.onADClicked(this@BaiduDataBinder, adView)
	}

	/**
	 * 绑定百度视频广告渲染
	 * */
	override fun bindMediaView(view: View?, listener: IAdVideoListener?) {
		// The view must be an XNativeView, as returned by getAdContainer for type 1; any other
		// view makes this cast throw ClassCastException.
		val feedView = view as XNativeView
		feedView.setNativeItem(nativeResponse)
		feedView.render()
		feedView.setNativeViewClickListener {
			stateListener?.onADClicked(this@BaiduDataBinder, adView)
		}
	}

	/**
	 * 视图挂载，上报曝光
	 * */
	override fun onViewAttached(view: View?) {
		super.onViewAttached(view)
		//数据上报
		nativeResponse.recordImpression(view)
		stateListener?.onAdShow(this@BaiduDataBinder, adView)
	}

	/**
	 * 获取广告容器
	 * */
	override fun getAdContainer(context: Context?, type: Int): View? {
		// Only type 1 yields a container; every other type returns null.
		when (type) {
			1 -> {
				return XNativeView(context)
			}
		}
		return null
	}

	/**
	 * 判断是否暗黑模式切换
	 * */
	override fun isDarkMode(): Boolean {
		return config.isDarkMode()
	}
}
