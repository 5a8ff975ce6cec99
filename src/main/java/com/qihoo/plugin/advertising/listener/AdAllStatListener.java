package com.qihoo.plugin.advertising.listener;

import java.util.Map;

/**
 * Events of a splash, reward video or interstitial request, each with an info map ("adProveder",
 * "codeId", "sceneId", "error_code", "error_msg", "adView", "adNative", "rewardVerify").
 */
public interface AdAllStatListener {

    void onStat(String stat, Map<String, Object> info);
}
