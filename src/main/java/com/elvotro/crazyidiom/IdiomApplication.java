package com.elvotro.crazyidiom;

import android.app.Application;
import android.content.Context;

import com.qihoo.utils.ContextHolder;
import com.qihoo360.crazyidiom.ad.AdManager;

/**
 * Sets up what the app reads from its start: the context holder, the router with its routes and
 * interceptors, and the ad layer.
 */
public class IdiomApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        ContextHolder.init(base, this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppRoutes.init(this);
        AdManager.getInstance().init(this, false);
    }
}
