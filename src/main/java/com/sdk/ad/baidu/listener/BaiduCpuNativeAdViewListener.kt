/*
 * Loads pages of Baidu content-feed items through NativeCPUManager, which calls back into this
 * listener, and shows them in a pull-to-refresh list inside a LinearLayout that is handed to the
 * ad listener. loadAd builds a request with a random 16-character user id and asks for pageIndex.
 * onAdLoaded either replaces adList (while a pull-to-refresh is running) or appends to it, then
 * renderView rebinds the adapter and listeners and delivers the container again. Pull-down resets
 * to page 1 and pull-up increments the page, so pageIndex, adList and loadedCount are shared
 * across these callbacks.
 */
package com.sdk.ad.baidu.listener

import android.content.Context
import android.util.Log
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.Toast

import com.baidu.mobads.sdk.api.CPUAdRequest
import com.baidu.mobads.sdk.api.IBasicCPUData
import com.baidu.mobads.sdk.api.NativeCPUManager
import com.sdk.ad.baidu.config.BaiduAdSourceConfig
import com.sdk.ad.base.listener.AdViewListener
import com.sdk.ad.base.listener.IAdStateListener

import crazy_idiom_100.CpuAdListAdapter
import crazy_idiom_100.CpuRefreshListLayout

import java.util.UUID

/**
 * @Des 百度SDK原生渲染信息流广告请求监听
 * */
