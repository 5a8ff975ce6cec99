/*
 * Starts WeChat sign-in through the shared SDK handle from WxApiHolder. init must run first,
 * because login and setLoginInfo both use the api field it fills. login registers the app id at
 * once and again each time the refresh broadcast arrives. setLoginInfo stores the caller's
 * WeChatAuthInfo, which getLoginInfo hands back, and then sends the auth request.
 */
package com.elvotro.crazyidiom.login.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.qihoo.utils.Logger;
import com.qihoo360.crazyidiom.common.interfaces.IWeChatLoginService;
import com.qihoo360.crazyidiom.common.interfaces.WeChatAuthInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import drabetia.PluginConfig;
import drabetia.WxApiHolder;

public class WeChatLoginService implements IWeChatLoginService {
    private WeChatAuthInfo callback;
    private IWXAPI api;

    @Override
    public void login(final Context context) {
        boolean flag = api.registerApp(PluginConfig.getWeChatAppId());
        if (flag) {
            Logger.debug("CrazyIdiom", "向微信注册应用的app id成功，方式：主动注册");
        } else {
            Logger.debug("CrazyIdiom", "向微信注册应用的app id失败，方式：主动注册");
        }

        // Each call to login registers one more receiver on the given context. Each receiver
        // registers the app id through WxApiHolder, not through the api field.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                boolean flag = WxApiHolder.getWxApi().registerApp(PluginConfig.getWeChatAppId());
                if (flag) {
                    Logger.debug("CrazyIdiom", "向微信注册应用的app id成功，方式：动态监听微信启动");
                } else {
                    Logger.debug("CrazyIdiom", "向微信注册应用的app id失败，方式：动态监听微信启动");
                }
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
    }

    @Override
    public void setLoginInfo(WeChatAuthInfo weChatAuthInfo) {
        Logger.debug("CrazyIdiom", "发起微信登陆...");
        this.callback = weChatAuthInfo;
        // The request asks for the snsapi_userinfo scope and carries the fixed state value none.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "none";
        api.sendReq(req);
    }

    @Override
    public WeChatAuthInfo getLoginInfo() {
        return callback;
    }

    @Override
    public boolean isLoggedIn() {
        // Reports only whether the WeChat app is installed and does not look at any stored
        // sign-in.
        return WxApiHolder.getWxApi().isWXAppInstalled();
    }

    @Override
    public void init(Context context) {
        api = WxApiHolder.getWxApi();
    }
}
