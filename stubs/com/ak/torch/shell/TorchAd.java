package com.ak.torch.shell;

import android.app.Activity;
import android.content.Context;

import com.ak.torch.base.listener.FileProviderAdapter;
import com.ak.torch.base.listener.TorchAdLoaderListener;
import com.ak.torch.core.loader.semi.TorchSemiNativeAdLoader;
import com.ak.torch.shell.base.TorchAdSpace;

/**
 * Stand-in for the 360 Torch ad SDK's entry point: init, settings and the ad loader.
 */
public class TorchAd {
    private static FileProviderAdapter fileProviderAdapter;

    public static void initSdk(Context context, String appKey, boolean debug, boolean testMode) {
    }

    public static void setLockScreenDisplay(boolean display) {
    }

    public static void setFileProviderAdapter(FileProviderAdapter adapter) {
        fileProviderAdapter = adapter;
    }

    public static TorchSemiNativeAdLoader getSemiNativeAdLoader(Activity activity, TorchAdLoaderListener listener, TorchAdSpace space) {
        return new TorchSemiNativeAdLoader(listener, space);
    }
}
