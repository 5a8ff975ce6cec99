package com.qihoo.plugin.advertising.listener;

/**
 * Result of loadAds: a list of ad view objects (each with getView() and setStatListener), or null
 * when no ad loaded.
 */
public interface AdViewListener {

    void onLoadedView(Object adViews);
}
