/*
 * Implements CloudConfigService by forwarding every call to the CloudDataManager singleton and
 * holding no state of its own; init is empty, and the manager is fetched from getInstance on each
 * call.
 */
package com.elvotro.crazyidiom.cloud_config;

import android.content.Context;

import com.qihoo360.crazyidiom.common.interfaces.CloudConfigService;
import com.qihoo360.crazyidiom.common.model.CloudConfigItem;

import drabetia.CloudDataManager;

import java.util.List;
import java.util.Map;

/**
 * 云控配置实现类
 */
public class CloudConfigServiceImpl implements CloudConfigService {

    @Override
    public void fetchConfig() {
        CloudDataManager.getInstance().fetchCloudData();
    }

    @Override
    public void applyConfig(Map<String, Object> germKeys) {
        CloudDataManager.getInstance().postParams(germKeys);
    }

    @Override
    public void setEnabled(boolean enable) {
        // The enable flag goes straight to fetchIdiomGroup; nothing else changes here.
        CloudDataManager.getInstance().fetchIdiomGroup(enable);
    }

    @Override
    public String getConfigVersion() {
        // The returned string is whatever getPromotePopupContent yields, with no conversion.
        return CloudDataManager.getInstance().getPromotePopupContent();
    }

    @Override
    public List<CloudConfigItem> getConfigItems() {
        return CloudDataManager.getInstance().getUnlockWithdrawLevels();
    }

    @Override
    public void init(Context appContext) {

    }
}
