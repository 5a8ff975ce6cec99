/*
 * Binds one semi-native ad to the host's views and relays its events. `buildBinders` makes one
 * binder per ad. The host creates SDK views with `getAdContainer`, supplies the ad view through
 * `onViewAttached`, then calls `bindAction` to hook up click views, the close button and the event
 * listener, and `bindMediaView` for video. Show, click, creative-click and close events go to the
 * state listener from the last `bindAction`, along with this binder and the stored ad view. For
 * download ads, `downloadToggle` makes clicks trigger the SDK's download status change only on
 * alternate clicks.
 */
package com.sdk.ad.torch.parser;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ak.torch.common.presenter.TorchEventListener;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.view.TorchNativeMediaView;
import com.ak.torch.core.view.TorchNativeRootView;
import com.sdk.ad.base.config.AdSourceConfigBase;
import com.sdk.ad.base.interfaces.IAdDataBinder;
import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.interfaces.INativeAd;
import com.sdk.ad.base.listener.IAdDownloadListener;
import com.sdk.ad.base.listener.IAdStateListener;
import com.sdk.ad.base.listener.IAdVideoListener;
import com.sdk.ad.torch.nativeadbean.TorchNativeAd;

import crazy_idiom_100.AdLog;
import crazy_idiom_100.ClickListenerUtils;
import com.qihoo.utils.DebugConfig;
import crazy_idiom_100.PluginContextHolder;
import crazy_idiom_100.TorchDownloadListenerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TorchDataBinder implements IAdDataBinder, IAdRequestNative
{
    /**
     * Stays null until `bindAction`. Until then, events reach the SDK but no listener is told.
     */
    private IAdStateListener stateListener;
    /**
     * 下载 toggle
     */
    private boolean downloadToggle;
    private TorchSemiNativeAd adData;
    /**
     * Set by `onViewAttached`. The close listener calls `setVisibility` on it, so the view must be
     * attached before the close button is clicked.
     */
    private View adView;

    private INativeAd nativeAd;

    private AdSourceConfigBase sourceConfig;

    public TorchDataBinder(TorchSemiNativeAd adData, AdSourceConfigBase config)
    {
        this.downloadToggle = false;
        // Used only when the close view has no listener yet. It tells the SDK the ad closed, hides
        // the ad view, then notifies the state listener.
        this.closeClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (DebugConfig.debug)
                {
                    AdLog.log("[TorchDataBinder|onAdClosed]");
                }
                adData.onAdClosed();

                adView.setVisibility(View.GONE);

                if (TorchDataBinder.this.stateListener != null)
                {
                    TorchDataBinder.this.stateListener.onAdClosed(TorchDataBinder.this, TorchDataBinder.this.adView);
                }
            }
        };
        this.adData = adData;
        this.sourceConfig = config;
        this.nativeAd = new TorchNativeAd(this.adData);
    }

    @Override
    public boolean isDarkMode() {
        return this.sourceConfig.isDarkMode();
    }

    /**
     * Returns null, not an empty list, for null or empty input. Otherwise it makes one binder per
     * ad in the same order, all sharing the given config.
     */
    public static List<IAdDataBinder> buildBinders(List<TorchSemiNativeAd> ads, AdSourceConfigBase config)
    {
        if (ads == null || ads.size() <= 0)
        {
            return null;
        }

        List<IAdDataBinder> binders = new ArrayList<>();

        for (int i = 0; i < ads.size(); i++)
        {
            TorchSemiNativeAd ad = ads.get(i);



            binders.add(new TorchDataBinder(ad, config));
        }

        return binders;
    }

    @Override
    public void bindAction(Activity activity, ViewGroup adContainer, List<View> clickViews, List<View> creativeViews, View closeView, IAdStateListener adStateListener)
    {
        this.stateListener = adStateListener;

        TorchNativeRootView nativeRoot = null;
        try
        {
            // Expects the SDK root view as the container's first child, as made by
            // `getAdContainer` with type 0. A failed cast is caught and leaves `nativeRoot` null,
            // which is still passed to `bindAdToView`.
            nativeRoot = (TorchNativeRootView) adContainer.getChildAt(0);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Reset on every bind and true only if the status is 1 at bind time, so the first click on
        // such an ad changes its download status.
        downloadToggle = (adData.getAPPStatus() == 1);

        adData.bindAdToView(nativeRoot, clickViews);

        // Each callback casts the SDK payload but reports this binder and `adView` to the
        // listener, not the payload.
        adData.setEventListener(new TorchEventListener()
        {
            @Override
            public void onAdShow(Object pl)
            {
                handleAdShow((TorchSemiNativeAd) pl);
            }

            @Override
            public void onAdClick(Object pl)
            {
                handleAdClick((TorchSemiNativeAd) pl);
            }

            @Override
            public void onAdCreativeClick(Object pl)
            {
                handleAdCreativeClick((TorchSemiNativeAd) pl);
            }

            private void handleAdShow(TorchSemiNativeAd ad1)
            {
                if (DebugConfig.debug)
                {
                    AdLog.log("[TorchDataBinder|onAdShow]");
                }

                if (TorchDataBinder.this.stateListener != null)
                {
                    TorchDataBinder.this.stateListener.onAdShow(TorchDataBinder.this, TorchDataBinder.this.adView);
                }
            }

            private void handleAdClick(TorchSemiNativeAd ad)
            {
                if (DebugConfig.debug)
                {
                    AdLog.log("[TorchDataBinder|onAdClick]");
                }

                // The toggle is updated before the listener hears of the click, so the listener
                // sees the new state.
                changeDownloadStatus();

                if (TorchDataBinder.this.stateListener != null)
                {
                    TorchDataBinder.this.stateListener.onADClicked(TorchDataBinder.this, TorchDataBinder.this.adView);
                }
            }

            private void handleAdCreativeClick(TorchSemiNativeAd ad)
            {
                if (DebugConfig.debug)
                {
                    AdLog.log("[TorchDataBinder|onAdCreativeClick]");
                }

                changeDownloadStatus();

                if (TorchDataBinder.this.stateListener != null)
                {
                    TorchDataBinder.this.stateListener.onAdCreativeClick(TorchDataBinder.this, TorchDataBinder.this.adView);
                }
            }
        });

        // 关闭按钮：已有点击监听时追加监听，否则直接设置
        if (closeView != null)
        {
            // The appended listener tells the SDK and the state listener, but unlike
            // `closeClickListener` it does not hide `adView`.
            if (closeView.hasOnClickListeners())
            {
                ClickListenerUtils.addOnClickListener(closeView, new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        adData.onAdClosed();

                        if (stateListener != null)
                        {
                            stateListener.onAdClosed(TorchDataBinder.this, adView);
                        }
                    }
                });
            }
            else
            {

                closeView.setOnClickListener(closeClickListener);
            }
        }
    }

    @Override
    public void bindMediaView(View mediaView, IAdVideoListener adVideoListener) {
        // The view must be a `TorchNativeMediaView`, such as the one from `getAdContainer` with
        // type 1; any other view throws on the cast.
        adData.bindMediaView((TorchNativeMediaView) mediaView);
    }

    /**
     * 广告view
     *
     */
    @Override
    public void onViewAttached(View view) {

        adView = view;
    }

    @Override
    public void onResumedAd() {
    }

    @Override
    public void setAdDownloadListener(IAdDownloadListener lt)
    {
        if (adData != null && lt != null)
        {
            // The host listener is wrapped in an adapter. A null listener leaves whatever listener
            // the SDK ad already has.
            adData.setDownloadListener(new TorchDownloadListenerAdapter(lt));
        }
    }

    @Override
    public View getAdContainer(Context context, int containType)
    {
        // Type 0 gives the root view that `bindAction` expects, type 1 the media view for
        // `bindMediaView`, and any other type null.
        switch (containType) {
            case 0:
                return new TorchNativeRootView(context);
            case 1:
                return new TorchNativeMediaView(context);
            default:
                return null;
        }
    }

    private View.OnClickListener closeClickListener;

    @Override
    public void onReleaseAd() {
        // Release only reports the close to the SDK; the state listener is not notified.
        adData.onAdClosed();
    }

    @Override
    public String getAdProvider()
    {
        // For example, ad source ID 7 gives "torch_7".
        return "torch_" + adData.getAdSourceId();
    }

    /**
     * 获取广告代码ID
     */
    @Override
    public String getCodeId() {
        if (this.sourceConfig != null) {
            return this.sourceConfig.getCodeId();
        } else {
            return null;
        }
    }

    /**
     * 获取场景ID
     */
    @Override
    public String getSceneId() {
        if (this.sourceConfig != null) {
            return this.sourceConfig.getSceneId();
        } else {
            return null;
        }

    }

    /**
     * 更改触发下载按钮方法
     */
    @Override
    public void changeDownloadStatus()
    {
        // 标识为下载类广告
        if (adData.getActionType() == 2)
        {
            // Trace starting with the toggle true: click 1 changes status and sets it false, click
            // 2 does nothing and sets it true, click 3 changes status again. Starting false, the
            // first change happens on click 2. Non-download ads never flip the toggle.
            if (downloadToggle)
            {
                adData.changeDownloadStatus();
                if (DebugConfig.debug)
                {
                    AdLog.log("[TorchDataBinder]改变下载状态");
                }
            }

            downloadToggle = !downloadToggle;
        }
    }

    @Override
    public INativeAd getNativeAd()
    {
        return nativeAd;
    }

    @Override
    public boolean isAdActivity(Activity activity) {
        return false;
    }

    @Override
    public boolean isLimitImgHeight(){ return sourceConfig.isLimitImgHeight(); }

    @Override
    public boolean isRegisterAtyLifecycleCallback() {
        return true;
    }

    @Override
    public Context getPluginContext() {
        // Uses the holder's context with no argument, unlike `TorchAdImpl.init`, which passes its
        // context to the holder.
        return PluginContextHolder.getContext();
    }
}
