package com.sdk.ad.base.bean;

/**
 * The app an ad offers: package, name, icon, and whether the ad opens a landing page.
 */
public class AppInfoData {
    private final String pkgName;
    private final String appName;
    private final String iconUrl;
    private final int appLandingPage;

    public AppInfoData(String pkgName, String appName, String iconUrl, int appLandingPage) {
        this.pkgName = pkgName;
        this.appName = appName;
        this.iconUrl = iconUrl;
        this.appLandingPage = appLandingPage;
    }

    public String getPkgName() {
        return pkgName;
    }

    public String getAppName() {
        return appName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public int getAppLandingPage() {
        return appLandingPage;
    }
}