class BaiduCpuNativeAdViewListener constructor(private val context: Context?,
											   private val adListener: AdViewListener?,
											   config: BaiduAdSourceConfig,
											   val stateListener: IAdStateListener?)
	: BaiduBaseAdListener(config), NativeCPUManager.CPUAdListener {

	/**
	 * Size of the most recent page, used by scrollToLatest to find where the new rows start.
	 */
	private var loadedCount = 0 //加载的广告数
	private var pageIndex = 1 //加载页
	private var adapter: CpuAdListAdapter //适配器
	private val adList = ArrayList<IBasicCPUData>()         //数据源列表集合
	private var container: LinearLayout //布局容器
	private var listContainer: CpuRefreshListLayout //列表容器
	private val cpuManager: NativeCPUManager //SDK原生渲染主广告类
	private var isFirstPage = true //是否为第一页

	init {
		this.adapter = CpuAdListAdapter(context, this.stateListener, this)
		this.container = LinearLayout(context)
		this.listContainer = CpuRefreshListLayout(context)
		//初始化信息流最新资讯
		this.cpuManager = NativeCPUManager(context, config.codeId, this)
	}

	/**
	 * 加载广告数据
	 * */
	override fun onAdLoaded(list: MutableList<IBasicCPUData>?) {
		//无数据返回
		if (list == null || list.isEmpty()) {
			adListener?.onError(this@BaiduCpuNativeAdViewListener, -2, "no data")
			return
		}
		//如果为第一页，则清空数据
		if (this.listContainer.isRefreshing()) {
			// A running pull-to-refresh means page 1 was requested, so old items are dropped; the
			// choice rests on the layout's refresh state, not on pageIndex.
			this.adList.clear()
			isFirstPage = true
		} else {
			isFirstPage = false
		}
		if (list.size > 0) {
			this.adList.addAll(list)
			// The sizes match only when adList was empty before this page, for example after a
			// refresh; renderView passes the list to the adapter again in every case.
			if (this.adList.size == list.size) {
				this.adapter.notifyDataSetChanged()
			}
		}
		this.loadedCount = list.size
		//完成刷新
		this.listContainer.finishRefresh()
		//渲染视图
		renderView()
	}

	/**
	 * 加载广告数据
	 *
	 * @param isLoadMore 是否加载更多
	 * */
	fun loadAd(isLoadMore: Boolean) {
		Log.d("AdPlugin", "百度SDK原生渲染，code id = ${config.codeId}")
		val builder = CPUAdRequest.Builder()
		builder.setDownloadAppConfirmPolicy(1)
		// A 32-character hex string with its dashes removed; its first 16 characters become a new
		// random user id on every request.
		val token = UUID.randomUUID().toString().replace("-", "")
		builder.setCustomUserId(token.substring(0, 16))
		this.cpuManager.setRequestParameter(builder.build())
		//直接使用API请求更多广告数据，无需先下拉刷新
		if (isLoadMore) {
			// The increment happens before the request, so page 1 is followed by 2, 3 and so on;
			// onRefresh sets the counter back to 1 first.
			this.pageIndex++
		}
		this.cpuManager.loadAd(this.pageIndex, config.cpuChannelId, true)
	}

	/**
	 * 渲染视图
	 * */
	private fun renderView() {
		this.adapter.setData(this.adList)
		this.listContainer.apply {
			// The refresh listener, adapter and item click listener are set again after every
			// loaded page.
			setLoadAndRefreshListener(object : CpuRefreshListLayout.LoadAndRefreshListener {
				override fun onRefresh() {
					// 下拉刷新的回调
					this@BaiduCpuNativeAdViewListener.pageIndex = 1
					this@BaiduCpuNativeAdViewListener.loadAd(false)
				}

				override fun onLoadMore() {
					// 上拉加载更多的回调
					//列表上拉加载
					this@BaiduCpuNativeAdViewListener.loadAd(true)
				}
			})
			getListView()?.adapter = adapter
			// The click position is used directly as an index into adList; the click goes to the
			// SDK through handleClick first, then to stateListener.
			getListView()?.onItemClickListener = AdapterView.OnItemClickListener { _, v, position, _ -> // 广告点击需要上报点击事件给到Sdk
				this@BaiduCpuNativeAdViewListener.adList[position].handleClick(v)
				Log.d("AdPlugin", "广告点击上报（自定义）")
				this@BaiduCpuNativeAdViewListener.stateListener?.onADClicked(this@BaiduCpuNativeAdViewListener, v)
			}
			scrollToLatest()
		}
		(listContainer.parent as? ViewGroup)?.removeView(this.listContainer)
		(container.parent as? ViewGroup)?.removeView(this.container)
		// Both views are detached from any earlier parent first, since Android rejects adding a
		// view that already has one; the same container is then delivered again on every page.
		container.addView(this.listContainer)
		adListener?.onLoadedView(this@BaiduCpuNativeAdViewListener, listOf(container))
	}

	/**
	 * 加载更多后定位到新增条目之前的位置
	 * */
	private fun scrollToLatest() {
		// Example: with 30 rows and a 10-item page, position is 30 - 11 = 19, the row just before
		// the new items at 20 to 29; nothing moves for a first page.
		if (!isFirstPage) {
			val count = listContainer.getListView().count
			val position = count - (loadedCount + 1)
			Log.d("AdPlugin", "列表中的项数 = $count")
			Log.d("AdPlugin", "定位到位置 = $position")
			listContainer.getListView()?.setSelection(position)
		}
	}

	override fun onAdError(msg: String?, code: Int) {
		// Stopping the refresh here keeps the layout from staying in its refreshing state after a
		// failed page.
		this.listContainer.finishRefresh()
		Log.d("AdPlugin", ">>> 百度SDK原生渲染回调: onAdError()... msg = $msg, code = $code")
		adListener?.onError(this@BaiduCpuNativeAdViewListener, code, msg ?: "")
	}

	override fun onVideoDownloadSuccess() {
		Log.d("AdPlugin", ">>> 百度SDK原生渲染回调: onVideoDownloadSuccess()...")
	}

	override fun onVideoDownloadFailed() {
		Log.d("AdPlugin", ">>> 百度SDK原生渲染回调: onVideoDownloadFailed()...")
	}

	/**
	 * 广告状态切换
	 * */
	override fun onAdStatusChanged(status: String?) {
		Log.d("AdPlugin", ">>> 百度SDK原生渲染回调: onAdStatusChanged()...")
	}

	/**
	 * 原生渲染-广告点击信息流不喜欢
	 * */
	override fun onDisLikeAdClick(position: Int, reason: String?) {
		// position indexes adList; the adapter gets the shortened list and is redrawn.
		this.adList.removeAt(position)
		this.adapter.setData(this.adList)
		this.adapter.notifyDataSetChanged()
		Toast.makeText(this@BaiduCpuNativeAdViewListener.context, "将为你减少类似推荐内容", Toast.LENGTH_SHORT).show()
	}
}
