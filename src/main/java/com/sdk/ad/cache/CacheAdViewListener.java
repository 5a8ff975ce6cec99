/*
 * Receives loaded ad views and stores each one in the AdViewCache singleton under a single code
 * id. Each view is wrapped with its binder and with the cache's view and data listeners. A load
 * error stores a null entry under the same id.
 */
package com.sdk.ad.cache;

import android.view.View;

import com.sdk.ad.base.interfaces.IAdRequestNative;
import com.sdk.ad.base.listener.AdViewListener;

import crazy_idiom_100.AdViewCache;
import crazy_idiom_100.CacheDataListener;
import crazy_idiom_100.CacheViewListener;
import crazy_idiom_100.CachedAdView;

import java.util.List;

public class CacheAdViewListener implements AdViewListener {

    /**
     * Key for every put: each view of a load and the null entry on error all go under this id.
     */
    private String codeId;
    private CacheViewListener viewListener;
    private CacheDataListener dataListener;

    public CacheAdViewListener(String codeId, CacheViewListener viewListener, CacheDataListener dataListener) {
        this.codeId = codeId;
        this.viewListener = viewListener;
        this.dataListener = dataListener;
    }

    @Override
    public void onLoadedView(IAdRequestNative adDataBinder, List<View> listViews) {
        if (listViews != null) {
            // Each view gets its own CachedAdView, and all of them share one binder and listener
            // pair. Two views mean two puts under the same codeId, and a null list stores nothing.
            for (View view : listViews) {
                CachedAdView adStateWrapper = new CachedAdView(view,adDataBinder);
                adStateWrapper.setViewListener(viewListener);
                adStateWrapper.setDataListener(dataListener);
                AdViewCache.getInstance().put(codeId, adStateWrapper);
            }
        }
    }

    @Override
    public void onError(IAdRequestNative adDataBinder, int code, String message) {
        // On failure a null wrapper is put under codeId; the error code and message are not kept.
        AdViewCache.getInstance().put(codeId, (CachedAdView) null);
    }
}
