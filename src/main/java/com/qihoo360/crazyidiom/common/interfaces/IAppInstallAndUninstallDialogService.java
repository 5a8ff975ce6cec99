/*
 * ARouter provider contract for a dialog shown on a given context, with a separate setter for an
 * app name.
 */
package com.qihoo360.crazyidiom.common.interfaces;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IAppInstallAndUninstallDialogService extends IProvider
{

    void showDialog( Context context );
    void setAppName( String name );

}
