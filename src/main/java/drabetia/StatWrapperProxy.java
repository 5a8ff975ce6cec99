/*
 * Sends statistics calls to an IStatWrapper binder published by the "main" plugin. Each send
 * method gets the wrapper through getWrapper, packs its arguments into a Bundle under fixed string
 * keys, and calls report with a method-name string, pluginName and that Bundle. The wrapper is
 * fetched lazily and cached in a static field. While it cannot be obtained, calls are dropped
 * silently and getM2 returns an empty string. Errors thrown by report are caught and logged only
 * when debug logging is on, so callers never see a failure.
 */
package drabetia;

import android.os.Bundle;
import android.os.IBinder;

import com.qihoo.utils.Logger;
import com.qihoo360.replugin.RePlugin;

public class StatWrapperProxy {

    /**
     * Sent as the second argument of every report call; getWrapper still fetches the binder from
     * "main" whatever this holds.
     */
    public static String pluginName = "main";

    /**
     * Cached after the first successful fetch and never reset here; while it is null, every call
     * retries the lookup.
     */
    private static IStatWrapper wrapper = null;

    /**
     * 上报当前event
     *
     * @param eventId   事件名称
     * @param dataBundle 本次事件的参数
     */
    public static void sendEvent(String eventId, Bundle dataBundle, int acc) {
        IStatWrapper binder = getWrapper();
        if (binder == null) {
            return;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_ARGS_ID", eventId);
            // The caller's parameters travel as a nested Bundle rather than being merged in, so
            // their keys cannot clash with the KEY_ARGS_ keys.
            bundle.putBundle("KEY_ARGS_BUNDLE", dataBundle);
            bundle.putInt("KEY_ARGS_ACC", acc);

            binder.report("METHOD_ON_EVENT", pluginName, bundle);
        } catch (Throwable e) {
            if (Logger.isDebug()) {
                Logger.e("StatWrapperProxy", "onEvent:", e);
            }
        }
    }

    public static void sendEnter(String pageId) {
        IStatWrapper binder = getWrapper();
        if (binder == null) {
            return;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_ARGS_PAGEID", pageId);
            binder.report("METHOD_ON_ENTER", pluginName, bundle);
        } catch (Throwable e) {
            if (Logger.isDebug()) {
                Logger.e("StatWrapperProxy", "onEvent:[pageId]", e);
            }
        }
    }

    /**
     * 上报事件中某个pageId名称对应的统计信息
     *
     * @param pageId     页面名称
     * @param pageRefer 页面来源
     */
    public static void sendLeave(String pageId, String pageRefer) {
        IStatWrapper binder = getWrapper();
        if (binder == null) {
            return;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_ARGS_PAGEID", pageId);
            bundle.putString("KEY_ARGS_REFER", pageRefer);
            binder.report("METHOD_ON_LEAVE", pluginName, bundle);
        } catch (Throwable e) {
            if (Logger.isDebug()) {
                Logger.e("StatWrapperProxy", "onLeave:", e);
            }
        }
    }

    public static void sendResume(String className) {
        IStatWrapper binder = getWrapper();
        if (binder == null) {
            return;
        }
        try {
            Bundle bundle = new Bundle();
            bundle.putString("KEY_CLASS_NAME", className);
            binder.report("METHOD_ON_RESUME", pluginName, bundle);
        } catch (Throwable e) {
            if (Logger.isDebug()) {
                Logger.e("StatWrapperProxy", "onResume:", e);
            }
        }
    }

    public static void sendPause() {
        IStatWrapper binder = getWrapper();
        if (binder == null) {
            return;
        }
        try {
            Bundle bundle = new Bundle();
            binder.report("METHOD_ON_PAUSE", pluginName, bundle);
        } catch (Throwable e) {
            if (Logger.isDebug()) {
                Logger.e("StatWrapperProxy", "onPause:", e);
            }
        }
    }

    /**
     * 获取M2，失败时返回空字符串
     */
    public static String getM2() {
        IStatWrapper binder = getWrapper();
        if (binder == null) {
            return "";
        }
        String result = "";
        try {
            Bundle bundle = binder.report("METHOD_GET_M2", pluginName, new Bundle());
            if (bundle != null) {
                // A null reply Bundle or a missing key both leave the result at "", the same value
                // returned when no wrapper exists or report throws.
                result = bundle.getString("KEY_RETURN_RESULT", "");
            }
        } catch (Throwable e) {
            if (Logger.isDebug()) {
                Logger.e("StatWrapperProxy", "getM2:", e);
            }
        }
        return result;
    }

    /**
     * 获取IStatWrapper
     *
     * @return IStatWrapper | 返回为Null则表示没有获取成功.
     */
    private static IStatWrapper getWrapper() {
        if (wrapper == null) {
            // Looked up by the fixed name "main"; a null binder leaves wrapper null, so the next
            // call tries again.
            IBinder iBinder = RePlugin.fetchBinder("main", "IStatWrapper");
            if (iBinder != null) {
                try {
                    // If conversion throws, the error is printed and wrapper stays null, so a
                    // later call retries.
                    wrapper = IStatWrapper.StatWrapperStub.asInterface(iBinder);
                } catch (Throwable e) {
                    if (Logger.isDebug()) {
                        Logger.e("StatWrapperProxy", "sendStartType:", e);
                    }
                    e.printStackTrace();
                }
            }
        }
        return wrapper;
    }

}
