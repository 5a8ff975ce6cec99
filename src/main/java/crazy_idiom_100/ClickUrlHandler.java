/*
 * Opens a url with an ACTION_VIEW intent from the application context; an empty url or a missing
 * context does nothing.
 */
package crazy_idiom_100;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.qihoo.utils.ContextHolder;

/**
 * Opens an ad's click url in the browser.
 */
public class ClickUrlHandler {

    public static void handle(String url) {
        Context context = ContextHolder.getAppContext();
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Needed because the intent is started from the application context, not an activity;
        // without the flag startActivity would fail.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            AdLog.d("[ClickUrlHandler]no browser for " + url);
        }
    }
}
