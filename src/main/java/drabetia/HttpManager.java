/*
 * Sends asynchronous GET requests through one shared OkHttpClient and hands the results back
 * through HttpCallback. request enqueues the call, and the whole body is read into a string on
 * OkHttp's callback thread. The result, success or failure, is posted through ThreadUtils2 before
 * the caller's callback runs.
 */
package drabetia;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.Logger;
import com.qihoo.utils.ThreadUtils2;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpManager {
    private static volatile HttpManager instance;
    private OkHttpClient client;

    public static HttpManager getInstance() {
        if (instance == null) {
            synchronized (HttpManager.class) {
                if (instance == null) {
                    instance = new HttpManager();
                }
            }
        }
        return instance;
    }

    /**
     * The client is created once, with the application context, when the singleton is first
     * requested, and every request reuses it.
     */
    private HttpManager() {
        client = NetworkClient.INSTANCE.createClient(ContextHolder.getContext());
    }

    public void request(final String url, final HttpCallback callback) {
        final Request httpRequest = new Request.Builder().url(url).build();
        final Call call = client.newCall(httpRequest);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException exception) {
                ThreadUtils2.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onFailure(call, exception);
                        }
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) throws IOException {
                try {
                    // A null body is reported as an empty string. string() reads the body to the
                    // end and closes it, so the body cannot be read a second time.
                    final String str = response.body() == null ? "" : response.body().string();
                    ThreadUtils2.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onResponse(call, str);
                            }
                        }
                    });
                } catch (Exception e) {
                    // If reading fails, the error is logged and handed to callback as a failure.
                    Logger.error("OkHttpClientManager", e.toString());
                    // Exceptions that are not IOExceptions are wrapped, so the callback's single
                    // failure type, IOException, covers errors of any kind.
                    final IOException failure = e instanceof IOException ? (IOException) e : new IOException(e);
                    ThreadUtils2.post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onFailure(call, failure);
                            }
                        }
                    });
                }
            }
        });
    }

    public interface HttpCallback {
        void onFailure(Call call, IOException e);

        void onResponse(Call call, String response);
    }
}
