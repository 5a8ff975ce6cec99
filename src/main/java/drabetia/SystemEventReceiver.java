/*
 * Receives system broadcasts about connectivity, phone state, screen, power, user presence and
 * packages. It records a StatsReporter event for most of them and passes several on to
 * IntentForwarder. Screen on and off go through ScreenHandler on the main looper, which reports
 * and forwards only real state changes. On one device brand at API 20 and up, a ScreenPoller also
 * checks PowerManager.isInteractive() every second on a background thread and posts the same
 * messages, and the handler's state check keeps the two sources from reporting one change twice.
 * filters() gives the IntentFilters for registration.
 */
package drabetia;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.qihoo.utils.ContextHolder;

import java.lang.ref.WeakReference;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 负责处理系统事件
 */
public class SystemEventReceiver extends BroadcastReceiver {
    // 是否为OPPO手机
    private final static boolean isOppo;

    static {
        // Build.BRAND can be null, so it is checked before lowercasing; the match is a substring
        // test, so any brand string containing the word counts.
        if (Build.BRAND != null) {
            isOppo = Build.BRAND.toLowerCase().contains("oppo");
        } else {
            isOppo = false;
        }
    }

    // 主线程handler，处理亮屏/灭屏消息
    private Handler handler = new ScreenHandler(Looper.getMainLooper());
    /**
     * Non-null only while the screen poller is running; it is created in the constructor and
     * cleared by stopPoller.
     */
    private ScheduledExecutorService scheduler = null;

    private class ScreenHandler extends Handler {
        // 上次屏幕状态：null为初始化，true为亮屏，false为灭屏
        private Boolean screenState = null;

        ScreenHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // Broadcast messages keep the default arg1 of 0 and ScreenPoller sets 1, which is how
            // the two sources are told apart.
            final boolean byPoller = msg.arg1 != 0;
            switch (msg.what) {
                case MSG_SCREEN_ON:
                    // 处理亮屏action
                    if (screenState == null || screenState == false) {
                        screenState = true;
                        StatsReporter.onEvent("pm_screen_on");
                        // Poller messages carry no Intent, so one with the standard screen action
                        // is built for the forwarder.
                        onScreenOn(msg.obj == null
                                ? new Intent(Intent.ACTION_SCREEN_ON)
                                : (Intent) msg.obj, byPoller);
                    }
                    break;
                case MSG_SCREEN_OFF:
                    // 处理灭屏action
                    if (screenState == null || screenState) {
                        // Handled only on the main looper, so screenState needs no locking.
                        // Example: the screen-off broadcast sets this to false, and when the
                        // poller then posts MSG_SCREEN_OFF the check fails, so the change is
                        // reported once.
                        screenState = false;
                        StatsReporter.onEvent("pm_screen_off");
                        onScreenOff(msg.obj == null
                                ? new Intent(Intent.ACTION_SCREEN_OFF)
                                : (Intent) msg.obj, byPoller);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public SystemEventReceiver() {
        // isInteractive() exists from API 20 (KITKAT_WATCH), hence the version check; otherwise
        // the receiver relies on the screen broadcasts alone.
        if (isOppo && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            scheduler = Executors.newScheduledThreadPool(1);
            ScreenPoller poller = new ScreenPoller((PowerManager) ContextHolder.getContext().getSystemService(Context.POWER_SERVICE));
            // The poller holds the handler weakly, so this receiver can still be collected and finalized.
            poller.handlerRef = new WeakReference<Handler>(handler);
            // The first check runs after one second, then one second after each run ends; with
            // scheduleWithFixedDelay, an exception thrown by run would cancel all later runs.
            scheduler.scheduleWithFixedDelay(poller, 1, 1, TimeUnit.SECONDS);
        }
    }

    private void stopPoller() {
        if (scheduler != null) {
            // shutdown lets a running check finish but starts no new ones; nulling the field makes
            // a second call a no-op.
            scheduler.shutdown();
            scheduler = null;
        }
    }

    // 防止多次发送相同的Network事件，记录上次事件的时间
    private long lastNetworkEventTime = 0L;

    @Override
    protected void finalize() throws Throwable {
        stopPoller();
        super.finalize();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (null == intent || intent.getAction() == null) {
            return;
        }
        switch (intent.getAction()) {
            case WifiManager.WIFI_STATE_CHANGED_ACTION:
                StatsReporter.onEvent("pm_wifi_state_changed");
                onWifiStateChanged(intent);
                break;
            case ConnectivityManager.CONNECTIVITY_ACTION:
                StatsReporter.onEvent("pm_connectivity_change");
                onConnectivityChange(intent);
                break;
            case WifiManager.NETWORK_STATE_CHANGED_ACTION:
                // 2秒内重复到来的广播直接忽略
                if (SystemClock.elapsedRealtime() - lastNetworkEventTime < NETWORK_EVENT_INTERVAL) {
                    return;
                }
                // The timestamp is updated only when a broadcast is handled, so the window counts
                // from the last handled one. Example: one handled at 10000 ms, then one at 11500
                // (gap 1500 < 2000) is ignored, and one at 12100 (gap 2100) is handled.
                lastNetworkEventTime = SystemClock.elapsedRealtime();
                StatsReporter.onEvent("pm_network_state_changed");
                onNetworkStateChanged(intent);
                break;
            case TelephonyManager.ACTION_PHONE_STATE_CHANGED:
                StatsReporter.onEvent("pm_phone_state_changed");
                onPhoneStateChanged(intent);
                break;
            case Intent.ACTION_SCREEN_OFF:
            case Intent.ACTION_SCREEN_ON:
                // Screen actions get no stats event here; they are queued on the main-looper
                // handler so that broadcasts and poller results pass the same state check.
                Message msg = Message.obtain(handler, intent.getAction().equals(Intent.ACTION_SCREEN_ON) ? MSG_SCREEN_ON : MSG_SCREEN_OFF);
                msg.obj = intent;
                handler.sendMessage(msg);
                break;
            case Intent.ACTION_POWER_CONNECTED:
                StatsReporter.onEvent("pm_power_connected");
                onPowerConnected(intent);
                break;
            case Intent.ACTION_POWER_DISCONNECTED:
                StatsReporter.onEvent("pm_power_disconnected");
                onPowerDisconnected(intent);
                break;
            case Intent.ACTION_USER_PRESENT:
                StatsReporter.onEvent("pm_user_present");
                onUserPresent(intent);
                break;
            case Intent.ACTION_PACKAGE_ADDED:
            case Intent.ACTION_PACKAGE_REMOVED:
                // Package changes are forwarded without a stats event.
                IntentForwarder.forward(intent);
                break;
            default:
                break;
        }
    }

    /**
     * What the receiver is registered for at run time: the system's state broadcasts, and the
     * package broadcasts, which carry a package: data URI.
     */
    public static IntentFilter[] filters() {
        // Two filters are needed: a filter with a data scheme matches only intents that carry
        // data, and one without a scheme matches only intents without data, so the package actions
        // cannot share the filter of the data-less state broadcasts.
        IntentFilter events = new IntentFilter();
        for (String action : new String[]{WifiManager.WIFI_STATE_CHANGED_ACTION, ConnectivityManager.CONNECTIVITY_ACTION,
                WifiManager.NETWORK_STATE_CHANGED_ACTION, TelephonyManager.ACTION_PHONE_STATE_CHANGED,
                Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON, Intent.ACTION_POWER_CONNECTED,
                Intent.ACTION_POWER_DISCONNECTED, Intent.ACTION_USER_PRESENT}) {
            events.addAction(action);
        }
        IntentFilter packages = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        packages.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packages.addDataScheme("package");
        return new IntentFilter[]{events, packages};
    }

    public static void onScreenOff(Intent intent, boolean byPoller) {
        IntentForwarder.forward(intent);
    }

    public static void onScreenOn(Intent intent, boolean byPoller) {
        IntentForwarder.forward(intent);
    }

    private void onNetworkStateChanged(Intent intent) {

    }

    private void onPhoneStateChanged(Intent intent) {

    }

    private void onUserPresent(final Intent intent) {
        IntentForwarder.forward(intent);
    }


    /**
     * 充电器接入广播到来
     */
    private void onPowerConnected(final Intent intent) {
        IntentForwarder.forward(intent);
    }

    /**
     * 充电器断开广播到来
     */
    private void onPowerDisconnected(final Intent intent) {
        IntentForwarder.forward(intent);
    }

    private void onWifiStateChanged(Intent intent) {

    }

    private void onConnectivityChange(Intent intent) {
        IntentForwarder.forward(intent);
    }

    /**
     * 在工作线程轮询PowerManager判断屏幕状态，状态变化时向handler发送消息
     */
    private static class ScreenPoller implements Runnable {
        private PowerManager powerManager;
        private WeakReference<Handler> handlerRef;
        /**
         * Starts true, so if the screen is already off at the first check, MSG_SCREEN_OFF is sent;
         * if it is on, nothing is sent until it changes.
         */
        private boolean lastInteractive = true;

        public ScreenPoller(PowerManager powerManager) {
            this.powerManager = powerManager;
        }

        @Override
        public void run() {
            // A missing PowerManager or a cleared handler reference makes the check a no-op and
            // leaves lastInteractive unchanged.
            if (powerManager == null) {
                return;
            }
            Handler handler = handlerRef == null ? null : handlerRef.get();
            if (handler == null) {
                return;
            }
            boolean currentInteractive = powerManager.isInteractive();
            // Only changes are posted, and lastInteractive is updated even if the handler later
            // ignores the message as a repeat.
            if (lastInteractive != currentInteractive) {
                lastInteractive = currentInteractive;
                Message msg = Message.obtain(handler, lastInteractive ? MSG_SCREEN_ON : MSG_SCREEN_OFF);
                msg.arg1 = 1;
                handler.sendMessage(msg);
            }
        }
    }

    private static final int MSG_SCREEN_ON = 1;
    private static final int MSG_SCREEN_OFF = 2;
    // 网络状态广播的最小处理间隔
    private static final long NETWORK_EVENT_INTERVAL = 2000L;
}
