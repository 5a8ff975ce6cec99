package com.elvotro.crazyidiom;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elvotro.crazyidiom.reward.task.TaskRewardManager;
import com.qihoo.utils.ContextHolder;
import com.qihoo360.crazyidiom.common.interfaces.CloudConfigService;
import com.qihoo360.crazyidiom.common.interfaces.IPromotePopupWindowService;
import com.qihoo360.crazyidiom.common.interfaces.IRecallThreadService;
import com.qihoo360.crazyidiom.ad.AdManager;
import com.qihoo360.network.interceptor.CommonParamsInterceptor;

import drabetia.ApiUrls;
import drabetia.StatsReporter;
import drabetia.NotificationServiceConnection;
import drabetia.SystemEventReceiver;

/**
 * Sets up what the app reads from its start: the context holder, the router with its routes and
 * interceptors, the ad layer, and the server's config.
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
        CommonParamsInterceptor.commonParamsSupplier = ApiUrls::addCommonParams;
        // Every stat event the app reports advances the task-centre tasks that count it.
        StatsReporter.listener = TaskRewardManager.getInstance()::onEvent;
        // The server's config (popup switches, limits, cash settings) is fetched and applied at start.
        ((CloudConfigService) ARouter.getInstance().build("/cloud_config/CloudConfigServiceImpl").navigation()).fetchConfig();
        // The promote service's init starts LockScreenManager; unlocks then reach the popups.
        ((IPromotePopupWindowService) ARouter.getInstance().build("/promote_popup/PromotePopupWindowServiceImpl").navigation()).registerUnlockScreenBroadcastReceiver();
        SystemEventReceiver systemEvents = new SystemEventReceiver();
        for (IntentFilter filter : SystemEventReceiver.filters()) {
            registerReceiver(systemEvents, filter);
        }
        NotificationServiceConnection.getInstance().register();
        IRecallThreadService recall = (IRecallThreadService) ARouter.getInstance().build("/user_recall/RecallThreadImpl").navigation();
        recall.register(this);
        recall.fetchCloudConfig();
    }
}
