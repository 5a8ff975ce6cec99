/*
 * Gson envelope whose "data" object holds the user profile.
 */
package com.qihoo360.crazyidiom.userinfo;

import com.google.gson.annotations.SerializedName;

public class UserInfoResponse {

    @SerializedName("data")
    public IUserInfoManager.UserInfo userInfo;
}
