/*
 * Supplies the configuration that the ad plugin reads through its config-reader interface:
 * AdManager routes each reader call by method name into invokeByName, which forwards it to the
 * shared instance. App-level entries for three ad sources are built as plugin AdAppConfigBase
 * objects by reflection. Per-scene entries are built through AdPluginProxy.createAdConfig, so both
 * lists hold plugin objects typed as Object. Device and app details come from DeviceUtils and the
 * context held by ContextHolder.
 */
package com.qihoo360.crazyidiom.ad.plugin;

import android.os.Bundle;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.DebugConfig;
import com.qihoo.utils.DeviceUtils;
import com.qihoo.utils.ReflectUtils;

import drabetia.PluginConfig;

import java.util.ArrayList;
import java.util.List;

public class AdConfigProvider {
    private AdConfigProvider() {
    }

    // Answers IAdConfigReader calls by method name.
    public static Object invokeByName(String name, Object[] args) {
        // Reader method names do not all match the local method names: getAdSceneConfig maps to
        // getAdSceneConfigs, getPackageName to getPackageName2 and userTestAdId to isUserTestAd.
        // Primitive results such as isDebug are returned boxed.
        switch (name) {
            case "getVersionName":
                return instance.getVersionName();
            case "getAdSceneConfig":
                return instance.getAdSceneConfigs();
            case "getImei":
                return instance.getImei();
            case "getPackageName":
                return instance.getPackageName2();
            case "getM2":
                return instance.getM2();
            case "userTestAdId":
                return instance.isUserTestAd();
            case "getVersionCode":
                return instance.getVersionCode();
            case "isDebug":
                return instance.isDebug();
            case "getAid":
                return instance.getAid();
            case "getChannel":
                return instance.getChannel();
            case "getAdAppConfig":
                return instance.getAdAppConfigs();
        }
        // Any name not listed here yields null, including Object methods called on the proxy.
        return null;
    }

    /**
     * Shared instance reached by invokeByName; the constructor is private, so this is the one
     * object the dispatch reaches.
     */
    public static AdConfigProvider instance = new AdConfigProvider();

