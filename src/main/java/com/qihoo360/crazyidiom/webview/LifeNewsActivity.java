/*
 * Shows a web news page in NewsWebFragment and can appear over the lock screen through its window
 * flags. onCreate takes the URL from the "url" extra or a default, appends query fields from other
 * extras plus device ids, takes the page title from the URL's title parameter, attaches the
 * fragment and forwards scroll offsets from the container to it. It also stores the open time and,
 * for pages without a title, an open counter in preferences, and logs the page show.
 */
package com.qihoo360.crazyidiom.webview;

import com.elvotro.crazyidiom.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.qihoo.utils.DeviceUtils;
import com.qihoo.utils.PrefsUtils;
import com.qihoo360.crazyidiom.base.activity.BaseActivity3;
import com.qihoo360.widget.layout.InterceptFrameLayout;

import drabetia.NewspaperKeys;
import drabetia.StatsReporter;
import com.qihoo.utils.StatusBarUtils;

public class LifeNewsActivity extends BaseActivity3 {
    private int source = 0;
    private InterceptFrameLayout interceptLayout;
    private NewsWebFragment contentFragment;
    private boolean titleEnabled;
    private String pageTitle;
    /**
     * Set to true in onResume and not reset anywhere in this class.
     */
    public static boolean resumed = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowFlags();
        setContentView(R.layout.life_news);
        // Stores the open time in milliseconds since the epoch.
        PrefsUtils.put("SP_LOCKSCREE_OPEN_TIME", System.currentTimeMillis());
        String url = "https://news.example/html/client/news/index.html";
            Intent startIntent = getIntent();
            if (startIntent != null) {
                //url 为传递来的目的链接
                String intentUrl = startIntent.getStringExtra("url");
                if (!TextUtils.isEmpty(intentUrl)) {
                    url = intentUrl;
                }
                //标注intent来源
                source = startIntent.getIntExtra("from", 0);

                titleEnabled = startIntent.getBooleanExtra("title", false);
            }

            // With a null intent or empty URL, appendQueryParams returns the URL unchanged.
            String newUrl = appendQueryParams(startIntent, url); //拼接from, channel等对应查询字段

            String urlTitle;

            // If parsing fails, onCreate returns before the fragment is attached, leaving the
            // layout without content.
            try {
                urlTitle = Uri.parse(newUrl).getQueryParameter("title");
            } catch (UnsupportedOperationException | NullPointerException e) {
                return;
            }

            pageTitle = resolveTitle(startIntent, urlTitle);

            boolean isSonic = getIntent().getBooleanExtra("USE_SONIC", false);
            contentFragment = NewsWebFragment.newInstance(newUrl, getWebpgName(startIntent), "",
                        Boolean.FALSE, titleEnabled, isSonic);

            // commitAllowingStateLoss lets the transaction go through even after the state has
            // been saved.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, contentFragment).commitAllowingStateLoss();

            interceptLayout = (InterceptFrameLayout) findViewById(R.id.fragment_container);
            // Each scroll offset the container reports is passed to the fragment.
            interceptLayout.setScrollListener(new InterceptFrameLayout.ScrollListener() {
                @Override
                public void onScroll(int offsetY) {
                    contentFragment.onScrollChanged(offsetY);
                }
            });
        // A failure here is only printed and does not stop the page from loading.
        try {
            StatusBarUtils.apply(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Resets the newspaper guide key to -1 each time the page is created.
        PrefsUtils.put("FILE_NEWSPAPER", this, NewspaperKeys.newspaperGuideKey, -1);
        //返回顶部图标
        ImageView imgIconGoTop = findViewById(R.id.img_web_icon_go_top);
        imgIconGoTop.setOnClickListener(v -> {
            contentFragment.scrollToTop();
        });
        // Pages opened with the title flag show the back-to-top button; others hide it and
        // increment the open counter, e.g. 3 becomes 4, with a missing value counted from 0.
        if(titleEnabled){
            imgIconGoTop.setVisibility(View.VISIBLE);
        }
        else {
            PrefsUtils.put("SP_LOCKSCREE_OPENNUM",
                    (Integer) PrefsUtils.get("SP_LOCKSCREE_OPENNUM", 0) + 1);

            imgIconGoTop.setVisibility(View.GONE);
        }

        StatsReporter.logPageShow(getClass().getName());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
            if (intent != null) {
                source = intent.getIntExtra("from", 0);
                if (source == 1) {
                    if ((int) PrefsUtils.get("FILE_NEWSPAPER", this, NewspaperKeys.newspaperGuideKey, -1) == 0) {
                        PrefsUtils.put("FILE_NEWSPAPER", this, NewspaperKeys.newspaperGuideKey, -1);
                    }
                }
            }
    }
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        LifeNewsState.setStopped(true);
    }

    /**
     * The default back handling runs first, and only then is the fragment told about the back
     * press.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (contentFragment != null) {
            contentFragment.handleBackPressed();
        }
    }

    public String getPageTitle(){
        return pageTitle;
    }

    public void reportShowSuccess() {
        StatsReporter.logClearLockPop("show_suc", null);
    }

    public void reportShowFail() {
        StatsReporter.logClearLockPop("show_fail", null);
    }

    /**
     * Falls back to the loading string when the URL has no title parameter.
     */
    private String resolveTitle(Intent intent, String title) {
        if (TextUtils.isEmpty(title)) {
            return getResources().getString(R.string.is_loading);
        }

        return title;
    }

    private String appendQueryParams(Intent intent, String newPageUrl) {
        if (intent == null || TextUtils.isEmpty(newPageUrl)) {
            return newPageUrl;
        }

        String newUrl = newPageUrl;

        try {
            String showTitleBar = getIntentString(intent, "showTitleBar");
            String needScrollBack = getIntentString(intent, "needScrollBack");
            String webpg = getIntentString(intent, "webpg");
            String fromId = getIntentString(intent, "from");
            String channel = getIntentString(intent, "channel");

            String symbol = "?";
            if (newUrl.contains(symbol)) {
                symbol = "&";
            }

            newUrl =
                    newUrl
                            + symbol
                            + "showTitleBar="
                            + showTitleBar
                            + "&needScrollBack="
                            + needScrollBack
                            + "&webpg="
                            + webpg
                            + "&from="
                            + fromId
                            + "&channel="
                            + channel
                            + "&m="
                            + DeviceUtils.getDeviceId(this)
                            + "&m2="
                            + DeviceUtils.getSecondaryDeviceId()
                            + "&plugin_vc=7";
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }

        return newUrl;
    }

    /**
     * A null intent, an empty key, a missing extra or the literal text "null" all yield "".
     */
    private String getIntentString(Intent intent, String key) {
        if (intent == null || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            String value = intent.getStringExtra(key);
            return value == null || "null".equals(value) ? "" : value;
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }

        return "";
    }

    /**
     * Defaults to "life_news" when the webpg extra is missing or empty.
     */
    private String getWebpgName(Intent intent) {
        String webpn = getIntentString(intent, "webpg");
        if (!TextUtils.isEmpty(webpn)) {
            return webpn;
        } else {
            return "life_news";
        }
    }

    /**
     * These flags let the window show over the keyguard and dismiss it.
     */
    private void setWindowFlags() {
        int w = WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        getWindow().addFlags(w);
    }

}
