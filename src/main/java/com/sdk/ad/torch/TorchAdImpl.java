/*
 * Adapts the torch ad SDK to the shared ad interface, and only the native ad path does any work.
 * `init` sets up the SDK once per instance. `loadAd` builds a semi-native loader whose callback
 * listener turns the results into data binders for the caller. `destroy` releases every loader
 * this instance has created. The shared state is the init flag, the current loader and the list of
 * earlier loaders.
 */
package com.sdk.ad.torch;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.ViewGroup;

import com.ak.torch.base.listener.FileProviderAdapter;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.core.ad.TorchSemiNativeAd;
import com.ak.torch.core.loader.TorchVideoOption;
import com.ak.torch.core.loader.semi.TorchSemiNativeAdLoader;
import com.ak.torch.shell.TorchAd;
import com.ak.torch.shell.base.TorchAdSpace;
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
import com.sdk.ad.torch.parser.TorchDataBinder;

import crazy_idiom_100.ActivityHelper;
import crazy_idiom_100.PluginContextHolder;
import crazy_idiom_100.TorchSdkConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TorchAdImpl  extends AbstractBaseSdkImp {

    /**
     * Set before any SDK call, so if initialisation throws, later `init` calls still return early
     * and the SDK is not set up again.
     */
    private boolean mInited = false;

    @Override
    public void init(Context context, AdAppConfigBase config, final IFileProviderImpl fileProviderImpl) {
        if (mInited) { // 已经初始化, 避免重复初始化
            return;
        }

        mInited = true;

        // The SDK is initialised with the context from PluginContextHolder, not with the caller's
        // context.
        Context ictx = PluginContextHolder.getSdkContext(context);

        // 初始化SDK
        TorchAd.initSdk(ictx, config.getAppKey(), config.isDebug(), config.isTestMode());
        // The app key is also stored in a static field of `TorchSdkConfig`, where other code can
        // read it.
        TorchSdkConfig.appKey = config.getAppKey();

        // 锁屏显示
        TorchAd.setLockScreenDisplay(true);

        // The adapter sends each file-to-Uri lookup to the caller's provider. With a null
        // provider, every lookup returns null.
        TorchAd.setFileProviderAdapter(new FileProviderAdapter() {
            @Override
            public Uri getUriForFile(File file) {
                if (fileProviderImpl != null) {
                    return fileProviderImpl.getUriForFile(file);
                }
                return null;
            }
        });
    }

    /**
     * Loader from the most recent `loadAd`. Each new call moves it into `mPreviousLoaders` and
     * replaces it.
     */
    private TorchSemiNativeAdLoader mSemiNativeAdLoader;
    private final List<TorchSemiNativeAdLoader> mPreviousLoaders = new ArrayList<>();
    @Override
    public void loadAd(Context context, AdSourceConfigBase config, AdSourceConfigBase fallbackAdConfig, IAdSdkImplement adSdkImplement, IAdDataListener adDataListener) {
        // 自渲染广告位
        TorchAdSpace adSpace = new TorchAdSpace(config.getCodeId());
        // Number of ads asked for in one load, taken from the source config.
        adSpace.setAdNum(config.getAdCount());

        // The loader needs an Activity. A non-Activity context falls back to whatever
        // ActivityHelper reports as current.
        Activity aty = context instanceof Activity ? (Activity) context : ActivityHelper.getCurrentActivity();

        // Earlier loaders are kept in a list, and destroy() releases them along with the latest one.
        if (mSemiNativeAdLoader != null) {
            mPreviousLoaders.add(mSemiNativeAdLoader);
        }
        // A new listener is built for each request, so its callbacks report to this call's data
        // listener and config and not to those of a later call.
        mSemiNativeAdLoader = TorchAd.getSemiNativeAdLoader(aty, new TorchNativeAdListener(adDataListener, config), adSpace);

        // 设置播放参数
        mSemiNativeAdLoader.setVideoOption(new TorchVideoOption.Builder()
                .setAutoPlay(true).setSound(false).build());
        // The request is asynchronous. Results come back later through the listener's
        // `onAdLoadSuccess` or `onAdLoadFailed`.
        mSemiNativeAdLoader.loadAds();
    }

    @Override
    public void loadAd(Context context, AdSourceConfigBase adConfig, AdViewListener adViewListener, IAdStateListener adStateListener) {

    }

    @Override
    public void loadRewardVideoAd(Activity context, AdSourceConfigBase adConfig, IJumpAdStateListener adStateListener) {

    }

    @Override
    public void requestRewardVideoAd(Activity context, AdSourceConfigBase adConfig, IRewardVideoDataListener adDataListener) {

    }

    @Override
    public void loadSplashAd(Context context, AdSourceConfigBase adConfig, ViewGroup viewGroup, ISplashAdStateListener adStateListener) {

    }

    @Override
    public void destroy() {

        // The references are cleared, so a second destroy() does nothing.
        for (TorchSemiNativeAdLoader loader : mPreviousLoaders) {
            loader.destroy();
        }
        mPreviousLoaders.clear();
        if (mSemiNativeAdLoader != null) {
            mSemiNativeAdLoader.destroy();
            mSemiNativeAdLoader = null;
        }
    }

    /**
     * Returns the same value for every config; the argument is not read.
     */
    @Override
    public int getAdRenderType(AdSourceConfigBase config) {
        return 1;
    }

    /**
     * Callback for one load request. It hands itself to the data listener as the request, so the
     * receiver can read the code ID and scene ID of the request that produced the ads.
     */
    class TorchNativeAdListener implements TorchAdLoaderListener, IAdRequestNative {

        private IAdDataListener dataListener;
        private AdSourceConfigBase adSourceConfig;

        public TorchNativeAdListener(IAdDataListener listener, AdSourceConfigBase adSourceConfig) {
            this.dataListener = listener;
            this.adSourceConfig = adSourceConfig;
        }

        @Override
        public void onAdLoadSuccess(Object o) {
            // The SDK delivers an untyped object, so this cast is unchecked. An element of another
            // type would fail only when it is used.
            List<TorchSemiNativeAd> ads = (List<TorchSemiNativeAd>)o;
            notifyAdLoaded(ads);
        }

        /**
         * A null or empty list becomes error -2 "no data". Otherwise every ad is wrapped by
         * `TorchDataBinder.buildBinders` and all of them are passed in one `onAdLoad` call. With
         * no data listener, the results are dropped.
         */
        public void notifyAdLoaded(List<TorchSemiNativeAd> adArray) {

            if (this.dataListener != null) {

                if (adArray == null || adArray.size() <= 0) {

                    dataListener.onError(this, -2, "no data");
                    return;
                }

                // 构造
                List<IAdDataBinder> adDataBinders = TorchDataBinder.buildBinders(adArray, this.adSourceConfig);

                dataListener.onAdLoad(this, adDataBinders);
            }
        }

        @Override
        public void onAdLoadFailed(int code, String msg) {

            if (dataListener != null) {
                // The SDK's error code and message are forwarded unchanged.
                dataListener.onError(this, code, msg);
            }
        }

        @Override
        public String getCodeId() {
            if (adSourceConfig == null) {
                return null;
            }
            return adSourceConfig.getCodeId();
        }

        @Override
        public String getSceneId() {
            return (this.adSourceConfig != null)? this.adSourceConfig.getSceneId() : null;
        }

        @Override
        public String getAdProvider() {
            // A fixed provider name for the request, unlike `TorchDataBinder`, which appends the
            // ad's source ID.
            return "torch";
        }
    }
}
