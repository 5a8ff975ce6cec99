/*
 * Receives the events of a shown ad, each with the request that served it: errors, the show, the
 * different kinds of click, the close, the detail page, and a dislike choice given by its position
 * and value.
 */
package com.sdk.ad.base.listener;

import android.view.View;

import com.sdk.ad.base.interfaces.IAdRequestNative;

/**
 * State of a shown ad: show, clicks, close and the detail page.
 */
public interface IAdStateListener {

    void onError(IAdRequestNative adRequest, int code, String msg);

    void onAdShow(IAdRequestNative adRequest, View view);

    void onADClicked(IAdRequestNative adRequest, View view);

    void onAdCreativeClick(IAdRequestNative adRequest, View view);

    void onAdClosed(IAdRequestNative adRequest, View view);

    void onDetailShow(IAdRequestNative adRequest, View view);

    void onDetailClick(IAdRequestNative adRequest, View view);

    void onIconClick(IAdRequestNative adRequest, View view);

    void onDislikeItemSelected(IAdRequestNative adRequest, int position, String value);
}
