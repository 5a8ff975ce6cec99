package com.qihoo360.crazyidiom.common.interfaces;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.qihoo360.crazyidiom.base.activity.BaseActivity;
import com.qihoo360.crazyidiom.common.model.UpdateInfoBean;

public interface IUpdateService extends IProvider
{
    void checkUpdate( Activity activity, UpdateCallback updateCallback );


    /**
     * Told the check's result; 2 means it is over (nothing offered, or the offer closed).
     */
    interface UpdateCallback
    {
        void onResult(int flag);

    }

    /**
     * Takes a BaseActivity, not a plain Activity like the check methods.
     */
    void showUpdateDialog( BaseActivity activity, UpdateInfoBean updateInfoBean );

    void checkUpdateWithCallback( Activity activity, ResultCallback updateCallback );
}
