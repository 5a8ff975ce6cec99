/*
 * Adapts one GDT NativeUnifiedADData item to the SDK's binder and request contracts so the host
 * can render it, wire clicks and play its video. The constructor wraps the data in a GdtNativeAd,
 * builds a detail-mode sibling binder unless it is itself in detail mode, and starts video
 * preloading when the pattern type is 2. The host builds views through getAdContainer, records the
 * root through onViewAttached, then calls bindAction and bindMediaView. GDT callbacks are
 * forwarded to the state and video listeners passed there. onResumedAd and onReleaseAd pass
 * lifecycle calls on to the ad data.
 */
package com.sdk.ad.gdt.parser;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.ads.ADActivity;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.VideoPreloadListener;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.util.AdError;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.INativeAd;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IAdVideoListener;
import com.sdk.ad.gdt.bean.GdtNativeAd;
import com.sdk.ad.gdt.config.GDTAdSourceConfigBase;

import crazy_idiom_100.AdDebug;
import crazy_idiom_100.AdStat;
import crazy_idiom_100.PluginContextHolder;
import crazy_idiom_100.ClickListenerUtils;
import crazy_idiom_100.AdLog;

import java.util.List;

public class GDTAdDataBinder implements VideoPreloadListener,
        IAdDataBinder, IAdRequestNative {
    /**
     * Stays null until bindMediaView runs, which is why a cache event that arrives earlier is also
     * kept in videoCached.
     */
    private IAdVideoListener videoListener;
    private NativeUnifiedADData nativeAdData;
    private GDTAdSourceConfigBase sourceConfig;
    private INativeAd nativeAd;
    protected View adView;
    /**
     * Null when detailMode is true, so a detail binder never holds another one.
     */
    private IAdDataBinder detailBinder;
    private final boolean detailMode;
    /**
     * Remembers a cache callback that arrived before bindMediaView, so bindMediaView can replay it
     * to the video listener.
     */
    private boolean videoCached;

    public GDTAdDataBinder(NativeUnifiedADData nativeAdData, GDTAdSourceConfigBase sourceConfig) {
        this(nativeAdData, sourceConfig, false);
    }

    /**
     * GdtAdDetailDataBinder calls this with detailMode true, and skipping the sibling binder in
     * that case stops each detail binder from building another one without end.
     */
    public GDTAdDataBinder(NativeUnifiedADData nativeAdData, GDTAdSourceConfigBase sourceConfig, boolean detailMode) {
        this.nativeAdData = nativeAdData;
        this.sourceConfig = sourceConfig;
        this.nativeAd = new GdtNativeAd(nativeAdData);
        this.detailMode = detailMode;
        if (!detailMode) {
            this.detailBinder = new GdtAdDetailDataBinder(nativeAdData, sourceConfig);
        }
        // Passing this as the preload listener routes onVideoCached and onVideoCacheFailed back to
        // this binder.
        if (nativeAdData.getAdPatternType() == 2) {
            nativeAdData.preloadVideo(this);
        }
    }

    @Override
    public IAdDataBinder getDetailBinder() {
        return detailBinder;
    }

    @Override
    public boolean isDarkMode() {
        return sourceConfig.isDarkMode();
    }

    @Override
    public boolean isAdActivity(Activity activity) {
        return activity instanceof ADActivity;
    }

    @Override
    public INativeAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public Context getPluginContext() {
        return PluginContextHolder.getContext();
    }

    /**
     * The container's first child must be the NativeAdContainer that getAdContainer builds for
     * type 0. The view is bound to GDT with the clickViews, and GDT's events are then forwarded to
     * stateListener.
     */
    @Override
    public void bindAction(Activity activity, ViewGroup container,
                           final List<View> clickViews, List<View> creativeViews,
                           final View creativeBtn, final IAdStateListener stateListener) {
        NativeAdContainer adContainer = null;
        try {
            adContainer = (NativeAdContainer) container.getChildAt(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        nativeAdData.bindAdToView(adContainer.getContext(), adContainer, null, clickViews);
        // Exposure becomes onAdShow, and a click goes through notifyClicked, which the detail
        // subclass overrides. A status change rewrites the first creative view with the current
        // creative text.
        nativeAdData.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                if (AdDebug.enabled) {
                    AdLog.d("[GDTAdDataBinder|onADExposed] " + (TextUtils.isEmpty(nativeAd.getAppName()) ? nativeAdData.getTitle() : nativeAd.getAppName()));
                }
                if (stateListener != null) {
                    stateListener.onAdShow(GDTAdDataBinder.this, adView);
                }
            }

            @Override
            public void onADClicked() {
                notifyClicked(stateListener);
            }

            @Override
            public void onADError(AdError error) {
            }

            @Override
            public void onADStatusChanged() {
                if (creativeViews != null && !creativeViews.isEmpty()) {
                    // Only the first creative view is updated, and it is assumed to be a TextView.
                    TextView view = (TextView) creativeViews.get(0);
                    if (view != null) {
                        view.setText(nativeAd.getCreativeText());
                    }
                }
            }
        });
        // creativeBtn acts as a close control. If it already has a click listener, an extra one is
        // added through ClickListenerUtils and it only reports onAdClosed. Otherwise a listener is
        // set that hides adView, clears its children and then reports onAdClosed.
        if (creativeBtn != null) {
            if (creativeBtn.hasOnClickListeners()) {
                ClickListenerUtils.addClickListener(creativeBtn, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (stateListener != null) {
                            stateListener.onAdClosed(GDTAdDataBinder.this, adView);
                        }
                    }
                });
            } else {
                creativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (AdDebug.enabled) {
                            AdLog.d("[GDTAdDataBinder|onADClosed]");
                        }
                        // adView is the view recorded by onViewAttached and is cast to ViewGroup
                        // here, so it must be attached and be a ViewGroup before the button is
                        // tapped.
                        adView.setVisibility(View.GONE);
                        if (((ViewGroup) adView).getChildCount() > 0) {
                            ((ViewGroup) adView).removeAllViews();
                        }
                        if (stateListener != null) {
                            stateListener.onAdClosed(GDTAdDataBinder.this, adView);
                        }
                    }
                });
            }
        }
    }

    /**
     * A protected hook so the detail subclass can report onDetailClick in place of onADClicked.
     * The log uses the app name and falls back to the ad title when the name is empty.
     */
    protected void notifyClicked(IAdStateListener stateListener) {
        if (AdDebug.enabled) {
            AdLog.d("[GDTAdDataBinder|onADClicked] " + (TextUtils.isEmpty(nativeAd.getAppName()) ? nativeAdData.getTitle() : nativeAd.getAppName()));
        }
        if (stateListener != null) {
            stateListener.onADClicked(this, adView);
        }
    }

    @Override
    public boolean isLimitImgHeight() {
        return sourceConfig.isLimitImgHeight();
    }

    /**
     * The listener is stored before binding so playback errors reach it. If preloading finished
     * earlier, the cached event is replayed here, so a listener attached late still hears
     * onVideoCached.
     */
    @Override
    public void bindMediaView(View mediaView, IAdVideoListener videoListener) {
        this.videoListener = videoListener;
        bindVideo((MediaView) mediaView);
        if (videoCached) {
            if (videoListener != null) {
                videoListener.onVideoCached();
            }
        }
    }

    /**
     * The playback options are fixed here and are not read from sourceConfig: muted autoplay with
     * policy 0, a cover image, a progress bar, the detail page enabled and user control off.
     */
    private void bindVideo(final MediaView mediaView) {
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(0);
        builder.setAutoPlayMuted(true);
        builder.setNeedCoverImage(true);
        builder.setNeedProgressBar(true);
        builder.setEnableDetailPage(true);
        builder.setEnableUserControl(false);
        VideoOption videoOption = builder.build();
        nativeAdData.bindMediaView(mediaView, videoOption, new NativeADMediaListener() {
            @Override
            public void onVideoInit() {
                AdLog.d(nativeAdData.getTitle() + " onVideoStart");
            }

            @Override
            public void onVideoReady() {
                AdLog.d(nativeAdData.getTitle() + " onVideoReady");
            }

            @Override
            public void onVideoLoading() {

            }

            @Override
            public void onVideoLoaded(int duration) {
                AdLog.d(nativeAdData.getTitle() + " onVideoLoaded");
            }

            @Override
            public void onVideoStart() {
                if (!mediaView.isHardwareAccelerated()) {
                    mediaView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
                AdLog.d(nativeAdData.getTitle() + " onVideoStart");
            }

            @Override
            public void onVideoPause() {
                AdLog.d(nativeAdData.getTitle() + " onVideoPause");
            }

            @Override
            public void onVideoResume() {
                AdLog.d(nativeAdData.getTitle() + " onVideoResume");
            }

            @Override
            public void onVideoCompleted() {
                AdLog.d(nativeAdData.getTitle() + " onVideoCompleted");
            }

            // This is the only media callback that reaches the video listener or AdStat. The
            // others only log.
            @Override
            public void onVideoError(AdError adError) {
                AdLog.d(nativeAdData.getTitle() + " onVideoError : " + adError.getErrorMsg());
                if (videoListener != null) {
                    videoListener.onVideoError();
                }
                AdStat.onEvent("error", "onVideoError " + adError.getErrorMsg());
            }

            @Override
            public void onVideoStop() {
                AdLog.d(nativeAdData.getTitle() + " onVideoStop");
            }

            @Override
            public void onVideoClicked() {
                AdLog.d(nativeAdData.getTitle() + " onVideoClicked");
            }
        });
    }

    @Override
    public void onVideoCached() {
        AdLog.d(nativeAdData.getTitle() + " onVideoCached ");
        // The flag is set before notifying, so a bindMediaView call that comes later can still
        // replay the event.
        videoCached = true;
        if (videoListener != null) {
            videoListener.onVideoCached();
        }
    }

    @Override
    public void onVideoCacheFailed(int i, String s) {
        AdLog.d(nativeAdData.getTitle() + " onVideoCacheFailed error: " + s);
    }

    /**
     * Records the root view that the show, click and close callbacks hand to the state listener
     * and that the close handler hides.
     */
    @Override
    public void onViewAttached(View adView) {
        this.adView = adView;
    }

    /**
     * Type 0 gives the NativeAdContainer that bindAction expects, and type 1 gives the MediaView
     * that bindMediaView casts to. Any other type returns null.
     */
    @Override
    public View getAdContainer(Context context, int nativeAdContainerType) {
        switch (nativeAdContainerType) {
            case 0:
                return new NativeAdContainer(context);
            case 1:
                return new MediaView(context);
        }
        return null;
    }

    @Override
    public boolean isRegisterAtyLifecycleCallback() {
        return true;
    }

    @Override
    public void onResumedAd() {
        if (nativeAdData != null) {
            nativeAdData.resume();
        }
    }

    @Override
    public void onReleaseAd() {
        if (nativeAdData != null) {
            nativeAdData.destroy();
        }
    }

    /**
     * Download status and download listeners are not supported for this provider, so both calls do
     * nothing.
     */
    @Override
    public void changeDownloadStatus() {

    }

    @Override
    public void setAdDownloadListener(IAdDownloadListener downloadListener) {

    }

    @Override
    public String getCodeId() {
        return sourceConfig != null ? sourceConfig.getCodeId() : null;
    }

    @Override
    public String getSceneId() {
        return sourceConfig != null ? sourceConfig.getSceneId() : null;
    }

    @Override
    public String getAdProvider() {
        return "gdt_native";
    }

    /**
     * The binder is its own request object, so getCodeId, getSceneId and getAdProvider answer for
     * it.
     */
    @Override
    public IAdRequestNative getAdRequestNative() {
        return this;
    }
}
