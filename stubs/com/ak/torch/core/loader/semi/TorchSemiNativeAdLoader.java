package com.ak.torch.core.loader.semi;

import android.text.TextUtils;

import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.shell.base.TorchAdSpace;

import java.util.ArrayList;
import java.util.List;

import stubs.ads.StandInAd;

/**
 * Stand-in for the 360 Torch ad SDK's TorchSemiNativeAdLoader: loadAds answers on the main
 * looper with the space's count of plain ads, or with error 1001 when the space has no id.
 */
public class TorchSemiNativeAdLoader {
    private TorchAdLoaderListener listener;
    private final TorchAdSpace space;

    public TorchSemiNativeAdLoader(TorchAdLoaderListener listener, TorchAdSpace space) {
        this.listener = listener;
        this.space = space;
    }

    public void setVideoOption(TorchVideoOption option) {
    }

    public void loadAds() {
        StandInAd.post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(space.getAdSpaceId())) {
                listener.onAdLoadFailed(1001, "no ad space id");
                return;
            }
            List<TorchSemiNativeAd> ads = new ArrayList<>();
            for (int i = 0; i < Math.max(1, space.getAdNum()); i++) {
                ads.add(new TorchSemiNativeAd(space.getAdSpaceId()));
            }
            listener.onAdLoadSuccess(ads);
        });
    }

    public void destroy() {
        listener = null;
    }
}
