package com.sdk.ad.config;

import java.util.List;

/**
 * What the ad layer reads from its host: device and app facts, the app config of each ad source
 * (AdAppConfigBase) and the source config of each scene (AdSourceConfigBase). A reader that
 * answers nothing gets these defaults.
 */
public interface IAdConfigReader {

    default String getVersionName() {
        return null;
    }

    default int getVersionCode() {
        return 0;
    }

    default String getPackageName() {
        return null;
    }

    default String getChannel() {
        return null;
    }

    default String getImei() {
        return null;
    }

    default String getM2() {
        return null;
    }

    default String getAid() {
        return null;
    }

    default boolean isDebug() {
        return false;
    }

    default boolean userTestAdId() {
        return false;
    }

    default List<Object> getAdAppConfig() {
        return null;
    }

    default List<Object> getAdSceneConfig() {
        return null;
    }
}
