/*
 * Splits an ad's deep link into an optional package and a url, dropping a url without a scheme.
 */
package crazy_idiom_100;

import android.net.Uri;
import android.text.TextUtils;

/**
 * An ad's deep link: "pkg|url", or a plain url whose scheme opens the app.
 */
public class DeepLink {
    private String pkg;
    private String url;

    public DeepLink(String deepLink) {
        if (TextUtils.isEmpty(deepLink)) {
            return;
        }
        int bar = deepLink.indexOf('|');
        if (bar > 0) {
            pkg = deepLink.substring(0, bar);
            url = deepLink.substring(bar + 1);
        } else {
            url = deepLink;
        }
        if (TextUtils.isEmpty(Uri.parse(url).getScheme())) {
            url = null;
        }
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(url);
    }

    public String getPkg() {
        return pkg;
    }

    public String getUrl() {
        return url;
    }
}
