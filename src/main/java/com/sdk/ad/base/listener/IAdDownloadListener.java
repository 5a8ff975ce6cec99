package com.sdk.ad.base.listener;

/**
 * Download progress of an app an ad offers.
 */
public interface IAdDownloadListener {
}
