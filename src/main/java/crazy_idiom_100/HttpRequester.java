/*
 * Sends each GET on a thread of a shared cached pool, reads the whole body as UTF-8 and posts the
 * result to the main looper, so callbacks never run on the worker thread. Failures carry the HTTP
 * status for any non-200 answer and -1 for an empty url or an exception.
 */
package crazy_idiom_100;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Plain GET requests of the ad layer (ad lists, show reports) on a background thread; the answer
 * body or the failure (HTTP status, or -1) comes back on the main thread. A null callback only
 * sends the request.
 */
public class HttpRequester {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Applies to both connecting and each read, in milliseconds.
     */
    private static final int TIMEOUT_MS = 10000;

    public static void request(final String url, final HttpCallback callback) {
        if (TextUtils.isEmpty(url)) {
            if (callback != null) {
                // Even this early failure is posted rather than called directly, so the callback
                // never runs inside request.
                MAIN.post(() -> callback.onFailure(-1, "empty url"));
            }
            return;
        }
        EXECUTOR.execute(() -> {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                final int status = connection.getResponseCode();
                if (status != HttpURLConnection.HTTP_OK) {
                    if (callback != null) {
                        MAIN.post(() -> callback.onFailure(status, "http " + status));
                    }
                    return;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[4096];
                    int n;
                    // read returns -1 at the end of the stream, which ends the loop.
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
                final String body = out.toString("UTF-8");
                if (callback != null) {
                    MAIN.post(() -> callback.onSuccess(body));
                }
            } catch (final Exception e) {
                if (callback != null) {
                    // String.valueOf turns a missing message into "null" instead of passing null
                    // to the callback.
                    MAIN.post(() -> callback.onFailure(-1, String.valueOf(e.getMessage())));
                }
            } finally {
                if (connection != null) {
                    // Runs on every path, including the non-200 return, so each request
                    // disconnects its connection.
                    connection.disconnect();
                }
            }
        });
    }
}
