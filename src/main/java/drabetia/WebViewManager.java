/*
 * Keeps one AppWebView behind a lazily created shared instance. getWebView builds the view on
 * first use or after release. initWebView attaches sonicCallback and runs a setup through uz,
 * guarded by uz.b(). sonicCallback forwards finished pages and intercepted requests to
 * sonicSession.f() when a session exists, and release tears the session and handle down and drops
 * the view.
 */
package drabetia;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Pair;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.Toast;

import com.qihoo360.crazyidiom.webview.AppWebView;
import com.qihoo360.crazyidiom.webview.safewebview.SafeWebViewHelper;

public class WebViewManager {

    private AppWebView webView;

    private ve sonicSession;
    private SonicHandle sonicHandle = null;

    private static WebViewManager instance;

    public AppWebView getWebView(Context context) {
        if (webView == null) {
            // After release, or after a construction error that was handled, webView is null
            // again, so the next call tries to build a new one; a handled error makes this return
            // null.
            initWebView(context);
        }
        return webView;
    }

    public static WebViewManager getInstance() {
        if (instance == null) {
            instance = new WebViewManager();
        }
        return instance;
    }

    public void release() {
        if (sonicSession != null) {
            // The session is cleared after g(), so the callbacks and a second release skip it.
            sonicSession.g();
            sonicSession = null;
        }
        if (sonicHandle != null) {
            sonicHandle.destroy();
        }
        webView = null;
    }

    private final WebCallback sonicCallback = new WebCallback() {
        @Override
        public void onPageFinished(WebView view, String url) {
            if (sonicSession != null) {
                sonicSession.f().b(url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Both overloads go through the String one, so interception behaves the same on every
            // API level.
            return shouldInterceptRequest(view, request.getUrl().toString());
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            if (sonicSession != null && sonicSession.f() != null) {
                return (WebResourceResponse) sonicSession.f().a(url);
            }
            // Returning null lets the WebView load the resource itself, which is what happens
            // whenever there is no session or f() is null.
            return null;
        }
    };

    public void initWebView(Context context) {
        try {
            webView = new AppWebView(context);
        } catch (RuntimeException | NoClassDefFoundError e) {
            Pair<Boolean, String> result = SafeWebViewHelper.handleError(e);
            // A true first value shows the second value as a toast and leaves webView null;
            // otherwise the original error is rethrown to the caller.
            if (result.first) {
                Toast.makeText(context, result.second, Toast.LENGTH_SHORT).show();
            } else {
                throw e;
            }
        }

        if (webView != null) {
            webView.setSonicCallback(sonicCallback);
            // The setup runs only while uz.b() is false, and it uses the application context and
            // this web view's user agent.
            if (!uz.b()) {
                SonicRuntimeImpl sonicRuntime = new SonicRuntimeImpl(context.getApplicationContext(),
                        webView.getSettings().getUserAgentString());
                uz.a(sonicRuntime, new uw.a_2().a());
            }
        }
    }
}
