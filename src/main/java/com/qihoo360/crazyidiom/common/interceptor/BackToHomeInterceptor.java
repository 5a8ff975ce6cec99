/*
 * ARouter interceptor that catches navigation to the home page path when
 * PluginConfig.isCrazyIdiomPackage() is false. In that case it starts a fixed plugin's main
 * activity through RePlugin and halts the original route. Every other route passes through
 * unchanged. The launch uses the context stored by init, so init must run before process.
 */
package com.qihoo360.crazyidiom.common.interceptor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.qihoo.utils.Logger;
import com.qihoo360.replugin.RePlugin;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import drabetia.PluginConfig;

public class BackToHomeInterceptor implements IInterceptor
{

    private Context context;

    @Override
    public void process(Postcard dialogEvent, InterceptorCallback interceptorCallback) {
        if ("/home_page/HomeActivity".equals(dialogEvent.getPath()) && !PluginConfig.isCrazyIdiomPackage()) {
            Intent intent = new Intent();
            Logger.log("BackToHomeInterceptor", "process: 拦截到跳转天气首页" );
            // The target activity receives skipIdiomAnswer set to true.
            intent.putExtra("skipIdiomAnswer", true);
            // NEW_TASK is needed because the stored context is not necessarily an Activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName("com.belrinex.cleanmaster.plugin.clean", "com.belrinex.cleanmaster.plugin.clean.ui.MainActivity"));
            RePlugin.startActivity(context, intent, "com.belrinex.cleanmaster.plugin.clean", "com.belrinex.cleanmaster.plugin.clean.ui.MainActivity");
            // Interrupting with null stops the home route without giving an error cause.
            interceptorCallback.onInterrupt(null);
        } else {
            interceptorCallback.onContinue(dialogEvent);
        }
    }

    @Override
    public void init(Context context)
    {
        // Kept for the RePlugin launch in process.
        this.context = context;
    }


}
