/*
 * Supplies the web view service: init does nothing, and each createFragment call returns a new
 * WebViewFragment.
 */
package com.qihoo360.crazyidiom.webview;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.qihoo360.crazyidiom.common.interfaces.IWebViewService;

public class WebViewServiceImpl implements IWebViewService {

    @Override
    public void init(Context context) {
    }

    @Override
    public Fragment createFragment() {
        return new WebViewFragment();
    }
}
