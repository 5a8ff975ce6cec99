/*
 * ARouter provider contract for remote configuration. It covers fetching, applying a key-value
 * map, switching on or off, and reading the version and the item list.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.qihoo360.crazyidiom.common.model.CloudConfigItem;

import java.util.List;
import java.util.Map;

public interface CloudConfigService extends IProvider
{
    void fetchConfig();

    void applyConfig( Map<String, Object> data );

    void setEnabled( boolean enabled );

    String getConfigVersion();

    List<CloudConfigItem> getConfigItems();
}
