/*
 * ARouter provider contract for login. It starts a login from a context, reads or replaces the
 * auth info, and reports whether the user is logged in.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IWeChatLoginService extends IProvider
{
    void login( Context context );

    WeChatAuthInfo getLoginInfo();

    void setLoginInfo( WeChatAuthInfo weChatAuthInfo );

    boolean isLoggedIn();
}
