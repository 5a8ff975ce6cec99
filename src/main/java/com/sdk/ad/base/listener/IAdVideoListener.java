package com.sdk.ad.base.listener;

/**
 * Caching of an ad's video.
 */
public interface IAdVideoListener {

    void onVideoCached();

    void onVideoError();
}
