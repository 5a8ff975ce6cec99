package com.qihoo.plugin.advertising.listener;

/**
 * Events of one loaded ad view: "show", "click_ad", "click_close", with the ad's source.
 */
public interface AdStatListener {

    void onStat(String stat, String adProvider);
}
