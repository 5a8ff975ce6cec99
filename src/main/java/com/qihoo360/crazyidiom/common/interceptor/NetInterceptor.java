/*
 * Network gate that, when no network is available, blocks four routes: the solitaire game and its
 * success screen, the answer game, and the eliminate game. For those routes it shows a toast and
 * interrupts the route with the same message. Any other route, and every route while online,
 * continues. The context comes from ContextHolder, so init does nothing.
 */
package com.qihoo360.crazyidiom.common.interceptor;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.NetworkUtils;
import com.qihoo.utils.ToastUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;

/**
 * 判断网络的拦截器
 */
public class NetInterceptor implements IInterceptor
{

    public NetInterceptor()
    {
    }

    @Override
    public void process( Postcard dialogEvent, InterceptorCallback interceptorCallback )
    {
        if ( !NetworkUtils.isNetworkAvailable( ContextHolder.getContext() ) )
        {
            // Unlike the strength and level gates, this list leaves out the guess game and adds
            // the solitaire success screen.
            if ( dialogEvent.getPath().equals( "/idiom_solitaire/GameActivity" ) ||
                    dialogEvent.getPath().equals( "/idiom_solitaire/AnswerGameSuccessActivity" ) ||
                    dialogEvent.getPath().equals( "/idiom_answer/AnswerGameActivity" ) ||
                    dialogEvent.getPath().equals( "/idiom_eliminate/EliminateGameActivity" ) )
            {
                ToastUtils.show( ContextHolder.getContext(), "网络异常，请连接网络后重试!" );
                interceptorCallback.onInterrupt( new RuntimeException( "网络异常，请连接网络后重试!" ) );
            }
            else
            {
                interceptorCallback.onContinue( dialogEvent );
            }
        }
        else
        {
            interceptorCallback.onContinue( dialogEvent );
        }
    }

    /**
     * No setup is needed, because process reads its context from ContextHolder on each call.
     */
    @Override
    public void init( Context context )
    {

    }
}
