package com.ak.torch.core.ad;

import android.view.View;

import com.ak.torch.base.listener.TorchApkDownloadListener;
import com.ak.torch.common.presenter.TorchEventListener;
import com.ak.torch.core.view.TorchNativeMediaView;
import com.ak.torch.core.view.TorchNativeRootView;

import java.util.Collections;
import java.util.List;

import stubs.ads.StandInAd;

/**
 * Stand-in for the 360 Torch ad SDK's TorchSemiNativeAd: one plain picture ad, no app. Bound to
 * its root view it reports its show once attached and a click on each click view.
 */
public class TorchSemiNativeAd {
    private final String space;
    private TorchEventListener listener;

    public TorchSemiNativeAd(String space) {
        this.space = space;
    }

    public String getTitle() {
        return StandInAd.title(space);
    }

    public String getDescription() {
        return StandInAd.DESCRIPTION;
    }

    public String getAdSourceId() {
        return "0";
    }

    public String getAdSourceName() {
        return "torch";
    }

    public List<String> getImageList() {
        return Collections.emptyList();
    }

    public String getContentImg() {
        return "";
    }

    public int getAPPStatus() {
        return 0;
    }

    public String getButtonText() {
        return StandInAd.BUTTON_TEXT;
    }

    public int getActionType() {
        return 1;
    }

    public boolean hasVideo() {
        return false;
    }

    public int getImageWidth() {
        return StandInAd.IMAGE_WIDTH;
    }

    public int getImageHeight() {
        return StandInAd.IMAGE_HEIGHT;
    }

    public void bindAdToView(TorchNativeRootView rootView, List<View> clickViews) {
        if (rootView != null) {
            StandInAd.whenShown(rootView, () -> {
                if (listener != null) {
                    listener.onAdShow(this);
                }
            });
        }
        StandInAd.onClick(clickViews, view -> {
            if (listener != null) {
                listener.onAdClick(this);
            }
        });
    }

    public void setEventListener(TorchEventListener listener) {
        this.listener = listener;
    }

    public void bindMediaView(TorchNativeMediaView mediaView) {
    }

    public void setDownloadListener(TorchApkDownloadListener listener) {
    }

    public void changeDownloadStatus() {
    }

    public void onAdClosed() {
        listener = null;
    }
}
