/*
 * Hosts a WebView with a refresh TextView overlaid in the bottom-end corner. url and
 * refreshVisible are kept in fields, so setters called before onCreateView take effect when the
 * view is built, and later calls apply at once. onDestroyView destroys the WebView and nulls the
 * field, which the null checks in the setters and in handleBackPressed rely on.
 */
package com.qihoo360.crazyidiom.webview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elvotro.crazyidiom.R;

/**
 * A web page in a WebView, with a refresh button over it that reloads the page. The URL and the
 * button's visibility may be set before the view exists; they apply when it is made.
 */
public class WebViewFragment extends Fragment {

    protected WebView webView;
    private TextView refreshView;
    private String url;
    /**
     * The button is visible until set otherwise.
     */
    private boolean refreshVisible = true;

    public void setUrl(String url) {
        this.url = url;
        // Null or empty URLs are stored but never loaded.
        if (webView != null && !TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    public String getUrl() {
        return url;
    }

    public void setRefreshViewVisible(boolean visible) {
        refreshVisible = visible;
        if (refreshView != null) {
            refreshView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // With a WebViewClient set, links open inside this WebView instead of being handed to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        root.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshView = new TextView(inflater.getContext());
        refreshView.setText(R.string.web_refresh);
        refreshView.setBackgroundResource(R.drawable.bg_web_refresh);
        // Reloads the page the WebView currently shows, which after in-page navigation may differ
        // from url.
        refreshView.setOnClickListener(v -> webView.reload());
        root.addView(refreshView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.BOTTOM));
        // Replays values set before the view existed; on a recreated view the page loads again
        // from url.
        setRefreshViewVisible(refreshVisible);
        setUrl(url);
        return root;
    }

    /**
     * Goes one page back in the web view's history; false when there is none.
     */
    public boolean handleBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            webView.destroy();
            // Nulling the field after destroy keeps later calls from reaching a destroyed WebView.
            webView = null;
        }
        super.onDestroyView();
    }
}
