/*
 * Reports a popup failure as a push_popup stats event holding the reason and popup type, and also
 * logs it at error level in debug builds.
 */
package drabetia;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.qihoo.utils.Logger;

import java.util.Map;

/**
 *
 * 上报数据类
 *
 */
public class ReportHelper {
    public static void reportPopFailed(String popType, String failReason) {
        // A null or empty reason sends no event at all.
        if (TextUtils.isEmpty(failReason)) {
            return;
        }

        Map<String, String> ret = new ArrayMap<>();
        ret.put("fail", failReason);
        ret.put("pop_type", popType);
        StatsReporter.logMapEvent("push_popup", ret);
        if (Logger.isDebug()) {
            Log.e("ReportHelper", "onPopFailed: " + failReason + "\t pop_type: " + popType);
        }
    }
}
