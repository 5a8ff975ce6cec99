package drabetia;

import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;

/**
 * Adds the parsed token to the base user info.
 */
public class UserInfo extends IUserInfoManager.BaseUserInfo {
    @JsonField(value = "token")
    public String token;
}
