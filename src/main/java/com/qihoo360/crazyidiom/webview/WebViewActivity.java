/*
 * Hosts WebViewFragment in a layout drawn under a transparent status bar, reading the URL and the
 * refresh view's visibility from intent extras; keyboard resizing is attached once the layout is
 * set.
 */
package com.qihoo360.crazyidiom.webview;

import com.elvotro.crazyidiom.R;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.qihoo360.crazyidiom.base.activity.BaseActivity2;

public class WebViewActivity extends BaseActivity2 {

    protected WebViewFragment webFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When true, the status bar icons are drawn dark for light pages; in both cases the layout
        // extends under the status bar.
        boolean lightStatusBar = getIntent().getBooleanExtra("light_status_bar", false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(lightStatusBar
                    ? View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    : View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.webview_aty);

        // Must follow setContentView, since the helper reads the content view's first child.
        KeyboardResizeHelper.attach(this);

        webFragment = new WebViewFragment();
        // The commit only schedules the transaction, so the setters below run on the fragment
        // before it is attached.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_web, webFragment).commitAllowingStateLoss();

        String url = getIntent().getStringExtra("url");
        webFragment.setUrl(url);

        // The refresh view is visible unless the extra says otherwise.
        boolean visibility = getIntent().getBooleanExtra("refresh_view_visibility", true);
        webFragment.setRefreshViewVisible(visibility);
    }

}
