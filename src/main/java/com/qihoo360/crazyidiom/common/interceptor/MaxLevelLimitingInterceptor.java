/*
 * Level gate for the four game routes. Each exact path maps to a group id, and navigation is
 * blocked with a toast once the next level would exceed that group's maximum. The next level is
 * the passed count plus one. Allowed game routes continue and then hand a recall trigger to
 * ThreadUtils2. Any other path passes straight through. The toast uses the context saved by init.
 */
package com.qihoo360.crazyidiom.common.interceptor;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.qihoo.utils.Logger;
import com.qihoo.utils.ThreadUtils2;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.common.interfaces.IRecallThreadService;

import com.alibaba.android.arouter.facade.Postcard;
import drabetia.GameLevelUtils;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.elvotro.crazyidiom.R;
import com.alibaba.android.arouter.launcher.ARouter;

/**
 * 关卡限制的拦截器
 */
public class MaxLevelLimitingInterceptor implements IInterceptor
{

    private Context context;

    @Override
    public void process( Postcard dialogEvent, InterceptorCallback interceptorCallback )
    {

        String path = dialogEvent.getPath();
        // -1 marks a path that is not one of the four game routes.
        int groupId = -1;

        if ( path.equals( "/idiom_eliminate/EliminateGameActivity" ) )
        {
            groupId = 3;
        }
        else if ( path.equals( "/idiom_guess/GuessGameActivity" ) )
        {
            groupId = 2;
        }
        else if ( path.equals( "/idiom_solitaire/GameActivity" ) )
        {
            groupId = 1;
        }
        else if ( path.equals( "/idiom_answer/AnswerGameActivity" ) )
        {
            groupId = 4;
        }

        if ( groupId != -1 )
        {
            int maxLevel = GameLevelUtils.getMaxGameLevel( groupId );
            // Example: with 40 passed levels and a maximum of 40, currentLevel is 41, which is
            // greater than 40, so the route is interrupted. With 39 passed, currentLevel is 40 and
            // the route proceeds.
            int currentLevel = GameLevelUtils.getPassedLevel( groupId ) + 1;
            if ( currentLevel > maxLevel )
            {
                Logger.log( "MaxLevelInterceptor", "process: toast提示" );
                ToastUtils.show( context, R.string.game_no_level );
                interceptorCallback.onInterrupt( new RuntimeException( "已超出最大关卡限制!" ) );
            }
            else
            {
                interceptorCallback.onContinue( dialogEvent );
                // The recall trigger goes to ThreadUtils2 with a zero delay, after the route has
                // already been released.
                ThreadUtils2.postDelayed( () -> triggerRecall(), 0L );
                Logger.log( "MaxLevelInterceptor", "process: 未到最大关卡---最大关卡:" + maxLevel + "---当前关卡:" + currentLevel );

            }

        }
        else
        {
            interceptorCallback.onContinue( dialogEvent );
        }


    }


    private static void triggerRecall()
    {
        // Looked up by path on every call. If ARouter returns no service, nothing is triggered.
        IRecallThreadService recallService = (IRecallThreadService) ARouter.getInstance().build( "/user_recall/RecallThreadImpl" ).navigation();
        if ( recallService != null )
        {
            recallService.triggerRecall();
        }
    }

    @Override
    public void init( Context context )
    {
        Logger.log( "MaxLevelInterceptor", "init: MaxLevelInterceptor初始化" );
        // Saved for the out-of-levels toast shown in process.
        this.context = context;
    }
}
