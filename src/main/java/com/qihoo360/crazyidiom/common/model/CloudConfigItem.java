package com.qihoo360.crazyidiom.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the cloud config's unlock_withdraw_level list: its level and the passed level that
 * unlocks it.
 */
public class CloudConfigItem {

    public int level;

    @SerializedName("unlock_level")
    public int unlockLevel;
}
