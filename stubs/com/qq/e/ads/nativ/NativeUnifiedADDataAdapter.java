package com.qq.e.ads.nativ;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.Collections;
import java.util.List;

import stubs.ads.StandInAd;

/**
 * Stand-in for the Tencent GDT ad SDK's NativeUnifiedADDataAdapter: a plain picture ad (pattern
 * type 1) that is no app ad. Bound to its container it reports its exposure once attached and a
 * click on each click view.
 */
public class NativeUnifiedADDataAdapter implements NativeUnifiedADData {
    private final String posId;
    private final Object adData = new Object();
    private NativeADEventListener listener;

    NativeUnifiedADDataAdapter(String posId) {
        this.posId = posId;
    }

    /**
     * The SDK's inner ad data; the stand-in's has no fields.
     */
    public Object getAdData() {
        return adData;
    }

    @Override
    public String getTitle() {
        return StandInAd.title(posId);
    }

    @Override
    public String getDesc() {
        return StandInAd.DESCRIPTION;
    }

    @Override
    public String getIconUrl() {
        // Empty here, where the SDK gives the icon's address; the image getters below are empty
        // too.
        return "";
    }

    @Override
    public String getImgUrl() {
        return "";
    }

    @Override
    public List<String> getImgList() {
        return Collections.emptyList();
    }

    @Override
    public int getAdPatternType() {
        return 1;
    }

    @Override
    public boolean isAppAd() {
        return false;
    }

    @Override
    public int getAppStatus() {
        return 0;
    }

    @Override
    public int getProgress() {
        return 0;
    }

    @Override
    public int getPictureWidth() {
        return StandInAd.IMAGE_WIDTH;
    }

    @Override
    public int getPictureHeight() {
        return StandInAd.IMAGE_HEIGHT;
    }

    @Override
    public void preloadVideo(VideoPreloadListener listener) {
        // Reports cached at once, unlike the SDK, which first downloads the ad's video.
        StandInAd.post(listener::onVideoCached);
    }

    @Override
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams logoParams, List<View> clickViews) {
        StandInAd.whenShown(container, () -> {
            if (listener != null) {
                listener.onADExposed();
            }
        });
        StandInAd.onClick(clickViews, view -> {
            if (listener != null) {
                listener.onADClicked();
            }
        });
    }

    @Override
    public void setNativeAdEventListener(NativeADEventListener listener) {
        this.listener = listener;
    }

    /**
     * Empty here, unlike the SDK, which plays the ad's video in the MediaView.
     */
    @Override
    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
    }

    @Override
    public void resume() {
    }

    @Override
    public void destroy() {
        listener = null;
    }
}
