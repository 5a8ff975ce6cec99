package com.qihoo360.crazyidiom.common.interfaces;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.c;

/**
 * Dialog service that takes a context to show and a separately set app name.
 */
public interface IAppInstallAndUninstallDialogService extends c
{

    void showDialog( Context context );
    void setAppName( String name );

}
