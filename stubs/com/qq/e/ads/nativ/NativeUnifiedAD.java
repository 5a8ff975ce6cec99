package com.qq.e.ads.nativ;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import stubs.ads.StandInAd;

/**
 * Stand-in for the Tencent GDT ad SDK's NativeUnifiedAD: loadData answers on the main looper
 * with the asked count of plain ads, or with error 4001 when there is no position id.
 */
public class NativeUnifiedAD {
    private final String posId;
    private final NativeADUnifiedListener listener;

    public NativeUnifiedAD(Context context, String appId, String posId, NativeADUnifiedListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void setVideoPlayPolicy(int policy) {
    }

    public void setVideoADContainerRender(int render) {
    }

    public void loadData(int count) {
        if (TextUtils.isEmpty(posId)) {
            StandInAd.post(() -> listener.onNoAD(new AdError(4001, "no position id")));
            return;
        }
        List<NativeUnifiedADData> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, count); i++) {
            ads.add(new NativeUnifiedADDataAdapter(posId));
        }
        StandInAd.post(() -> listener.onADLoaded(ads));
    }
}
