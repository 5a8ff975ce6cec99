/*
 * Supplies the host app's context and hooks to the ad SDK, mostly as pass-throughs. It returns the
 * application context from ContextHolder and hands back given contexts unchanged. Activities start
 * on the caller's context, dislike support is off and root-view hooking does nothing.
 */
package com.qihoo360.crazyidiom.ad.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.sdk.ad.base.interfaces.IAdEnvironment;
import com.sdk.ad.base.interfaces.IFileProviderImpl;

import com.qihoo.utils.ContextHolder;

public class AdSdkEnvironmentImpl implements IAdEnvironment {
    @Override
    public Context getHostContext() {
        return ContextHolder.getAppContext();
    }

    @Override
    public void initSdkExt(String supplier, IFileProviderImpl fileProviderImpl) {
        // Further setup runs only when supplier equals "csj". TextUtils.equals is null-safe, so a
        // null supplier also returns here.
        if (!TextUtils.equals(supplier, "csj")) {
            return;
        }
        if (getHostContext().getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M) {
            ContextHolder.getAppContext();
        }

    }

    @Override
    public void startActivity(Context context, Intent intent) {
        context.startActivity(intent);
    }

    @Override
    public Context beforeLoadAd(Context context, String adPos) {
        return context;
    }

    @Override
    public Context getResContext(Context context) {
        return context;
    }

    @Override
    public boolean supportAdDislike() {
        return false;
    }

    @Override
    public void hookRootViewBase(Context context, View rootView) {

    }
}
