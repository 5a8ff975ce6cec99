package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

import stubs.ads.StandInAd;

/**
 * Stand-in for the Baidu mobads SDK's BaiduNativeManager: loadFeedAd answers on the main looper
 * with one plain ad, or with error 1001 without a code id.
 */
public class BaiduNativeManager {

    public interface FeedAdListener {
        void onNativeLoad(List<NativeResponse> list);

        void onNativeFail(int code, String msg);

        void onNoAd(int code, String msg);

        void onVideoDownloadSuccess();

        void onVideoDownloadFailed();

        void onLpClosed();
    }

    private final String codeId;

    public BaiduNativeManager(Context context, String codeId) {
        this.codeId = codeId;
    }

    public void loadFeedAd(RequestParameters parameters, FeedAdListener listener) {
        if (TextUtils.isEmpty(codeId)) {
            StandInAd.post(() -> listener.onNoAd(1001, "no code id"));
            return;
        }
        NativeResponse ad = new NativeResponse(codeId);
        StandInAd.post(() -> listener.onNativeLoad(Collections.singletonList(ad)));
    }
}
