/*
 * Counts started activities outside a whitelist to tell whether the app is in the foreground, and
 * starts or stops two background recall threads as that count changes. When the count falls to
 * zero or below, the background time is recorded and the convention recall thread starts; when it
 * reaches one, that thread is stopped. fetchCloudConfig fetches a remote config on a new thread
 * and stores switch flags and the convention recall list in preferences, which the start and close
 * methods read. triggerRecall tracks consecutive days of play clicks in preferences, and
 * startRecall uses that day count to start the behavior recall at once or near the next day. Both
 * threads are built with the context saved by register, so register must run before any recall
 * starts.
 */
package com.qihoo360.crazyidiom.user_recall;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.qihoo360.crazyidiom.common.interfaces.IRecallThreadService;
import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.AppUtils;
import com.qihoo.utils.DateUtils;
import com.qihoo.utils.DeviceUtils;
import com.qihoo.utils.Logger;
import com.qihoo.utils.PrefsUtils;

import drabetia.ApiUrls;
import crazy_idiom_10508.BehaviorRecallThread;
import crazy_idiom_10508.CloudConfig;
import crazy_idiom_10508.ConventionRecallThread;
import drabetia.CloudDataManager;
import drabetia.HttpManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class RecallThreadImpl implements IRecallThreadService {

    /**
     * Runtime simple class name, used as the log tag by the lifecycle callbacks and the start and
     * close methods.
     */
    private final String tag = getClass().getSimpleName();
    /**
     * Saved by register and passed to each recall thread constructor; it stays null until register
     * runs.
     */
    private Context context;

    /**
     * Null while no convention thread exists; closeConventionRecall sets it back to null, so the
     * next start builds a new thread object.
     */
    private ConventionRecallThread conventionRecallThread;
    /**
     * Same lifecycle as conventionRecallThread, managed by startBehaviorRecall and
     * closeBehaviorRecall.
     */
    private BehaviorRecallThread behaviorRecallThread;

    /**
     * Number of started activities that are not whitelisted. It is copied into
     * ContextHolder.foregroundActivityCount after every start or stop.
     */
    private int activityCount = 0;


    /**
     * Created on the main looper by the first triggerRecall call that sees a one-day gap and never
     * cleared, so later calls schedule nothing.
     */
    private Handler handler;

    /**
     * Registered on the Application in register; only the start and stop callbacks act, keeping
     * activityCount in step and switching the convention recall.
     */
    Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {

        //判断白名单
        private List<String> activityWhitelist = new ArrayList<String>() {
            {
                // Starting or stopping any of these activities neither changes the count nor
                // switches recall, so showing RecallActivity or a popup while in the background
                // does not mark the app as foreground.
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
            }
        };

        // Exact match on the fully qualified class name, so a subclass of a listed activity is
        // still counted.
        private boolean isWhitelisted(String className) {
            return activityWhitelist.contains(className);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            //统计前台 Activity 数量
            if (!isWhitelisted(activity.getClass().getName())) {
                activityCount = activityCount + 1;
            }
            ContextHolder.foregroundActivityCount = activityCount;
            // Example: from 0, starting a counted activity gives 1 and closes the convention
            // recall; a second gives 2 and does nothing more. If a whitelisted activity starts
            // while the count is already 1, this test passes again but the inner check skips the
            // close.
            if (ContextHolder.foregroundActivityCount == 1) {
                Logger.debug(tag, "进入前台");
                //回到前台关闭常规召回
                if (!isWhitelisted(activity.getClass().getName())) {
                    closeConventionRecall();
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
            if (!isWhitelisted(activity.getClass().getName())) {
                activityCount = activityCount - 1;
            }
            ContextHolder.foregroundActivityCount = activityCount;
            // Uses <= 0, so recall also starts when the count has gone negative, such as a stop
            // arriving for an activity whose start came before register.
            if (ContextHolder.foregroundActivityCount <= 0) {
                Logger.debug(tag, "退到后台");
                //退到后台开启常规召回
                if (!isWhitelisted(activity.getClass().getName())) {
                    startConventionRecall();
                }

            }

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    };

    /**
     * Nothing to set up until register.
     */
    @Override
    public void init(Context context) {
    }

    /**
     * The given context is handed to the recall threads. The callbacks are registered on the
     * Application from ContextHolder, not on this context.
     */
    @Override
    public void register(Context context) {
        // Only the context is saved here; the callbacks go on the Application from ContextHolder.
        this.context = context;
        ((Application) ContextHolder.getContext()).registerActivityLifecycleCallbacks(lifecycleCallbacks);
    }

    public void startConventionRecall() {
        Logger.debug(tag, "startConventionRecallThread: 开始常规召回");


        // The switch defaults to true, so recall runs until fetchCloudConfig stores false.
        boolean isOpenConventionRecall = (boolean) PrefsUtils.get("sp_is_open_convention_recall", true);
        if (!isOpenConventionRecall) {
            return;
        }
        //记录退到后台时间
        PrefsUtils.put("sp_app_send_back_background_time", System.currentTimeMillis());

        //启动常规唤回线程
        if (conventionRecallThread == null) {
            conventionRecallThread = new ConventionRecallThread(context);
        }
        // isAlive keeps a second start call from restarting a thread that is already running.
        if (!conventionRecallThread.isAlive()) {
            conventionRecallThread.start();
        }

    }

    public void startBehaviorRecall() {
        Logger.debug(tag, "startBehaviorRecallThread: 开启行为召回");

        // Same default-true switch rule as the convention recall, but no background time is
        // recorded for this thread.
        boolean isOpenBehaviorRecall = (boolean) PrefsUtils.get("sp_is_open_behavior_recall", true);
        if (!isOpenBehaviorRecall) {
            return;
        }

        //启动行为召回线程
        if (behaviorRecallThread == null) {
            behaviorRecallThread = new BehaviorRecallThread(context);
        }
        if (!behaviorRecallThread.isAlive()) {
            behaviorRecallThread.start();
        }

    }

    /**
     * Returns early when the switch is off and no thread exists. Otherwise it stops and drops the
     * current thread.
     */
    public void closeConventionRecall() {
        Logger.debug(tag, "closeConventionRecallThread: 关闭常规召回");

        boolean isOpenConventionRecall = (boolean) PrefsUtils.get("sp_is_open_convention_recall", true);
        if (!isOpenConventionRecall && conventionRecallThread == null) {
            return;
        }
        if (conventionRecallThread != null) {
            // interrupt is sent after stopRecall, so a thread blocked in sleep or wait also wakes.
            conventionRecallThread.stopRecall();
            conventionRecallThread.interrupt();
            // Dropping the reference makes the next startConventionRecall build a fresh thread.
            conventionRecallThread = null;
        }
    }

    public void closeBehaviorRecall() {
        Logger.debug(tag, "closeBehaviorRecallThread: 关闭行为召回");
        boolean isOpenBehaviorRecall = (boolean) PrefsUtils.get("sp_is_open_behavior_recall", true);
        // Same rule as closeConventionRecall: a running thread is stopped even after the switch
        // has turned off.
        if (!isOpenBehaviorRecall && behaviorRecallThread == null) {
            return;
        }
        if (behaviorRecallThread != null) {
            behaviorRecallThread.stopRecall();
            behaviorRecallThread.interrupt();
            behaviorRecallThread = null;
        }
    }


    @Override
    public void fetchCloudConfig() {
        // The URL is built and the request sent from a new thread, so the caller returns at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url = ApiUrls.getRecallConfigUrl();

                HashMap<String, Object> params = new HashMap<>();
                params.put("key", AppUtils.getAppKey());

                //添加设备id
                final String device_id = DeviceUtils.getDeviceId();
                params.put("device_id", device_id);
                // Combines the recall config URL with the app key and device id parameters.
                String result = CloudDataManager.getInstance().buildUrl(url, params);

                HttpManager.getInstance().request(result, new HttpManager.HttpCallback() {
                    @Override
                    public void onResponse(Call call, String json) {
                        // A null or empty body leaves every stored switch as it was.
                        if (!TextUtils.isEmpty(json)) {
                            try {
                                Gson gson = new Gson();
                                CloudConfig cloudConfig = gson.fromJson(json, CloudConfig.class);
                                // If data or behaviorRecall is missing, this access throws; the
                                // catch below prints it and no preferences are written.
                                String behaviorRecallSwitch = cloudConfig.data.behaviorRecall.status;
                                List<CloudConfig.ConventionRecall> conventionRecallList = cloudConfig.data.conventionRecalls;

                                //判断行为召回开关
                                if (TextUtils.isEmpty(behaviorRecallSwitch)) {
                                    PrefsUtils.put("sp_is_open_behavior_recall", false);
                                } else {//只有不是空的时候才控制开关
                                    if (behaviorRecallSwitch.equals("1")) {
                                        PrefsUtils.put("sp_is_open_behavior_recall", true);
                                    } else if (behaviorRecallSwitch.equals("0")) {
                                        PrefsUtils.put("sp_is_open_behavior_recall", false);
                                    }
                                }

                                //判断常规召回开关
                                if (conventionRecallList != null && conventionRecallList.size() > 0) {

                                    PrefsUtils.put("sp_is_open_convention_recall", true);

                                    PrefsUtils.put("sp_cloud_config_convention_recall_data", gson.toJson(conventionRecallList));

                                    //首项的间隔换算为毫秒
                                    RecallSettings.conventionRecallInterval = conventionRecallList.get(0).interval * 60 * 60 * 1000;
                                }else{
                                    PrefsUtils.put("sp_is_open_convention_recall", false);
                                }

                            } catch (Exception e) {
                                // JSON syntax errors get a log line; any other exception only has
                                // its stack trace printed.
                                if (e instanceof JsonSyntaxException) {
                                    Logger.error("error", "CloudConfig json语法错误异常");
                                } else
                                    e.printStackTrace();
                            }
                        }
                    }

                    // Network failures are ignored, so the previously stored switches stay in
                    // effect.
                    @Override
                    public void onFailure(Call call, IOException e) {
                    }
                });
            }
        }).start();
    }

    @Override
    public void triggerRecall() {
        Logger.debug("onEventPlayGame", "onEventPlayGame: click start! ");

        // On the first call no time is stored, so the default is now; the gap is 0 and only the
        // timestamp gets saved.
        Long lastClickGamePlayBtnTime = (Long) PrefsUtils.get("sp_user_game_play_click_time", System.currentTimeMillis());

        long presentTime = System.currentTimeMillis();

        // A gap of 0 or a negative gap, as after the clock is set back, falls to the last branch,
        // which only refreshes the timestamp.
        int difference = DateUtils.daysBetween(lastClickGamePlayBtnTime, presentTime);
        Logger.debug("onEventPlayGame", "距离上次点击相差天数为:" + difference);

        // Example: last click yesterday gives 1, so the streak flag is set, a stored count of 2
        // becomes 3, and a behavior recall restart is scheduled for 2 s after the time
        // DateUtils.getNextDay returns.
        if (difference == 1) {
            PrefsUtils.put("sp_user_game_play_click_time", System.currentTimeMillis());

            //标记连续性记录
            PrefsUtils.put("sp_user_game_play_is_continuous", true);

            //累加连续点击游戏天数
            int dayCount = (int) PrefsUtils.get("sp_user_other_day_click_game_count", 0);
            dayCount = dayCount + 1;
            PrefsUtils.put("sp_user_other_day_click_game_count", dayCount);

            long tomorrowTimeMill = DateUtils.getNextDay(new Date(System.currentTimeMillis())).getTime();

            // Only the first such call in the process schedules the restart, since handler is
            // never reset.
            if (handler == null) {
                handler = new Handler(Looper.getMainLooper());
                Logger.debug("onEventPlayGame", "开始等待轮询开启--还有" + (tomorrowTimeMill - System.currentTimeMillis() + 2000L) / 1000 + "秒");
                // The current behavior thread is closed before a new one starts, so the polling
                // restarts from scratch.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //关闭轮询采集行为任务
                        closeBehaviorRecall();
                        //重新开启轮询
                        Logger.debug("onEventPlayGame", "开始轮询");
                        startBehaviorRecall();
                    }
                }, tomorrowTimeMill - System.currentTimeMillis() + 2000L);
            }

        } else if (difference > 1) {
            // A gap of two or more days breaks the streak: the flag is cleared and the count is
            // reset to 1.
            PrefsUtils.put("sp_user_game_play_click_time", System.currentTimeMillis());

            //标记为不连续
            PrefsUtils.put("sp_user_game_play_is_continuous", false);

            //重置连续点击游戏天数为1
            PrefsUtils.put("sp_user_other_day_click_game_count", 1);

        } else {
            //如果当天有存在多次点击则更新时间戳
            PrefsUtils.put("sp_user_game_play_click_time", System.currentTimeMillis());

        }

    }

    @Override
    public void startRecall() {

        // The convention recall starts on every call, subject to its switch.
        startConventionRecall();

        // Example: a count of 0 starts no behavior recall, 1 schedules it for 30 s before the
        // getNextDay time, and 2 or more starts it at once.
        Integer dayCount = (Integer) PrefsUtils.get("sp_user_other_day_click_game_count", 0);
        if (dayCount == 1) {

            long tomorrowTimeMill = DateUtils.getNextDay(new Date(System.currentTimeMillis())).getTime();

            // new Handler() binds to the calling thread's looper, so startRecall must run on a
            // looper thread; each call posts another runnable.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Logger.debug("onEventPlayGame", "开始轮询");
                    startBehaviorRecall();
                }
            }, tomorrowTimeMill - System.currentTimeMillis() - 30000L);
        } else if (dayCount > 1) {//已连续多天点击游戏，立即开启轮询
            Logger.debug("onEventPlayGame", "开始轮询");
            startBehaviorRecall();
        }


    }

    /**
     * Stops both recalls, as when the player opens a level.
     */
    @Override
    public void cancelRecall() {
        // Both thread fields end up null, so a later startRecall builds new threads.
        closeConventionRecall();
        closeBehaviorRecall();
    }

}
