package com.qihoo360.crazyidiom.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of the config's unlock_withdraw_level list: a cash withdrawal tier, the game level
 * that unlocks it and the text that says so.
 */
public class CloudConfigItem {

    @SerializedName("level")
    public int level;

    @SerializedName("unlock_level")
    public int unlockLevel;

    @SerializedName("requirement")
    public String requirement;
}
