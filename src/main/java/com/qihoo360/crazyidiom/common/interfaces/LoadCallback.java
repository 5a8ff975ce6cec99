/*
 * Load callback that receives results tagged with an ad flag, errors with a code and exception,
 * and completion.
 */
package com.qihoo360.crazyidiom.common.interfaces;

public interface LoadCallback
{
    void onResult( int result, boolean isAd );

    void onError( int errorCode, Exception exception );

    void onComplete( );

}
