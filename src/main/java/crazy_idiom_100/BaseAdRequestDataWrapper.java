package crazy_idiom_100;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sdk.ad.base.config.AdSourceConfigBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One ad request for a scene over the scene's sources in order: the first source is asked, and
 * each retry asks the next one until a source loads or none is left.
 */
public abstract class BaseAdRequestDataWrapper {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    protected final Object dataListener;
    protected final int requestId = NEXT_ID.incrementAndGet();
    protected final String sceneId;
    protected final Bundle statExtra = new Bundle();
    protected final Context context;
    protected final Handler handler = new Handler(Looper.getMainLooper());

    private final List<AdSourceConfigBase> configs = new ArrayList<>();
    private int index = -1;
    private boolean loaded;

    public BaseAdRequestDataWrapper(Activity activity, String sceneId, Object dataListener) {
        this.context = activity;
        this.sceneId = sceneId;
        this.dataListener = dataListener;
        statExtra.putString("scene", sceneId);
    }

    /**
     * Starts the request over the given sources; with none the request fails at once.
     */
    public void request(List<AdSourceConfigBase> sourceConfigs) {
        configs.clear();
        if (sourceConfigs != null) {
            configs.addAll(sourceConfigs);
        }
        index = -1;
        if (configs.isEmpty()) {
            onRequestError(-1, "no ad source for scene " + sceneId);
        } else {
            retryRequest();
        }
    }

    public abstract void requestAd(AdSourceConfigBase config);

    public abstract void onRequestError(int errorCode, String errorMsg);

    /**
     * True when the source just asked was the last one.
     */
    public boolean reachMaxRetry() {
        return index + 1 >= configs.size();
    }

    public void retryRequest() {
        if (loaded || reachMaxRetry()) {
            return;
        }
        index++;
        requestAd(configs.get(index));
    }

    public void onAdLoaded() {
        loaded = true;
    }
}
