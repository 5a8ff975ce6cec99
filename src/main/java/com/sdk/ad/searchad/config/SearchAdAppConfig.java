/*
 * Holds the search ad app settings and supplies a default API endpoint when no app key is given.
 * It also keeps the bundle's "IMEI2" entry, which SearchAdimpl.init reads through getM2.
 */
package com.sdk.ad.searchad.config;

import android.os.Bundle;
import android.text.TextUtils;

import com.sdk.ad.base.config.AdAppConfigBase;

public class SearchAdAppConfig extends AdAppConfigBase {
	/**
	 * 搜索广告Api正式接口地址
	 */
	private static final String HOST_RELEASE = "https://release.adhost.example";
	/**
	 * 搜索广告Api测试环境接口地址
	 */
	private static final String HOST_TEST = "http://staging.adhost.example";
	/**
	 * 搜索广告Api功能接口地址
	 */
	private static final String URL_FUNCTION = "/cdpb/getSearchAd";

	private final String imei2;

	public SearchAdAppConfig(String appKey, String userId, boolean isTaskTest, boolean debug,
							 Bundle bundle) {
		super("searchad", checkAppKey(appKey, isTaskTest),
				userId, debug, isTaskTest);
		// bundle must be non-null; a missing "IMEI2" entry leaves imei2 null.
		imei2 = bundle.getString("IMEI2");
	}

	/**
	 * For a null or empty key, isTaskTest picks the test or release host and the function path is
	 * appended. A nonempty key is returned unchanged and becomes the request URL base in
	 * SearchAdimpl.
	 */
	private static String checkAppKey(String appKey, boolean isTaskTest) {
		if (TextUtils.isEmpty(appKey)) {
			return (isTaskTest ? HOST_TEST : HOST_RELEASE) + URL_FUNCTION;

		}
		return appKey;
	}

	public String getM2() {
		return imei2;
	}
}
