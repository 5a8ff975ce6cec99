/*
 * Strength gate for the four game routes. It fetches the strength service through ARouter and lets
 * the route go on while the current strength is above zero. Otherwise it posts a dialog or toast
 * and interrupts the route. Non-game routes continue unchanged. Game routes also continue when no
 * strength service is found.
 */
package com.qihoo360.crazyidiom.common.interceptor;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.Logger;
import com.qihoo.utils.ThreadUtils2;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 体力不足弹窗拦截器
 */
public class StrengthInterceptor implements IInterceptor
{

    public StrengthInterceptor()
    {
    }

    @Override
    public void process( Postcard dialogEvent, InterceptorCallback callback )
    {

        String path = dialogEvent.getPath();
        if ( path.equals( "/idiom_eliminate/EliminateGameActivity" ) ||
                path.equals( "/idiom_guess/GuessGameActivity" ) ||
                path.equals( "/idiom_solitaire/GameActivity" ) ||
                path.equals( "/idiom_answer/AnswerGameActivity" )
        )
        {
            // Looked up per call by route path. A null result is handled below by letting the
            // route through.
            IStrengthService strengthService = (IStrengthService) ARouter.getInstance().build( "/strength/StrengthServiceImpl" ).navigation();
            if ( strengthService != null )
            {
                // Strength of zero or less blocks entry. For example, a strength of 1 opens the
                // game and 0 does not.
                if ( strengthService.getCurrentStrength() > 0 )
                {
                    // 体力充足
                    callback.onContinue( dialogEvent );
                    Logger.log( "StrengthInterceptor", "process:体力充足" );
                }
                else
                {
                    // 弹窗提醒
                    ThreadUtils2.post( () -> showStrengthDialog( dialogEvent, strengthService ) );

                    // The interrupt is sent right away. The dialog appears later, from the posted
                    // task, which captures the route and the service.
                    callback.onInterrupt( new RuntimeException( "体力不足!" ) );
                }
            }
            else
            {
                // Without a strength service there is nothing to gate on; the route goes on.
                callback.onContinue( dialogEvent );
            }

        }
        else
        {

            callback.onContinue( dialogEvent );
        }
    }

    /**
     * Needs the Postcard's context to be an Activity to show the dialog. With any other context,
     * or none, it logs the package name (or null) and falls back to a toast on the app context.
     */
    private static void showStrengthDialog( Postcard dialogEvent, IStrengthService strengthService )
    {
        Context context = dialogEvent.getContext();

        if ( context instanceof Activity )
        {
            strengthService.showStrengthInsufficiencyDialog( (Activity) context );

            Logger.log( "StrengthInterceptor", "process: 展示体力弹窗" );
        }
        else
        {
            Logger.log( "StrengthInterceptor", "process: 非Activity的Context--" + (context != null ? context.getPackageName() : "null") );
            ToastUtils.show( ContextHolder.getContext(), "体力不足!" );
        }
    }

    /**
     * No setup, since contexts come from the Postcard or from ContextHolder.
     */
    @Override
    public void init( Context context )
    {

    }
}
