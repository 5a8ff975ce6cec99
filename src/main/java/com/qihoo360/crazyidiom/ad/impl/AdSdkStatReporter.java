/*
 * Packs ad events into a four-key map (action, scene, source, adid) and logs it through
 * StatsReporter under one of two event names.
 */
package com.qihoo360.crazyidiom.ad.impl;

import android.text.TextUtils;

import drabetia.EventReporter2;
import drabetia.StatsReporter;

import java.util.HashMap;
import java.util.Map;

public class AdSdkStatReporter implements EventReporter2 {

    /**
     * Instance path that logs under "adplugin" and does not check the scene.
     */
    @Override
    public void report(String scene, String action, String source, String adid) {
        Map<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("scene", scene);
        map.put("source", source);
        map.put("adid", adid);
        StatsReporter.logMapEvent("adplugin", map);
    }

    public static void reportSdkEvent(String scene, String action, String source, String adid) {
        // Static path used by the dispatcher. It logs under "adsdk" and drops the event when scene
        // is null or empty.
        if (!TextUtils.isEmpty(scene)) {
            Map<String, String> map = new HashMap<>();
            map.put("action", action);
            map.put("scene", scene);
            map.put("source", source);
            map.put("adid", adid);
            StatsReporter.logMapEvent("adsdk", map);
        }
    }
}
