/*
 * Reports key user actions to the behavior endpoint as fire-and-forget GET requests. reportAction
 * allows each action code at most one request per 1.5 seconds. It builds a URL from the behavior
 * host, a block of device and app parameters and the action code, then sends it through
 * HttpManager, whose callbacks here only log. The lazily created singleton keeps the last report
 * time of each action in a map for the life of the process.
 */
package drabetia;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.DeviceUtils;
import com.qihoo.utils.EnvUtils;
import com.qihoo.utils.Logger;
import crazy_idiom_100.OaidHelper;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;

import okhttp3.Call;

public class CriticalActionReporter {

    private static volatile CriticalActionReporter instance;

    /**
     * Uses double-checked locking; the volatile field makes the constructed instance visible to
     * other threads once it is assigned.
     */
    public static CriticalActionReporter getInstance() {
        if (instance == null) {
            synchronized (CriticalActionReporter.class) {
                if (instance == null) {
                    instance = new CriticalActionReporter();
                }
            }
        }
        return instance;
    }

    private String buildBehaviorUrl() {
        String host = EnvUtils.url(EnvUtils.isTestEnv() ? "http://test.coins-service.example/idiom/behavior" : "https://stats.games-site.example/idiom/behavior");
        StringBuffer sbUrl = new StringBuffer(host);
        // add common params
        return buildCommonParams(ContextHolder.getContext(), sbUrl.toString());
    }


    /**
     * Each URLEncoder.encode call sits in its own try, so a value that fails drops only its own
     * parameter. The brand differs: "&br=" is appended before encoding, so on failure it stays
     * with an empty value. Serial, OAID and Android id are appended without encoding.
     */
    private String buildCommonParams(final Context context, String url) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(url);
        stringBuffer.append("?pkg=");
        stringBuffer.append(context.getPackageName());

        stringBuffer.append("&os=");
        stringBuffer.append(Build.VERSION.SDK_INT);

        stringBuffer.append("&vc=");
        stringBuffer.append(DeviceUtils.getVersionCode());

        stringBuffer.append("&v=");
        stringBuffer.append(DeviceUtils.getVersionName());

        try {
            String osv = URLEncoder.encode(Build.VERSION.RELEASE, "utf-8");
            stringBuffer.append("&os_version=");
            stringBuffer.append(osv);
        } catch (Exception ex) {
        }

        try {
            String md = URLEncoder.encode(Build.MODEL, "utf-8");
            stringBuffer.append("&md=");
            stringBuffer.append(md);
        } catch (Exception ex) {
        }

        try {
            String ca1 = URLEncoder.encode(Build.CPU_ABI, "utf-8");
            stringBuffer.append("&ca1=");
            stringBuffer.append(ca1);
        } catch (Exception ex) {
        }

        try {
            String ca2 = URLEncoder.encode(Build.CPU_ABI2, "utf-8");
            stringBuffer.append("&ca2=");
            stringBuffer.append(ca2);
        } catch (Exception ex) {
        }

        stringBuffer.append("&m=");
        stringBuffer.append(DeviceUtils.getMid(context));

        stringBuffer.append("&m2=");
        stringBuffer.append(DeviceUtils.getDeviceId());

        stringBuffer.append("&ch=");
        stringBuffer.append(DeviceUtils.getChannel(context, false));

        try {
            stringBuffer.append("&br=");
            stringBuffer.append(URLEncoder.encode(Build.BRAND, "utf-8"));
        } catch (Exception e) {
        }

        stringBuffer.append("&serialno=").append(Build.SERIAL);
        stringBuffer.append("&oaid=").append(OaidHelper.getOaid());
        stringBuffer.append("&aid=").append(DeviceUtils.getAndroidId(context));
        return stringBuffer.toString();
    }

    private HashMap<String, Long> lastReportTimes = new HashMap<>();

    private CriticalActionReporter() {

    }

    /**
     * Keys are the action code with an underscore in front; for example, action 7 becomes "_7".
     */
    private String actionKey(int action) {
        return "_" + action;
    }

    public void reportAction(int action) {

        final String key = actionKey(action);
        Long lastReportTime = lastReportTimes.get(key);
        long currentTime = SystemClock.elapsedRealtime();

        // 1.5秒内不上报同类事件
        if (lastReportTime == null || currentTime - lastReportTime >= 1500) {
            if (Logger.isDebug()) {
                Logger.debug("CriticalActionReporter", "reportAction " + key + " " + lastReportTime + " " + currentTime);
            }
            lastReportTimes.put(key, currentTime);
        } else {
            return;
        }

        // Because buildBehaviorUrl is called here each time, the device and app parameters are
        // rebuilt for every report.
        String url = new StringBuffer(buildBehaviorUrl()).append("&action=")
                .append(action).toString();
        HttpManager.getInstance().request(url, new HttpManager.HttpCallback() {
            @Override
            public void onFailure(Call call, IOException exception) {
                if (Logger.isDebug()) {
                    Logger.debug("CriticalActionReporter", "reportAction onFailure " + key + " " + exception);
                }
            }

            @Override
            public void onResponse(Call call, String response) {
                if (Logger.isDebug()) {
                    Logger.debug("CriticalActionReporter", "reportAction onResponse " + key + " " + response);
                }
            }
        });
    }

}
