package com.qihoo360.crazyidiom.userinfo;

import drabetia.JsonKey;

/**
 * Server envelope; the profile sits under the "data" key.
 */
public class UserInfoResponse {

    @JsonKey("data")
    public IUserInfoManager.UserInfo userInfo;
}
