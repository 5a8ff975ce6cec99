/*
 * Holds app-level ad settings: provider, app key and name, debug and test flags, plus four display
 * flags. Every constructor with arguments chains to the five-argument one. Only getters are
 * exposed, so values are fixed once construction ends.
 */
package com.sdk.ad.base.config;

import android.os.Bundle;

/**
 * 提供App及广告基本配置信息
 */
public class AdAppConfigBase {

    /**
     * TextureView
     */
    public static final String KEY_USER_TEXTURE_VIEW = "use_texture_view";

    /**
     * These three keys and KEY_USER_TEXTURE_VIEW are the ones the six-argument constructor reads
     * from its Bundle.
     */
    public static final String KEY_ALLOW_SHOW_NOTIFY = "allow_show_notify";

    public static final String KEY_ALLOW_SHOW_PAGE_SCREEN_LOCK = "allow_showpage_screenlock";

    public static final String KEY_SUPPORT_MULTI_PROCESS = "support_multi_process";

    public static final String KEY_IMEI2 = "IMEI2";


    /**
     * 广告源提供方
     */
    private String mProvider;
    /**
     * 应用key
     */
    private String mAppKey;
    /**
     * app名称
     */
    private String mAppName;
    /**
     * 是否调试
     */
    private boolean mDebug = true;
    /**
     * 测试模式
     */
    private boolean mTestMode = false;

    /**
     * 是否使用TextureView
     */
    private boolean mUseTextureView;
    /**
     * 是否允许通知栏展示
     */
    private boolean mAllowShowNotify;
    /**
     * 是否允许锁屏时展示插屏等落地页
     */
    private boolean mAllowShowPageWhenScreenLock;

    private boolean mSupportMultiProcess;

    /**
     * Leaves the strings null and mDebug at its initializer value, true.
     */
    public AdAppConfigBase() {
    }

    public AdAppConfigBase(String provider, String key, String name, boolean debug, boolean testMode) {
        this.mProvider = provider;
        this.mAppKey = key;
        this.mAppName = name;
        this.mDebug = debug;
        this.mTestMode = testMode;
    }

    /**
     * Passes false for debug, so unlike the no-argument form this gives isDebug() false.
     */
    public AdAppConfigBase(String provider, String key, String name) {
        this(provider, key, name, false, false);
    }

    public AdAppConfigBase(String provider, String key, String name, boolean debug, boolean testMode, Bundle extras) {
        this(provider, key, name, debug, testMode);
        // A null Bundle leaves all four flags false; a Bundle missing a key gives true for texture
        // view and notify, and false for screen-lock page and multi-process.
        if (extras != null) {
            mUseTextureView = extras.getBoolean(KEY_USER_TEXTURE_VIEW, true);
            mAllowShowNotify = extras.getBoolean(KEY_ALLOW_SHOW_NOTIFY, true);
            mAllowShowPageWhenScreenLock = extras.getBoolean(KEY_ALLOW_SHOW_PAGE_SCREEN_LOCK, false);
            mSupportMultiProcess = extras.getBoolean(KEY_SUPPORT_MULTI_PROCESS, false);
        }
    }

    public String getAdProvider() {
        return mProvider;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getAppName() {
        return mAppName;
    }

    public boolean isDebug() {
        return mDebug;
    }

    public boolean isTestMode() {
        return mTestMode;
    }

    public boolean isUseTextureView() {
        return mUseTextureView;
    }

    public boolean isAllowShowNotify() {
        return mAllowShowNotify;
    }

    public boolean isAllowShowPageWhenScreenLock() {
        return mAllowShowPageWhenScreenLock;
    }

    public boolean isSupportMultiProcess() {
        return mSupportMultiProcess;
    }
}
