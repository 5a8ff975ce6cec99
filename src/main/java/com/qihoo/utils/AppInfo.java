package com.qihoo.utils;

import drabetia.PluginConfig;

/**
 * Version facts sent with every request. The app runs as its own host, so the plugin version is
 * the app's version.
 */
public class AppInfo {

    public static final int versionCode = DeviceUtils.getVersionCode();
    public static final String versionName = DeviceUtils.getVersionName();
    public static final int pluginVersionCode = versionCode;
    public static final String pluginVersionName = versionName;
    public static final String pluginName = PluginConfig.getPluginName();
}
