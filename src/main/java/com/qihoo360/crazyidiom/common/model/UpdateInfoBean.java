package com.qihoo360.crazyidiom.common.model;

import com.google.gson.annotations.SerializedName;

/**
 * The newest release the server offers: its version, where to get it and what it brings.
 */
public class UpdateInfoBean {

    @SerializedName("version_code")
    public int versionCode;

    @SerializedName("version_name")
    public String versionName;

    @SerializedName("url")
    public String url;

    @SerializedName("description")
    public String description;
}
