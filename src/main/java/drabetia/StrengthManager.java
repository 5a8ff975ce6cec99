/*
 * Tracks strength points, their maximum and the recovery interval, and stores all three plus the
 * recovery start time through PrefsUtils. init loads the stored values, applies any recovery owed,
 * and starts or stops a once-per-second countdown on a main-looper handler. Each countdown tick
 * runs checkRecover, which adds one point per whole interval elapsed and refills to the maximum on
 * a new day. Changes go through addStrength or addMaxStrength, which post a delayed change
 * message, so a burst of changes yields one StrengthChangedEvent on EventBus after the timer is
 * updated.
 */
package drabetia;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.qihoo.utils.DateUtils;
import com.qihoo.utils.Logger;
import com.qihoo.utils.PrefsUtils;

public class StrengthManager {

    private static volatile StrengthManager instance;

    /** 体力值操作事件 */
    private  static  final int MSG_COUNTDOWN = 1111;    // 倒计时事件
    private  static  final int MSG_CHANGED_EVENT = 2222;    // 体力改变事件
    private int strength             = 15;                  // 当前体力值
    private int maxStrength          = 15;                  // 最大体力值
    private long recoverIntervalMs   = 10 * 60 * 1000;      // 恢复时间间隔(ms)

    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_COUNTDOWN:
                    checkRecover();
                    if (Logger.isEnabled()) Logger.debug("StrengthManager", "MSG_COUNTDOWN " + strength + " " + maxStrength + " " + recoverIntervalMs);
                    // The tick re-posts itself before any change message from checkRecover is
                    // handled; when strength has reached the maximum, updateRecoverTimer in that
                    // later change message removes the tick.
                    handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
                    break;
                case MSG_CHANGED_EVENT:
                    // The event is built when the message is handled, so it carries the strength
                    // at that moment. arg1 is the source passed to addStrength, and it is 0 for
                    // changes from addMaxStrength.
                    updateRecoverTimer();
                    if (Logger.isEnabled()) Logger.debug("StrengthManager",  "MSG_CHANGED_EVENT " + strength + " " + maxStrength + " " + recoverIntervalMs);
                    org.greenrobot.eventbus.EventBus.getDefault().post(new StrengthChangedEvent(strength, maxStrength, msg.arg1));
                    break;
                default:
                    break;
            }
        }
    };

    public static StrengthManager getInstance() {
        if (instance == null) {
            synchronized (StrengthManager.class) {
                if (instance == null) {
                    instance = new StrengthManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        Logger.debug("CrazyIdiom", "初始化体力值");
        maxStrength = (int) PrefsUtils.get("s_p_k_strength_max", 15);
        // Current strength defaults to the stored maximum, so a first launch starts full.
        strength    = (int) PrefsUtils.get("s_p_k_strength_current", maxStrength);
        recoverIntervalMs = (long) PrefsUtils.get("s_p_k_strength_interval", 10 * 60L * 1000L);
        // checkRecover must run after the interval is loaded because it divides by it;
        // updateRecoverTimer then starts the tick only if strength is still below the maximum.
        checkRecover();
        updateRecoverTimer();
    }

    /**
     * 获取下一点体力值的恢复剩余时间(ms)
     */
    public int getRemainingTime() {
        if (PluginConfig.isOtherPackage()) {
            return 0;
        }
        long curTime =  SystemClock.elapsedRealtime();
        long preTime =  (long) PrefsUtils.get("s_p_k_strength_time", curTime);
        // With no stored start time the full interval is returned. Example: an interval of 600000
        // ms with 125000 ms since the stored start gives 475000.
        return (int) (recoverIntervalMs - (curTime - preTime));
    }

    /**
     * 若体力值未满, 记录恢复起始时间并开启每秒一次的倒计时
     * 若体力值已满, 该函数移除定时器,不再进行恢复
     */
    private void updateRecoverTimer() {
        // Removing the start time when full means the next drop below the maximum starts a fresh
        // interval instead of counting the time spent full.
        if (strength >= maxStrength) {
            PrefsUtils.remove("s_p_k_strength_time");
            handler.removeMessages(MSG_COUNTDOWN);
        } else {
            // An existing start time is kept, so repeated changes while below the maximum do not
            // restart the countdown.
            if (!PrefsUtils.contains("s_p_k_strength_time")) {
                PrefsUtils.put("s_p_k_strength_time", SystemClock.elapsedRealtime());
            }
            if (!handler.hasMessages(MSG_COUNTDOWN)) {
                handler.sendEmptyMessageDelayed(MSG_COUNTDOWN, 1000);
            }
        }
    }

    private void checkRecover() {
        // 1. 智能补全体力值, 每隔恢复时间(默认10分钟)恢复1点,获取与刷新文件记录的时间差
        long curTime = SystemClock.elapsedRealtime();
        long recordTime = (long) PrefsUtils.get("s_p_k_strength_time", curTime);
        // elapsedRealtime restarts from zero at boot, so a stored time later than now is treated
        // as a start at now.
        if (recordTime > curTime) {
            PrefsUtils.remove("s_p_k_strength_time");
            recordTime = curTime;
        }
        long intervalTime  = curTime - recordTime;
        // Example: an interval of 600000 ms with 1500000 ms elapsed gives 2 points; the start is
        // reset to now, so the remaining 300000 ms is not carried over.
        int allRecoverCount = (int) (intervalTime / recoverIntervalMs);
        if (allRecoverCount > 0) {
            PrefsUtils.put("s_p_k_strength_time", curTime);
            addStrength(allRecoverCount, false, 0);
        }
        // 2. 若隔天补全时间, 恢复体力值最大值
        long recordDayTime = (long) PrefsUtils.get("s_p_k_strength_daytime", 0L);
        boolean isSameDay = DateUtils.isSameDay(recordDayTime, System.currentTimeMillis());
        if (!isSameDay) {
            PrefsUtils.put("s_p_k_strength_daytime", System.currentTimeMillis());
            // Adding maxStrength without over-max clamps the result to exactly maxStrength, which
            // also lowers a strength that had gone above it.
            addStrength(maxStrength, false, 0);
        }
    }

    public int getStrength() {
        if (PluginConfig.isOtherPackage()) {
            return 999;
        }
        return strength;
    }

    public int getMaxStrength() {
        if (PluginConfig.isOtherPackage()) {
            return 999;
        }
        return maxStrength;
    }

    public void addMaxStrength(int msValue) {
        if (PluginConfig.isOtherPackage()) {
            msValue = 0;
        }
        // msValue may be negative; strength is not re-clamped here, and the change message goes
        // out with the default arg1 of 0.
        if (msValue != 0 && (maxStrength + msValue) != maxStrength) { // 仅增加非零数字
            maxStrength += msValue;
            PrefsUtils.put("s_p_k_strength_max", maxStrength);
            handler.removeMessages(MSG_CHANGED_EVENT); // 连续增加最大体力值时只需发放一次消息
            handler.sendEmptyMessageDelayed(MSG_CHANGED_EVENT, 100);
        }
    }

    private void addStrength(int addValue, boolean canOverMax, int from) {
        if (addValue == 0) {
            if (Logger.isEnabled()) Logger.debug("StrengthManager", "addCurrentValueByCanOverMax: [addValue, canOverMax]");
        } else {
            // canOverMax is false only for recovery and the daily refill, and both public add
            // methods pass true.
            int newStrength = clampStrength(strength + addValue, maxStrength, canOverMax);
            if (newStrength != strength) {
                strength = newStrength;
                PrefsUtils.put("s_p_k_strength_current", strength);
                Message msg = Message.obtain();
                msg.what = MSG_CHANGED_EVENT;
                msg.arg1 = from;
                handler.removeMessages(MSG_CHANGED_EVENT); // 上一条未发布, 更新有效
                handler.sendMessageDelayed(msg, 100);
            }
        }
    }

    /**
     * @param   value 体力值
     * @param   max   最大体力值
     * @param   canOverMax 当前值是否可以突破最大值
     * @return  根据最大体力值约束当前体力值
     */
    private int clampStrength(int value, int max, boolean canOverMax) {
        if (canOverMax) {
            return Math.max(value, 0);
        }
        // Example: value 18 with max 15 gives 15, or 18 when canOverMax is true; value -3 gives 0
        // either way.
        return Math.max(Math.min(value, max), 0);
    }

    /**
     * 增加体力值, 可超过最大值, 来源为1
     */
    public void addStrengthOverMax(int addValue) {
        addStrength(addValue, true, 1);
    }

    /**
     * 增加体力值, 可超过最大值, 来源为2
     */
    public void addStrengthOverMaxFromSource(int addValue) {
        addStrength(addValue, true, 2);
    }

    /**
     * 按10分钟的百分比缩短体力恢复间隔
     */
    public void reduceRecoverInterval(int addValue) {
        // Example: addValue 20 subtracts 120000 ms, so 600000 becomes 480000. Reductions add up
        // and are persisted. A reduction that would bring the interval to 0 or below, which
        // checkRecover divides by, is not applied.
        long reducedMs = recoverIntervalMs - (10 * 60 * 1000L) * addValue / 100L;
        if (reducedMs > 0) {
            recoverIntervalMs = reducedMs;
            PrefsUtils.put("s_p_k_strength_interval", recoverIntervalMs);
        }
    }

    public long getRecoverInterval() {
        return recoverIntervalMs;
    }
}
