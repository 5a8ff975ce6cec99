/*
 * Declares a user-profile provider that ARouter can supply: login state, listeners for login
 * changes, the cached profile, a remote fetch and a login call. It also declares the Gson-mapped
 * profile types that come back from the server.
 */
package com.qihoo360.crazyidiom.userinfo;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.qihoo360.crazyidiom.common.interfaces.BooleanCallback;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;

import com.google.gson.annotations.SerializedName;

public interface IUserInfoManager extends IProvider {

    boolean isLoggedIn();

    void addListener(BooleanCallback callback);

    void removeListener(BooleanCallback callback);

    void setUserInfo(UserInfo userInfo);

    UserInfo getUserInfo();

    void fetchUserInfo(ResultCallback<UserInfo> callback);

    /**
     * Takes a raw ResultCallback, so no typed result is promised to the caller.
     */
    void login(ResultCallback callback);

    /**
     * Profile as sent by the server. SerializedName names differ from field names in places, such as
     * "avatars" for avatar and "id" for userId.
     */
    class UserInfo {

        @SerializedName("id")
        public String userId;
        @SerializedName("uuid")
        public String uuid;
        @SerializedName("avatars")
        public String avatar;
        @SerializedName("nickname")
        public String nickName;
        /**
         * Nested WeChat object; UserInfoManager treats its presence as the sign of being logged
         * in.
         */
        @SerializedName("wechat_info")
        public WeChatInfo wechatInfo;

        /**
         * The no-argument constructor leaves every field null until Gson or the setters fill it.
         */
        public UserInfo() {
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public WeChatInfo getWechatInfo() {
            return wechatInfo;
        }

        public void setWechatInfo(WeChatInfo wechatInfo) {
            this.wechatInfo = wechatInfo;
        }
    }

    /**
     * WeChat account fields nested under "wechat_info", with "openid" and "headimgurl" mapped to
     * camel-case fields.
     */
    class WeChatInfo {

        @SerializedName("openid")
        public String openId;
        @SerializedName("nickname")
        public String nickName;
        @SerializedName("headimgurl")
        public String headImgUrl;
    }
}
