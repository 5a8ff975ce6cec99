/*
 * Opens the news web page activity under Robolectric with a URL built from the backend address in
 * the system property named by BackendListener.SETTING. It then finds the first WebView under the
 * fragment container and checks, through its shadow, which URL it last loaded. findWebView walks
 * the view tree depth first.
 */
package com.elvotro.crazyidiom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.qihoo360.crazyidiom.webview.LifeNewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    /** The news page opens the URL it is given, with the page's query fields added. */
    @Test
    public void newsPageOpensItsUrl() throws Exception {
        AppRunner.freshRouter();
        AppRunner runner = new AppRunner();
        String url = System.getProperty(BackendListener.SETTING) + "/html/client/news/index.html";
        Activity news = runner.start(new Intent(AppRunner.context(), LifeNewsActivity.class)
                .putExtra("url", url).putExtra("webpg", "news").putExtra("channel", "lock"));
        // Runs the app for half a second after the start so that the page can build its WebView
        // and load before the tree is searched.
        runner.settle(Duration.ofMillis(500));
        WebView web = findWebView(news.findViewById(R.id.fragment_container));
        String loaded = shadowOf(web).getLastLoadedUrl();
        // The loaded URL is the assertion message, so a failure shows what was actually loaded.
        assertTrue(loaded, loaded.startsWith(url + "?showTitleBar="));
        // Both fields are checked with an & on each side, so neither may be the first field (that
        // is showTitleBar) or the last field of the query.
        assertTrue(loaded, loaded.contains("&webpg=news&") && loaded.contains("&channel=lock&"));
    }

    /**
     * Checks the view itself, then each child in index order, recursing into nested groups, and
     * returns the first WebView it meets. It gives null when the tree holds none.
     */
    static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
