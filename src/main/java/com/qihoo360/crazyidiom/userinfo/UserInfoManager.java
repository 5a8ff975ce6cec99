/*
 * Keeps the current user's profile in memory and tracks login through a listener list.
 * fetchUserInfo requests the info URL and parses the JSON body with Gson into UserInfoResponse. It
 * stores the "data" part through setUserInfo before reporting it. login routes to the WeChat login
 * service, and its success or failure is posted through ThreadUtils2 to reach the listeners and
 * the caller. Failures are reported as code -1 with null data, and successes as 0.
 */
package com.qihoo360.crazyidiom.userinfo;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.qihoo.utils.Logger;
import com.qihoo.utils.ThreadUtils2;
import com.qihoo360.crazyidiom.common.interfaces.BooleanCallback;
import com.qihoo360.crazyidiom.common.interfaces.IWeChatLoginService;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.interfaces.WeChatAuthInfo;

import drabetia.ApiUrls;
import drabetia.HttpManager;
import com.alibaba.android.arouter.launcher.ARouter;
import drabetia.StatsReporter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class UserInfoManager implements IUserInfoManager {

    /**
     * Changed only through the synchronized add and remove methods; duplicates are skipped, so
     * each listener is notified once per change.
     */
    private List<BooleanCallback> listeners = new ArrayList<>();
    private UserInfo userInfo;

    @Override
    public boolean isLoggedIn() {
        // Logged in means a profile exists and carries WeChat info; a profile without wechat_info
        // counts as logged out.
        return userInfo != null && userInfo.wechatInfo != null;
    }


    @Override
    public void init(Context context) {

    }

    @Override
    public synchronized void addListener(BooleanCallback callback) {
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    @Override
    public synchronized void removeListener(BooleanCallback callback) {
        listeners.remove(callback);
    }

    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }

    @Override
    public void setUserInfo(UserInfo userInfo) {
        // A null profile is only logged and leaves the previous one in place, so this method
        // cannot clear the stored user.
        if (userInfo == null) {
            if (Logger.isEnabled()) {
                Logger.d("UserInfoManager", "setUserInfo: [info]");
            }
        } else {
            this.userInfo = userInfo;
        }
    }

    @Override
    public void fetchUserInfo(final ResultCallback<UserInfo> callback) {
        String url = ApiUrls.getInfoUrl();
        HttpManager.getInstance().request(url, new HttpManager.HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.d("UserInfoManager", "updateUserInfo" + e.getMessage());
                if (callback != null) {
                    callback.onResult(-1, null, null);
                }
            }

            @Override
            public void onResponse(Call call, String result) {
                // A null or empty body counts as failure, and the caller gets -1 with no data.
                if (TextUtils.isEmpty(result)) {
                    Logger.v("UserInfoManager", "updateUserInfo::onResponse微信登陆失败...");
                    if (callback != null) {
                        callback.onResult(-1, null, null);
                    }
                    return;
                }
                Logger.v("UserInfoManager", "updateUserInfo::onResponse... json = " + result);
                UserInfoResponse userInfoResponse = null;
                try {
                    // Gson maps the top-level "data" object to UserInfo; malformed JSON is caught
                    // and reported as -1.
                    userInfoResponse = new Gson().fromJson(result, UserInfoResponse.class);
                } catch (JsonSyntaxException e) {
                    Logger.v("UserInfoManager", "updateUserInfo::onResponse语法解析异常");
                    if (callback != null) {
                        callback.onResult(-1, null, null);
                    }
                    return;
                }
                if (userInfoResponse != null) {
                    UserInfo userInfo = userInfoResponse.userInfo;
                    // The profile is stored before the callback runs, so getUserInfo already
                    // returns it inside the callback. A null "data" keeps the old profile, and the
                    // callback still gets code 0 with null.
                    setUserInfo(userInfo);
                    if (callback != null) {
                        callback.onResult(0, null, userInfo);
                    }
                }
            }
        });
    }

    @Override
    public void login(ResultCallback callback) {
        IWeChatLoginService iWeChatLoginService =
            (IWeChatLoginService) ARouter.getInstance().build("/we_chat_login/WeChatLoginService").navigation();
        iWeChatLoginService.setLoginInfo(new WeChatAuthInfo() {
            @Override
            public void onLoginSuccess() {
                // Inside the posted task, listeners hear true before the caller's callback runs.
                ThreadUtils2.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyLoginState(true);
                        if (callback != null) {
                            callback.onResult(0, null, null);
                        }
                        StatsReporter.logMeEvent("return", "login_success", "");
                    }
                });
            }

            @Override
            public void onLoginFailed() {
                // Failure does not notify listeners; only the caller gets -1.
                ThreadUtils2.post(new Runnable() {
                    @Override
                    public void run() {

                        if (callback != null) {
                            callback.onResult(-1, null, null);
                        }
                        StatsReporter.logMeEvent("return", "login_fail", "");
                    }
                });
            }
        });
    }

    /**
     * Listeners only ever receive true here, since login success is the only caller.
     */
    private void notifyLoginState(boolean isLogin) {
        for (BooleanCallback listener : listeners) {
            listener.onCompleted(isLogin);
        }
    }
}
