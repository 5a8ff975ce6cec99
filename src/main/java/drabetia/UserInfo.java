/*
 * Base user info extended with a token field that Gson fills.
 */
package drabetia;

import com.google.gson.annotations.SerializedName;

import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;

public class UserInfo extends IUserInfoManager.BaseUserInfo {
    @SerializedName("token")
    public String token;
}
