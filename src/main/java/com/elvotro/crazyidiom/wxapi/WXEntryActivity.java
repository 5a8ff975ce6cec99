/*
 * Handles callbacks from the WeChat SDK. onCreate hands the launching intent to the shared API
 * from WxApiHolder, which calls back onReq or onResp on this activity. A successful SendAuth
 * response passes its code to loginWithCode, which requests the bind URL. The HTTP callbacks store
 * any parsed user info through the user info manager and report the outcome to the WeChat login
 * service's WeChatAuthInfo. finish() runs right after loginWithCode returns, and the callbacks
 * touch no activity state, only services fetched through ARouter.
 */
package com.elvotro.crazyidiom.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.qihoo.utils.Logger;
import com.qihoo360.crazyidiom.base.activity.BaseActivity2;
import com.qihoo360.crazyidiom.common.interfaces.IWeChatLoginService;
import com.qihoo360.crazyidiom.common.interfaces.WeChatAuthInfo;
import com.qihoo360.crazyidiom.userinfo.IUserInfoManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import drabetia.HttpManager;
import com.alibaba.android.arouter.launcher.ARouter;
import drabetia.StatsReporter;
import drabetia.ApiUrls;
import com.qihoo360.crazyidiom.userinfo.UserInfoResponse;
import drabetia.WxApiHolder;

import java.io.IOException;

import okhttp3.Call;

public class WXEntryActivity extends BaseActivity2 implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug("CrazyIdiom", "微信回调页面 onCreate()...");
        Intent intent = getIntent();
        // The activity closes only from onReq or onResp, so an intent the SDK does not dispatch
        // leaves it open.
        WxApiHolder.getWxApi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        int type = baseReq.getType();
        Logger.debug("CrazyIdiom", "向微信APP发送请求... type = " + type);
        // No request type has a case, so every request is only logged before the activity closes.
        switch (type) {
        }
        finish();
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.debug("CrazyIdiom", "接收到微信APP返回的响应...");
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                Logger.info("CrazyIdiom", "微信APP onResp OK");
                // Only an auth response starts a login; any other successful response just closes
                // the activity.
                if (baseResp instanceof SendAuth.Resp) {
                    SendAuth.Resp response = (SendAuth.Resp) baseResp;
                    Logger.info("CrazyIdiom", "微信APP 响应结果 response: state = " + response.state + " authResult = " + response.authResult + " openId = " + response.openId + " transaction = " + response.transaction + " url = " + response.url);
                    // The authorization code is the only input to the bind request; this is the
                    // sole call of loginWithCode.
                    loginWithCode(response.code);
                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                Logger.info("CrazyIdiom", "微信APP 响应 ERR_USER_CANCEL ");
                break;
            // Unsupported responses close the activity without a log line.
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                Logger.info("CrazyIdiom", "微信APP 响应 ERR_AUTH_DENIED");
                break;
            default:
                Logger.info("CrazyIdiom", "微信APP 响应 default errCode " + baseResp.errCode);
                break;
        }

        // Runs for every errCode, including after a login request has been started.
        finish();
    }


    /**
     * Each outcome ends in exactly one onLoginFailed or onLoginSuccess call, provided a
     * WeChatAuthInfo is registered. Failure covers a network error, an empty body, unparsable
     * JSON, and a result with no user info or no wechatInfo.
     */
    private void loginWithCode(String code) {
        String url = ApiUrls.getBindWechatUrl(code);
        HttpManager.getInstance().request(url, new HttpManager.HttpCallback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is logged and reported to loginInfo when it is set.
                Logger.info("CrazyIdiom", "微信登陆失败...");
                IWeChatLoginService service = (IWeChatLoginService) ARouter.getInstance().build("/we_chat_login/WeChatLoginService").navigation();
                // A null loginInfo means nobody is waiting for the result, so the failure is only
                // logged.
                WeChatAuthInfo loginInfo = service.getLoginInfo();
                if (loginInfo != null) {
                    loginInfo.onLoginFailed();
                }
            }

            @Override
            public void onResponse(Call call, String json) {
                IWeChatLoginService service = (IWeChatLoginService) ARouter.getInstance().build("/we_chat_login/WeChatLoginService").navigation();
                WeChatAuthInfo loginInfo = service.getLoginInfo();
                if (!TextUtils.isEmpty(json)) {
                    Logger.info("CrazyIdiom", "微信登陆成功... json = " + json);
                    UserInfoResponse loginResult = null;
                    try {
                        Gson gson = new Gson();
                        // A JsonSyntaxException leaves loginResult null, and the else branch below
                        // treats that as a failed login.
                        loginResult = gson.fromJson(json, UserInfoResponse.class);
                    } catch (JsonSyntaxException e) {
                        Logger.info("CrazyIdiom", "微信登陆成功 语法解析异常");
                    }
                    if (loginResult != null) {
                        IUserInfoManager.UserInfo userInfo = loginResult.userInfo;
                        // The user info is stored before it is checked, so a result whose userInfo
                        // is null still replaces the stored info with null.
                        IUserInfoManager service1 = (IUserInfoManager) ARouter.getInstance().build("/user_info/UserInfoManager").navigation();
                        service1.setUserInfo(userInfo);
                        // Success requires both userInfo and its wechatInfo, and the login stats
                        // event is logged only on this path.
                        if (userInfo != null && userInfo.wechatInfo != null) {
                            StatsReporter.logEvent("login", "wx_login_suc");
                            if (loginInfo != null) {
                                Logger.info("CrazyIdiom", "微信登陆成功，执行登陆成功回调");
                                loginInfo.onLoginSuccess();
                            }
                        } else {
                            Logger.info("CrazyIdiom", "微信登陆失败...");
                            if (loginInfo != null) {
                                Logger.info("CrazyIdiom", "userInfo or userInfo.wechat_info =null 微信登陆成功，执行登陆失败回调");
                                loginInfo.onLoginFailed();
                            }
                        }
                    } else {
                        Logger.info("CrazyIdiom", "微信登陆失败...");
                        if (loginInfo != null) {
                            Logger.info("CrazyIdiom", " loginResult = null 微信登陆成功，执行登陆失败回调");
                            loginInfo.onLoginFailed();
                        }
                    }
                } else {
                    Logger.info("CrazyIdiom", "微信登陆失败...");
                    if (loginInfo != null) {
                        Logger.info("CrazyIdiom", "微信登陆成功，执行登陆失败回调");
                        loginInfo.onLoginFailed();
                    }
                }
            }

        });
    }
}
