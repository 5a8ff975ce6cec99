/*
 * On each connectivity change while started, checks that the active network is a connected Wi-Fi
 * network. It resets the daily count when the last show was not today. It then skips when fewer
 * than 30 minutes have passed since the last show or the count has reached the limit; otherwise it
 * starts the transit activity with the connection details. started is a plain static flag set only
 * by start and stop.
 */
package crazy_idiom_10508;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.qihoo.utils.DateUtils;
import com.qihoo.utils.PrefsUtils;
import com.qihoo360.crazyidiom.wifipopup.activity.WifiPopupWindowTransitActivity;

/**
 * Schedules the Wi-Fi popup: while started, a Wi-Fi connection opens the Wi-Fi reminder page with
 * the network's name, signal and speed, at most once per interval and a few times a day (the
 * page records each show).
 */
public class PopupHelper {

    public static String configUrl;

    /**
     * 30 minutes in milliseconds: 30*60*1000 = 1800000.
     */
    private static final long POP_GAP = 30 * 60 * 1000L;
    private static final int DAY_LIMIT = 3;

    private static boolean started;

    public static void start() {
        started = true;
    }

    public static void stop() {
        started = false;
    }

    public static void onConnectivityChanged(Context context) {
        if (!started) {
            return;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity == null ? null : connectivity.getActiveNetworkInfo();
        if (network == null || !network.isConnected() || network.getType() != ConnectivityManager.TYPE_WIFI) {
            return;
        }
        // A default of 0 lets the first show through, because now minus 0 is far beyond the gap
        // and isToday(0) is false.
        long latestShow = PrefsUtils.get("KEY_WIFI_POPUP_LATEST_SHOW_TIME", 0L);
        // The count is reset only here, when the stored show time falls on another day.
        if (!DateUtils.isToday(latestShow)) {
            PrefsUtils.put("KEY_WIFI_POPUP_SHOWED_TIMES_IN_ONE_DAY", 0);
        }
        // Example: last show at 10:00 and a change at 10:20 gives 20 minutes, under 30, so it is
        // skipped. At 10:40 it passes, provided fewer than 3 shows were counted today.
        if (System.currentTimeMillis() - latestShow < POP_GAP
                || PrefsUtils.get("KEY_WIFI_POPUP_SHOWED_TIMES_IN_ONE_DAY", 0) >= DAY_LIMIT) {
            return;
        }
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        Intent intent = new Intent(context, WifiPopupWindowTransitActivity.class);
        // NEW_TASK because the caller's context may be the application context rather than an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Without connection info the page still opens, only without the name, signal and speed
        // extras.
        if (info != null) {
            intent.putExtra("wifi_name", info.getSSID());
            intent.putExtra("wifi_signal", info.getRssi());
            intent.putExtra("wifi_speed", info.getLinkSpeed());
        }
        context.startActivity(intent);
    }
}
