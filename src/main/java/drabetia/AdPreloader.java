/*
 * Refills ads in the background through one shared Runnable tied to a statically held Activity.
 * bindActivity stores the Activity and schedules a run 100 ms later, and schedulePreload is a
 * no-op until an Activity is bound. Each reschedule cancels the pending run first, so a burst of
 * requests collapses into one run. Each run asks AdManager for a rewarded video ad and an
 * "other_infor" ad. unbindActivity clears the Activity and cancels any queued run.
 */
package drabetia;

import android.app.Activity;
import android.content.Context;

import com.qihoo.utils.Logger;
import com.qihoo.utils.ThreadUtils2;
import com.qihoo360.crazyidiom.ad.AdManager;
import com.qihoo360.crazyidiom.ad.AdReportCallback;
import com.qihoo360.crazyidiom.ad.AdSceneConvertHelper;

public class AdPreloader {
    public static Activity currentActivity;

    public static Runnable preloadTask = new Runnable() {
        @Override
        public void run() {
            if (Logger.isDebug()) Logger.debug("IAdCacheListener", "preloadTask: ");

            // Checked again at run time because the Activity may be unbound after the task was
            // posted.
            if (currentActivity != null) {
                // 预加载广告
                AdManager.getInstance().preloadVideoAd(currentActivity, AdSceneConvertHelper.getRewardSceneId(),1, null);
                AdManager.getInstance().preloadAd((Context) currentActivity, "other_infor", 1, (AdReportCallback) null);
            }
        }
    };

    public static void bindActivity(Activity activity) {
        currentActivity = activity;
        schedulePreload(100);
    }

    public static void schedulePreload(int delay) {
        if (currentActivity != null) {
            // 取消之前的预加载任务
            ThreadUtils2.removeCallbacks(preloadTask);
            // 安排新的预加载任务
            ThreadUtils2.postDelayed(preloadTask, delay);
        }
    }

    public static void unbindActivity() {
        currentActivity = null;
        ThreadUtils2.removeCallbacks(preloadTask);
    }
}
