package crazy_idiom_100;

import android.os.Bundle;

import com.sdk.ad.base.config.AdSourceConfigBase;

import drabetia.EventReporter2;

/**
 * Reports the ad layer's request events (request, return_yes, return_no, ...) to the host's stat
 * reporter handed over at init.
 */
public class AdStat {
    private static volatile EventReporter2 reporter;

    public static void setReporter(EventReporter2 statReporter) {
        reporter = statReporter;
    }

    public static void onAdEvent(String action, AdSourceConfigBase config, Bundle statExtra) {
        EventReporter2 r = reporter;
        if (r != null && config != null) {
            r.report(config.getSceneId(), action, config.getAdProvider(), config.getCodeId());
        }
    }

    public static void onEvent(String action, String msg) {
        EventReporter2 r = reporter;
        if (r != null) {
            r.report("", action, msg, "");
        }
    }
}
