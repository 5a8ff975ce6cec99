/*
 * Drives the online task countdown from the app's foreground and background changes. startTask
 * seeds foregroundCount and registers lifecycle callbacks on the application. Each start or stop
 * of an activity outside the listed class names moves the count. Reaching one restarts a stopped
 * timer whose stored state is 0, and dropping to zero pauses it. The other methods pass the
 * listener to OnlineTaskManager, read its stored state or detach the listener.
 */
package com.elvotro.crazyidiom.reward.online;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.Logger;
import com.qihoo.utils.PrefsUtils;
import com.qihoo360.crazyidiom.common.interfaces.OnlineTaskService;

import java.util.ArrayList;
import java.util.List;

public class OnlineTaskServiceImp implements OnlineTaskService {

    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        // isExcluded returns true for the names listed here. Those activities are left out of the
        // count, and starting or stopping one never restarts or pauses the timer.
        private List<String> allowList = new ArrayList<String>() {{
            add("com.elvotro.crazyidiom.activity.HostActivity");
            add("com.qihoo360.crazyidiom.wifipopup.activity.WifiPopupWindowTransitActivity");
            add("com.qihoo360.crazyidiom.wifipopup.activity.WifiPopupWindowSecondLevelAdActivity");
            add("com.qihoo360.crazyidiom.chargepopup.activity.ChargeScreenActivity");
            add("com.qihoo360.crazyidiom.chargepopup.activity.PulloutRemindActivity");
            add("com.qihoo360.crazyidiom.chargepopup.activity.PulloutSettingActivity");
            add("com.qihoo360.crazyidiom.chargepopup.activity.SettingActivity");
            add("com.qihoo360.crazyidiom.ad_install_uninstall_popup.ui.InstallAndUninstallPopupActivity");
            add("com.qihoo360.crazyidiom.ad_install_uninstall_popup.ui.RefreshInstallAndUninstallActivity");
            add("com.qihoo360.crazyidiom.user_recall.ui.RecallActivity");
        }};

        private boolean isExcluded(String name) {
            return allowList.contains(name);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (!isExcluded(activity.getClass().getName())) {
                ++foregroundCount;
            }
            // This test also runs after an excluded activity starts, so it can log again while the
            // count sits at one. Only a counted activity goes on to restart the timer.
            if (foregroundCount == 1) {
                Logger.info("OnlineTaskServiceImp", "进入前台");
                //允许进入前台的activity
                if (!isExcluded(activity.getClass().getName())) {
                    String str = getTaskId();
                    String[] arr = str.split(",");
                    // getTaskId returns the day and state string, so arr[1] is the state code. The
                    // timer restarts only when pause has left running false and the code is 0,
                    // never after a payout (1) or a cancel (2).
                    if (!OnlineTaskManager.getInstance().running && arr[1].equals("0")) {
                        startTask2();
                    }
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (!isExcluded(activity.getClass().getName())) {
                --foregroundCount;
            }
            // The test is at most zero rather than equal to zero, so a count pushed below zero
            // still pauses on a counted stop.
            if (foregroundCount <= 0) {
                Logger.info("OnlineTaskServiceImp", "退到后台");
                if (!isExcluded(activity.getClass().getName())) {
                    OnlineTaskManager.getInstance().pause();
                }
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };


    /**
     * Number of started and not yet stopped activities outside the list. It starts from
     * ContextHolder's count when startTask runs.
     */
    private int foregroundCount;


    /**
     * Hooks the lifecycle, counting from the screens already in front, and fetches the tasks; the
     * fetched list resumes the timer, and later foreground entries restart it.
     */
    @Override
    public void startTask() {
        foregroundCount = ContextHolder.foregroundActivityCount;
        //注册监听进入前后台的回调
        ((Application) ContextHolder.getAppContext()).registerActivityLifecycleCallbacks(lifecycleCallbacks);
        drabetia.OnlineTaskManager.getInstance().fetchOnlineTasks();
    }

    @Override
    public void stopTask() {
        drabetia.OnlineTaskManager.getInstance().fetchOnlineTasks();
    }

    /**
     * Calls startTimer directly, which rereads the stored index and seconds. Unlike resume, it
     * does not check the day.
     */
    public void startTask2() {
        OnlineTaskManager.getInstance().startTimer();
    }

    @Override
    public void init(Context ctx) {
    }


    @Override
    public void setTaskListener(TaskListener cb) {
        OnlineTaskManager.getInstance().setListener(cb);
    }

    @Override
    public String getTaskId() {
        // Returns the stored day and state string. When nothing is stored, the default string
        // carries state 0.
        return (String) PrefsUtils.get("sp_online_task_state", "2017-06-05,0");
    }

    @Override
    public void refreshTask() {
        // Only detaches the listener. Without it, ticks keep counting but no progress is reported
        // and no task is paid.
        OnlineTaskManager.getInstance().clearListener();
    }

}
