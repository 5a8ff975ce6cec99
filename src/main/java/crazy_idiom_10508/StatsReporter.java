package crazy_idiom_10508;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stat events of the Wi-Fi, recall and clean popups, sent through the app's stats front end
 * (drabetia.StatsReporter) as one map event each.
 */
public class StatsReporter {

    public static void onEvent(String event, String action) {
        drabetia.StatsReporter.logMapEvent(event, params("action", action));
    }

    public static void onEvent(Context context, String action, String type, String adId) {
        Map<String, String> params = params("action", action);
        params.put("type", type);
        params.put("ad_id", adId);
        drabetia.StatsReporter.logMapEvent("_ZS_fkdcy_clean_pop", params);
    }

    public static void onCountEvent(Context context, String event) {
        drabetia.StatsReporter.onEvent(event);
    }

    public static void onWifiPopupAdEvent(String action, String adId, String attr) {
        adEvent("_ZS_fkdcy_wifi_pop_ad", action, adId, attr);
    }

    public static void onWifiSecondLevelAdEvent(String action, String adId, String attr) {
        adEvent("_ZS_fkdcy_wifi_second_level_ad", action, adId, attr);
    }

    public static void reportRecall(String action, String type) {
        Map<String, String> params = params("action", action);
        params.put("type", type);
        drabetia.StatsReporter.logMapEvent("_ZS_fkdcy_recall", params);
    }

    private static void adEvent(String event, String action, String adId, String attr) {
        Map<String, String> params = params("action", action);
        params.put("ad_id", adId);
        params.put("attr", attr);
        drabetia.StatsReporter.logMapEvent(event, params);
    }

    private static Map<String, String> params(String key, String value) {
        Map<String, String> params = new HashMap<>();
        params.put(key, value);
        return params;
    }
}
