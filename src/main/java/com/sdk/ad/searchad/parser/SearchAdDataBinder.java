/*
 * Binds one search ad to its view. It records the attach time and the touch down and up times,
 * sends the show URL on first attach, and on click opens the ad's click URL extended with those
 * values. Order matters: bindAction stores the state listener and installs the handlers, and
 * onViewAttached sets adView. A click before any attach builds an empty URL.
 */
package com.sdk.ad.searchad.parser;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.INativeAd;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IAdVideoListener;
import com.sdk.ad.searchad.bean.SearchNativeAd;

import crazy_idiom_100.ClickUrlHandler;
import com.qihoo.utils.ContextHolder;
import crazy_idiom_100.HttpRequester;
import crazy_idiom_100.SearchAdBean;
import com.qihoo.utils.PrefsUtils;

import java.util.List;

public class SearchAdDataBinder implements IAdDataBinder, IAdRequestNative {

	private final String imei2;
	private SearchAdBean adData;
	private IAdStateListener stateListener;
	private View adView;
	private long attachTime;
	private long upTime;
	private long downTime;
	private INativeAd nativeAd;
	private boolean impressionReported;
	private AdSourceConfigBase adSourceConfig;

	/**
	 * All timing fields start at 0, so a URL built before any touch carries 0 for dd and ud.
	 */
	public SearchAdDataBinder(SearchAdBean adData, AdSourceConfigBase adSourceConfig,
							  String imei2) {
		impressionReported = false;
		attachTime = 0;
		upTime = 0;
		downTime = 0;
		this.adData = adData;
		this.adSourceConfig = adSourceConfig;
		this.imei2 = imei2;
		nativeAd = new SearchNativeAd(adData);
	}

	@Override
	public void bindAction(final Activity context, final ViewGroup container, List<View> clickView,
						   List<View> creativeViews, View view, final IAdStateListener listener) {
		stateListener = listener;
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null adData reports error -1 and skips the click URL. Otherwise the click is
				// reported with the adView saved by onViewAttached, which can still be null.
				if (adData == null) {
					if (listener != null) {
						listener.onError(SearchAdDataBinder.this, -1, "搜索广告数据为空!");
					}
					return;
				}
				String clickUrl = adData.getClickUrl();
				ClickUrlHandler.handle(buildClickUrl(clickUrl));
				if (listener != null) {
					listener.onADClicked(SearchAdDataBinder.this, adView);
				}
			}
		});
		// Returning false lets the event go on to the click handling. ACTION_UP is seen here
		// before the click fires, so upTime is current when the URL is built.
		container.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downTime = System.currentTimeMillis(); //按下的时间
						break;
					case MotionEvent.ACTION_UP:
						upTime = System.currentTimeMillis(); //抬起的时间
						break;
				}
				return false;
			}
		});
	}

	@Override
	public void onViewAttached(View adView) {
		attachTime = System.currentTimeMillis();
		// The flag limits the show request to once per binder, while attachTime and onAdShow
		// update on every attach.
		if (!impressionReported) {
			impressionReported = true;
			HttpRequester.request(adData.getShowUrl(), null);
		}

		this.adView = adView;
		if (stateListener != null) {
			stateListener.onAdShow(this, adView);
		}
	}

	@Override
	public INativeAd getNativeAd() {
		return nativeAd;
	}

	@Override
	public Context getPluginContext() {
		return ContextHolder.getContext();
	}

	@Override
	public boolean isLimitImgHeight() {
		return adSourceConfig.isLimitImgHeight();
	}

	@Override
	public String getAdProvider() {
		return "searchad";
	}

	@Override
	public boolean isAdActivity(Activity activity) {
		return false;
	}

	@Override
	public boolean isDarkMode() {
		return false;
	}

	/**
	 * Example: clickUrl "C?a=1", attachTime 100, downTime 200, upTime 250, imei2 "m" and a stored
	 * first request time of 5 give
	 * "C?a=1&st=100&dd=200&ud=250&uc=m.5&showSearch=0&showDownloadMgr=0". The key read here is the
	 * one SearchAdimpl writes.
	 */
	private String buildClickUrl(String clickUrl) {
		if (adView == null) {
			return "";
		}

		StringBuilder builder = new StringBuilder(clickUrl);
		builder.append("&st=").append(attachTime).
				append("&dd=").append(downTime).
				append("&ud=").append(upTime).
				append("&uc=").append(imei2).
				append(".").append(PrefsUtils.get("first_request_time", 0L)).
				append("&showSearch=0").
				append("&showDownloadMgr=0");
		return builder.toString();
	}

	@Override
	public void bindMediaView(View view, IAdVideoListener listener) {

	}

	@Override
	public boolean isRegisterAtyLifecycleCallback() {
		return false;
	}

	@Override
	public String getCodeId() {
		return adSourceConfig.getCodeId();
	}

	@Override
	public String getSceneId() {
		return adSourceConfig.getSceneId();
	}

	@Override
	public void changeDownloadStatus() {

	}

	@Override
	public void setAdDownloadListener(IAdDownloadListener listener) {

	}

	@Override
	public View getAdContainer(Context context, int i) {
		return null;
	}

	@Override
	public void onResumedAd() {

	}

	@Override
	public void onReleaseAd() {

	}
}
