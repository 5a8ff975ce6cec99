/*
 * Requests search ads over HTTP and turns each returned item into a data binder for the native ad
 * flow. init builds a base request URL from the app config's app key plus the constructor's
 * generalParam, and it also keeps the config's getM2 value. loadAd needs that URL from a
 * successful init; it appends the code id and reports either an error or the list of binders to
 * the listener. The code and scene ids from the latest loadAd stay in fields for getCodeId and
 * getSceneId. The other ad formats have empty bodies.
 */
package com.sdk.ad.searchad;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.sdk.ad.base.AbstractBaseSdkImp;
import com.sdk.ad.base.config.AdAppConfigBase;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.IAdSdkImplement;
import com.sdk.ad.base.interfaces.IFileProviderImpl;
import com.sdk.ad.base.listener.AdViewListener;
import com.sdk.ad.base.listener.IAdDataListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IJumpAdStateListener;
import com.sdk.ad.base.listener.IRewardVideoDataListener;
import com.sdk.ad.base.listener.ISplashAdStateListener;
import com.sdk.ad.searchad.config.SearchAdAppConfig;
import com.sdk.ad.searchad.parser.SearchAdDataBinder;

import crazy_idiom_100.HttpCallback;
import crazy_idiom_100.HttpRequester;
import crazy_idiom_100.SearchAdBean;
import com.qihoo.utils.PrefsUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchAdimpl extends AbstractBaseSdkImp implements IAdRequestNative {
	public static final String KEY_FIRST_REQUEST_TIME = "first_request_time";
	private String sceneId;
	private String codeId;
	private String url;
	private String generalParam;
	private String imei2;

	/**
	 * generalParam is concatenated right after the app key with no separator, and loadAd then
	 * appends "&codeid=..." to that result.
	 */
	public SearchAdimpl(String generalParam) {
		this.generalParam = generalParam;
	}

	@Override
	public void init(Context context, AdAppConfigBase adAppConfig, IFileProviderImpl iFileProviderImpl) {
		// The cast requires a SearchAdAppConfig, and any other subclass throws ClassCastException.
		// It runs before the URL checks, so imei2 is set even when init returns early.
		imei2 = ((SearchAdAppConfig)adAppConfig).getM2();
		String apiUrl = adAppConfig.getAppKey();
		// An empty key, or one that fails URI parsing, leaves url null. loadAd then reports error
		// -1 without making a request.
		if (TextUtils.isEmpty(apiUrl)) {
			return;
		}
		try {
			// only accept a well-formed URI
			new URI(apiUrl);
		} catch (Throwable t) {
			return;
		}
		// Only the key is parsed; the combined string with generalParam is not checked again.
		url = apiUrl + generalParam;
	}

	@Override
	public void loadAd(final Context context, final AdSourceConfigBase adSourceConfig,
	                   AdSourceConfigBase extraConfigInfo, IAdSdkImplement sdkImplement,
	                   final IAdDataListener listener) {
		// url is null both when init was never called and when init rejected the key.
		if (url == null) {
			listener.onError(this, -1, "搜索广告未配置AppKey");
			return;
		}
		// Each call overwrites these fields, so getCodeId and getSceneId reflect the most recent
		// loadAd.
		codeId = adSourceConfig.getCodeId();
		sceneId = adSourceConfig.getSceneId();
		// Example: with url "A?x=1" and code id "42", the request goes to "A?x=1&codeid=42".
		String requestUrl = url + "&codeid=" + codeId;
		HttpRequester.request(requestUrl, new HttpCallback() {
			@Override
			public void onFailure(int code, String reason) {
				listener.onError(SearchAdimpl.this, code, reason);
			}

			@Override
			public void onSuccess(String result) {
				List<IAdDataBinder> dataBinders = new ArrayList<>(1);
				try {
					JSONObject resultObj = new JSONObject(result);
					int code = resultObj.optInt("code");
					// optInt reads a missing "code" as 0, so only an explicit nonzero code counts
					// as failure. That case goes through onFailure to listener.onError with the
					// same code.
					if (code != 0) {
						onFailure(code, "Search ad data null.");
						return;
					}

					List<SearchAdBean> adDataList = SearchAdBean.parseList(result);
					// A null parse result becomes an empty list, so the listener gets onAdLoad
					// with no binders rather than an error.
					if (adDataList == null) {
						adDataList = new ArrayList<>(1);
					} else {
						// The first non-null parse stores the current time once under
						// KEY_FIRST_REQUEST_TIME, and later loads keep it. SearchAdDataBinder
						// reads the same key when it builds click URLs.
						long mAppFirstRequestTime = PrefsUtils.get(KEY_FIRST_REQUEST_TIME, 0L);
						if (mAppFirstRequestTime == 0) {
							long currentTimeMillis = System.currentTimeMillis();
							PrefsUtils.put(KEY_FIRST_REQUEST_TIME, currentTimeMillis);
						}
					}

					for (SearchAdBean adData : adDataList) {
						IAdDataBinder dataBinder = new SearchAdDataBinder(adData, adSourceConfig, imei2);
						dataBinders.add(dataBinder);
					}
				} catch (Exception e) {
					listener.onError(SearchAdimpl.this, -1, "搜索广告数据解析错误");
					return;
				}
				listener.onAdLoad(SearchAdimpl.this, dataBinders);
			}
		});
	}

	@Override
	public String getAdProvider() {
		return "searchad";
	}

	@Override
	public void loadAd(Context context, AdSourceConfigBase adSourceConfig, AdViewListener adViewListener, IAdStateListener listener) {

	}

	@Override
	public void loadRewardVideoAd(Activity context, AdSourceConfigBase adSourceConfig, IJumpAdStateListener adStateListener) {

	}

	@Override
	public void requestRewardVideoAd(Activity context, AdSourceConfigBase adSourceConfig, IRewardVideoDataListener adDataListener) {

	}

	@Override
	public int getAdRenderType(AdSourceConfigBase adBaseConfig) {
		// Returns the same value for every source config; the argument is not read.
		return 1;
	}

	@Override
	public void loadSplashAd(Context context, AdSourceConfigBase adSourceConfig, ViewGroup container, ISplashAdStateListener adSplashListener) {

	}

	@Override
	public String getCodeId() {
		return codeId;
	}

	@Override
	public String getSceneId() {
		return sceneId;
	}

	@Override
	public void destroy() {

	}

}
