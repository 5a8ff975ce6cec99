/*
 * Maps a caller's scene name to the scene id used for each ad type. The map is built from defaults
 * plus a comma-separated list, and that list is also saved to preferences.
 */
package com.qihoo360.crazyidiom.ad;

import android.text.TextUtils;

import com.qihoo.utils.Logger;
import com.qihoo.utils.PrefsUtils;
import com.qihoo.utils.UserUtils;
import com.qihoo360.replugin.RePlugin;

import drabetia.PluginConfig;

import java.util.HashMap;

public class AdSceneConvertHelper {
    public static HashMap<String, String> sceneMap = new HashMap<>();
    static {
        initDefaultScenes();
    }


    /**
     * The two interstitial mappings are added only when PluginConfig.isCrazyIdiomPackage() is
     * false.
     */
    public static void initDefaultScenes() {
        sceneMap.put("idiom_splash", "idiom_splash");
        sceneMap.put("new_user", "new_reward");
        if (!PluginConfig.isCrazyIdiomPackage()) {
            sceneMap.put("home_interstitial", "home_interstitial_litchi");
            sceneMap.put("game_success_interstitial", "home_interstitial");
        }
    }


    /**
     * Stores null as an empty string, then rebuilds the map: defaults first, then each listed name
     * mapped to itself, overriding a default of the same name. Example: "a,b" adds a→a and b→b.
     */
    public static void setSceneConfig(String sceneConfig) {
        PrefsUtils.put("sp_k_ad_s_c_", sceneConfig == null ? "" : sceneConfig);
        sceneMap.clear();
        initDefaultScenes();

        if (!TextUtils.isEmpty(sceneConfig)) {
            String[] array = sceneConfig.split(",");
            for (String s : array) {
                sceneMap.put(s, s);
            }
        }
    }

    /**
     * Type 4 falls back to "other_infor" when the scene has no mapping. Type 2 ignores the scene.
     * Type 8 depends on the package. For any other type, or an empty result, the scene itself is
     * returned. Example: (x, 1) returns x.
     */
    public static String convertSceneId(String scene, int adType) {
        String result = null;
        if (adType == 4) {
            result = sceneMap.get(scene);
            if (TextUtils.isEmpty(result)) {
                result = "other_infor";
            }
        } else if (adType == 2) {
            result = getRewardSceneId();
        } else if (adType == 8) {
            if (!PluginConfig.isCrazyIdiomPackage())
                result = sceneMap.get(scene);
            else
                result = getInterstitialSceneId();
        }
        if (TextUtils.isEmpty(result)) {
            result = scene;
        }

        if (Logger.isDebug()) {
            Logger.d("IAdCacheListener", "convertSceneId: " + scene + " >>>>> " + result);
        }

        return result;
    }

    public static String getRewardSceneId() {
        String result = "other_reward";
        // Users with zero days get "new_reward"; all others get "other_reward".
        if (UserUtils.getUserDays(RePlugin.getHostContext()) == 0) {
            result = "new_reward";
        }
        if (Logger.isDebug()) {
            Logger.d("AdSceneConvertHelper", "getRewardSceneID:" + result);
        }

        return result;
    }


    public static String getInterstitialSceneId() {
        String result = "home_interstitial";

        if (Logger.isDebug()) {
            Logger.d("AdSceneConvertHelper", "getInterstitialSceneID:" + result);
        }

        return result;
    }
}
