package com.qihoo360.crazyidiom.common.interfaces;

import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * Hands out the app's web page fragment to a screen that embeds one.
 */
public interface IWebViewService extends IProvider {

    Fragment createFragment();
}
