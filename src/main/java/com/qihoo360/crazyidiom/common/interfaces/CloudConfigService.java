package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.c;
import com.qihoo360.crazyidiom.common.model.CloudConfigItem;

import java.util.List;
import java.util.Map;

/**
 * Fetches and applies remote config; applyConfig takes raw key-value data.
 */
public interface CloudConfigService extends c
{
    void fetchConfig();

    void applyConfig( Map<String, Object> data );

    void setEnabled( boolean enabled );

    String getConfigVersion();

    List<CloudConfigItem> getConfigItems();
}
