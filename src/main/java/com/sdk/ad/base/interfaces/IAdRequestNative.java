package com.sdk.ad.base.interfaces;

/**
 * Who served an ad: its source, its scene and its code id. Passed with every ad callback.
 */
public interface IAdRequestNative {

    String getAdProvider();

    String getSceneId();

    String getCodeId();
}
