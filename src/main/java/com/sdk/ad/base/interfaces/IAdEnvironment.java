package com.sdk.ad.base.interfaces;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * The host environment the SDKs run in: its context, activity starts and the hooks run before a
 * load.
 */
public interface IAdEnvironment {

    Context getHostContext();

    void initSdkExt(String supplier, IFileProviderImpl fileProviderImpl);

    void startActivity(Context context, Intent intent);

    Context beforeLoadAd(Context context, String adPos);

    Context getResContext(Context context);

    boolean supportAdDislike();

    void hookRootViewBase(Context context, View rootView);
}
