package com.qihoo360.crazyidiom.common.interfaces;

/**
 * The outcome of a WeChat login, told to whoever started it (IWeChatLoginService.setLoginInfo).
 */
public interface WeChatAuthInfo {

    void onLoginSuccess();

    void onLoginFailed();
}
