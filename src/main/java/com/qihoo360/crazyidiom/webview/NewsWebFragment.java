package com.qihoo360.crazyidiom.webview;

import android.os.Bundle;

/**
 * The lock-screen news page: a web page without the refresh button, scrolled by the host's
 * InterceptFrameLayout and taken back to its top by the go-top button.
 */
public class NewsWebFragment extends WebViewFragment {

    /**
     * url: the page; webpg: the page name for stats; title: shown while loading; the flags: whether
     * the refresh button shows, whether a title bar shows, and whether the page is preloaded (not
     * done here).
     */
    public static NewsWebFragment newInstance(String url, String webpg, String title,
                                              Boolean showRefresh, boolean showTitleBar, boolean sonic) {
        NewsWebFragment fragment = new NewsWebFragment();
        Bundle args = new Bundle();
        args.putString("webpg", webpg);
        args.putString("title", title);
        args.putBoolean("showTitleBar", showTitleBar);
        fragment.setArguments(args);
        fragment.setUrl(url);
        fragment.setRefreshViewVisible(Boolean.TRUE.equals(showRefresh));
        return fragment;
    }

    public void onScrollChanged(int offsetY) {
        if (webView != null) {
            webView.scrollBy(0, offsetY);
        }
    }

    public void scrollToTop() {
        if (webView != null) {
            webView.scrollTo(0, 0);
        }
    }
}
