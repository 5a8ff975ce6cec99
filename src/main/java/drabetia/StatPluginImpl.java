/*
 * Implements StatPlugin by turning each page and event callback into a static call on
 * StatWrapperProxy, which sends it over a binder. Only onEvent changes its input on the way:
 * toBundle converts the parameter map to a Bundle. Each method first writes a debug line when
 * Logger.isDebug() is true, then delegates, and no state is kept here.
 */
package drabetia;

import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.utils.Logger;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class StatPluginImpl implements StatPlugin {


    /**
     * 当进入一个页面
     */
    @Override
    public void onEnter(String pageId) {
        if (Logger.isDebug()) {
            Logger.d("StatPluginImpl", "onEnter: " + pageId);
        }
        StatWrapperProxy.sendEnter(pageId);
    }

    /**
     * 当一个页面退出
     */
    @Override
    public void onLeave(String pageId, String pageRefer) {
        if (Logger.isDebug()) {
            Logger.d("StatPluginImpl", "onLeave: [pageId, pageRefer]");
        }
        StatWrapperProxy.sendLeave(pageId, pageRefer);
    }

    @Override
    public void onResume(String className) {
        if (Logger.isDebug()) {
            Logger.d("StatPluginImpl", "onResume: [className]");
        }
        StatWrapperProxy.sendResume(className);
    }

    /**
     * 当前页暂停
     */
    @Override
    public void onPause() {
        if (Logger.isDebug()) {
            Logger.d("StatPluginImpl", "onPause: []");
        }
        StatWrapperProxy.sendPause();
    }

    /**
     * 当产生一个事件
     *
     * @param eventId    事件名称
     * @param paramsList 对应的事件参数paramsList
     */
    @Override
    public void onEvent(String eventId, Map<String, String> paramsList, int acc) {
        // Converted before logging, so the debug line shows the filtered Bundle that is actually
        // sent rather than the raw map.
        Bundle paramsBundle = toBundle(paramsList);

        if (Logger.isDebug()) {
            Logger.d("StatPluginImpl", "eventId = " + eventId + ", bundle = " + paramsBundle);
        }
        StatWrapperProxy.sendEvent(eventId, paramsBundle, acc);
    }

    /**
     * 获取M2
     */
    @Override
    public String getM2() {
        if (Logger.isDebug()) {
            Logger.d("StatPluginImpl", "getM2: []");
        }

        // Empty string when the proxy cannot reach the wrapper or the call fails.
        return StatWrapperProxy.getM2();
    }

    /**
     * Never returns null: a null or empty map yields an empty Bundle. Entries with a null or empty
     * key or value are dropped, so {"a":"1","b":"","":"x"} becomes a Bundle holding only a=1.
     */
    public static Bundle toBundle(Map<String, String> map) {
        Bundle bundle = new Bundle();
        if (map == null || map.isEmpty()) {
            return bundle;
        }
        Set<Map.Entry<String, String>> set = map.entrySet();
        Iterator<Map.Entry<String, String>> it = set.iterator();
        while (it.hasNext()) {
            // An entry whose key or value is not really a String, which a raw-typed map allows,
            // fails at the assignment with ClassCastException; it is logged and skipped, and
            // iteration goes on.
            try {
                Map.Entry<String, String> en = it.next();
                String key = en.getKey();
                String value = en.getValue();
                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
                    continue;
                }
                bundle.putString(key, value);
            } catch (ClassCastException e) {
                Logger.e("StatPluginImpl", "parseMap", e);
            }
        }
        return bundle;
    }

}
