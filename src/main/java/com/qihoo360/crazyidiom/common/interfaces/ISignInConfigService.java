/*
 * ARouter provider that is also an ExecutableTask, adding a switch for sign-in.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import com.alibaba.android.arouter.facade.template.IProvider;

import drabetia.ExecutableTask;

public interface ISignInConfigService extends IProvider, ExecutableTask
{
    void setSignInEnabled( boolean enabled );
}
