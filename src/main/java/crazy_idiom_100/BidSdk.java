/*
 * Fetches ads for one slot from the bid server with a GET through HttpRequester, parses the JSON
 * reply into one BidNativeAd per ad and returns them through a BidLoadCallback. Both public
 * loaders go through load; loadSplashAd adds a main-thread timer and keeps only the first ad.
 * HttpRequester answers on the main thread and the timer runs there too, so the splash path's done
 * flag is touched from one thread only.
 */
package crazy_idiom_100;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.sdk.ad.bid.bean.BidNativeAd;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The bidding ad source's client: asks the bid server for ads of a slot and hands them over as
 * BidNativeAd. The reply is {"code":0,"ads":[BidAdData...],"extra":[...]}; a code other than 0,
 * no ad, a failed request or (for a splash) the request's timeout is an error.
 */
public class BidSdk {
    static final String BID_URL = "https://bid.adhost.example/ad/bid";

    private final Handler handler = new Handler(Looper.getMainLooper());

    private static String url(BidAdRequest request) {
        // Only the code id is URL-encoded; the rest is appended as it is, e.g. codeId "a b", width
        // 320 and height 50 give ...?codeId=a%20b&adType=...&width=320&height=50.
        return BID_URL + "?codeId=" + Uri.encode(request.getCodeId()) + "&adType=" + request.getAdType()
                + "&width=" + request.getWidth() + "&height=" + request.getHeight();
    }

    public void loadNativeAd(BidAdRequest request, final BidLoadCallback callback) {
        load(request, new BidLoadCallback<List<BidNativeAd>>() {
            @Override
            public void onLoad(List<BidNativeAd> ads) {
                callback.onLoad(ads);
            }

            @Override
            public void onError(int code, String msg) {
                callback.onError(code, msg);
            }
        });
    }

    public void loadSplashAd(BidAdRequest request, final BidLoadCallback<BidNativeAd> callback) {
        // A one-element array lets the lambda and the anonymous callback share a changeable flag;
        // whichever of timeout, load or error sets it first is the only one reported, and later
        // ones are dropped.
        final boolean[] done = {false};
        final Runnable timeout = () -> {
            if (!done[0]) {
                done[0] = true;
                callback.onError(-3, "timeout");
            }
        };
        // A timeout of 0 or less posts no timer, so the splash then waits as long as the HTTP
        // request does.
        if (request.getTimeout() > 0) {
            handler.postDelayed(timeout, request.getTimeout());
        }
        load(request, new BidLoadCallback<List<BidNativeAd>>() {
            @Override
            public void onLoad(List<BidNativeAd> ads) {
                handler.removeCallbacks(timeout);
                if (!done[0]) {
                    done[0] = true;
                    // load only calls onLoad with a non-empty list, so the first ad always exists.
                    callback.onLoad(ads.get(0));
                }
            }

            @Override
            public void onError(int code, String msg) {
                handler.removeCallbacks(timeout);
                if (!done[0]) {
                    done[0] = true;
                    callback.onError(code, msg);
                }
            }
        });
    }

    private void load(BidAdRequest request, final BidLoadCallback<List<BidNativeAd>> callback) {
        HttpRequester.request(url(request), new HttpCallback() {
            @Override
            public void onFailure(int code, String reason) {
                callback.onError(code, reason);
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject reply = new JSONObject(result);
                    int code = reply.optInt("code");
                    JSONArray ads = reply.optJSONArray("ads");
                    // A non-zero code is passed on as the error code; a zero code with a missing
                    // or empty ads array becomes -2, so callers can tell the two apart.
                    if (code != 0 || ads == null || ads.length() == 0) {
                        callback.onError(code != 0 ? code : -2, "no ad");
                        return;
                    }
                    JSONArray extra = reply.optJSONArray("extra");
                    List<BidNativeAd> list = new ArrayList<>();
                    for (int i = 0; i < ads.length(); i++) {
                        // Every ad of the reply receives the same extra array; getJSONObject
                        // throws on a non-object entry, which fails the whole reply with -1 below.
                        list.add(new BidNativeAd(BidAdData.parse(ads.getJSONObject(i)), extra));
                    }
                    callback.onLoad(list);
                } catch (Exception e) {
                    callback.onError(-1, "bad reply: " + e.getMessage());
                }
            }
        });
    }
}