    /**
     * Builds one app config per ad source (csj, gdt, gromore) through the plugin class's
     * six-argument constructor, which takes a source name, an app id, an app name, two flags and
     * extras. Each source is tried on its own, so a failed constructor drops only that entry and
     * the list can hold zero to three items.
     */
    public List<Object> getAdAppConfigs() {
        List<Object> configs = new ArrayList<>();
        // This one Bundle object is passed to all three constructors.
        Bundle others = new Bundle();
        others.putBoolean("use_texture_view", true);
        others.putBoolean("allow_show_notify", false);
        others.putBoolean("allow_showpage_screenlock", true);
        others.putBoolean("support_multi_process", false);
        try {

            configs.add(ReflectUtils.newInstance(AdPluginProxy.getAdAppConfigBaseClass(),
                    new Class[]{
                            String.class,
                            String.class,
                            String.class,
                            boolean.class,
                            boolean.class,
                            Bundle.class},
                    "csj", PluginConfig.getCsjAdId(), "疯狂的成语_android", false, false, others
            ));
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Uses the same constructor signature and extras as above; a failure here leaves the csj
        // entry already added in place.
        try {

            configs.add(ReflectUtils.newInstance(AdPluginProxy.getAdAppConfigBaseClass(),
                    new Class[]{
                            String.class,
                            String.class,
                            String.class,
                            boolean.class,
                            boolean.class,
                            Bundle.class},
                    "gdt", PluginConfig.getTencentAppId(), "疯狂的成语_android", false, false, others
            ));
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {

            configs.add(ReflectUtils.newInstance(AdPluginProxy.getAdAppConfigBaseClass(),
                    new Class[]{
                            String.class,
                            String.class,
                            String.class,
                            boolean.class,
                            boolean.class,
                            Bundle.class},
                    "gromore", PluginConfig.getAdSlotId(), "疯狂的成语_android", false, false, others
            ));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return configs;
    }

    /**
     * Produces one splash scene, one info scene, two reward scenes and one interstitial scene. createAdConfig returns null
     * on failure, and that null is added as is, so the list may contain null entries.
     */
    public List<Object> getAdSceneConfigs() {
        List<Object> configs = new ArrayList<>();
        {
            Bundle should_show_close_view = new Bundle();
            should_show_close_view.putInt("ad_width", 1080);
            should_show_close_view.putInt("ad_height", 1920);
            should_show_close_view.putInt("splash_timeout", 5000);

            configs.add(AdPluginProxy.createAdConfig("csj", "idiom_splash", PluginConfig.getBannerSlotId(), should_show_close_view));
        }

        {
            Bundle others = new Bundle();
            others.putBoolean("support_deeplink", true);
            others.putInt("ad_width", 280);
            others.putInt("ad_height", 160);
            others.putInt("ad_count", 1);
            // With isUserTestAd returning false, ad_pos_type is 2 and the PluginConfig
            // interstitial slot id is used; a true result would select 3 and the fixed string on
            // the next line.
            others.putInt("ad_pos_type", !isUserTestAd() ? 2 : 3);
            others.putInt("card_type", 5);
            configs.add(AdPluginProxy.createAdConfig("csj", "other_infor", !isUserTestAd() ? PluginConfig.getInterstitialSlotId() : "YOUR_TEST_INFO_AD_SLOT_ID", others));
        }

        {
            Bundle others = new Bundle();
            others.putInt("ad_width", 1080);
            others.putInt("ad_height", 1920);
            others.putString("reward_name", "碎片");
            others.putInt("reward_amount", 1);
            others.putString("reward_user_id", "user123");
            others.putInt("ad_pos_type", 5);
            others.putString("media_extra", "media_extra");
            others.putInt("orientation", 1);
            others.putBoolean("support_deeplink", true);
            others.putInt("ad_pos_type", 5);

            // The two reward scenes share one unit id and the same Bundle object, and differ only
            // in scene name.
            configs.add(AdPluginProxy.createAdConfig("csj", "new_reward",
                    !isUserTestAd() ? PluginConfig.getRewardSlotId() : "YOUR_TEST_REWARD_AD_SLOT_ID", others));
            configs.add(AdPluginProxy.createAdConfig("csj", "other_reward",
                    !isUserTestAd() ? PluginConfig.getRewardSlotId() : "YOUR_TEST_REWARD_AD_SLOT_ID", others));
        }

        {
            // The interstitial scene (AdSceneConvertHelper.getInterstitialSceneId), a CSJ template
            // interstitial (ad_pos_type 7) of 600x900.
            Bundle others = new Bundle();
            others.putInt("ad_width", 600);
            others.putInt("ad_height", 900);
            others.putInt("ad_pos_type", 7);
            configs.add(AdPluginProxy.createAdConfig("csj", "home_interstitial", PluginConfig.getInterstitialSlotId(), others));
        }
        return configs;
    }

    public boolean isDebug() {
        return DebugConfig.isDebug();
    }

    /**
     * Hard-coded false, so each ternary on it in getAdSceneConfigs picks the PluginConfig slot id.
     */
    public boolean isUserTestAd() {
        return false;
    }

    public String getPackageName2() {
        // Needs ContextHolder to already hold a context; the reader proxy reaches this under the
        // name getPackageName.
        return ContextHolder.getContext().getPackageName();
    }

    public int getVersionCode() {
        return DeviceUtils.getVersionCode();
    }

    public String getVersionName() {
        return DeviceUtils.getVersionName(ContextHolder.getContext());
    }

    public String getChannel() {
        return DeviceUtils.getChannel(ContextHolder.getContext(), false);
    }

    public String getImei() {
        return DeviceUtils.getImei(ContextHolder.getContext());
    }

    public String getM2() {
        return DeviceUtils.getM2();
    }

    public String getAid() {
        // Uses the application context from ContextHolder, while the other device getters use
        // getContext().
        return DeviceUtils.getAid(ContextHolder.getAppContext());
    }
}
