/*
 * Waits on its own thread until the configured interval has passed since the stored background
 * time. It then reads the first convention recall message from the saved cloud config and posts a
 * start of RecallActivity to the main thread. stopRecall sets a volatile flag. The wait loop
 * checks that flag about every second and the posted runnable checks it again, so a stop before
 * launch keeps the prompt away. Subclasses reuse waitUntil and showRecall with their own
 * schedules.
 */
package crazy_idiom_10508;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qihoo.utils.PrefsUtils;
import com.qihoo360.crazyidiom.user_recall.RecallSettings;
import com.qihoo360.crazyidiom.user_recall.ui.RecallActivity;

import java.util.List;

/**
 * Convention recall: once the app has stayed in the background for the configured interval, the
 * recall prompt shows with the first configured message. Stopped when the app comes back.
 */
public class ConventionRecallThread extends Thread {

    protected final Context context;
    /**
     * volatile so a write from stopRecall on another thread is seen by the waiting loop without
     * locking.
     */
    protected volatile boolean stopped;

    public ConventionRecallThread(Context context) {
        this.context = context;
    }

    public void stopRecall() {
        stopped = true;
    }

    @Override
    public void run() {
        // With no stored time the default is now, so the wait lasts a full interval from the
        // moment the thread runs.
        long background = PrefsUtils.get("sp_app_send_back_background_time", System.currentTimeMillis());
        // The interval is added to a millisecond timestamp. For example, stored time T and an
        // interval of 3600000 wait until T+3600000. If that moment has already passed, the loop
        // ends at once and the prompt shows.
        if (waitUntil(background + RecallSettings.conventionRecallInterval)) {
            String message = null;
            // The saved list defaults to "[]", which parses to an empty list, so with no saved
            // config the message stays null and the prompt shows without one.
            List<CloudConfig.ConventionRecall> recalls = new Gson().fromJson(
                    PrefsUtils.get("sp_cloud_config_convention_recall_data", "[]"),
                    new TypeToken<List<CloudConfig.ConventionRecall>>() {
                    }.getType());
            if (recalls != null && !recalls.isEmpty()) {
                message = recalls.get(0).popMessage;
            }
            showRecall("common_push", message);
        }
    }

    /**
     * Sleeps until the given wall-clock time; false when stopped first.
     */
    protected boolean waitUntil(long time) {
        try {
            while (!stopped && System.currentTimeMillis() < time) {
                // Each sleep lasts at most one second, so a stop is noticed within about a second.
                // The min keeps the last sleep from running past the target time.
                Thread.sleep(Math.min(1000L, time - System.currentTimeMillis()));
            }
        } catch (InterruptedException e) {
            // An interrupt ends the wait as if the thread had been stopped.
            return false;
        }
        // The loop can also end because of a stop, so the flag decides the result, not the clock.
        return !stopped;
    }

    protected void showRecall(String type, String message) {
        final Intent intent = new Intent(context, RecallActivity.class);
        // NEW_TASK is needed because the context may not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("type", type);
        intent.putExtra("pop_message", message);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The flag is checked again on the main thread, so a stop between posting and
                // running cancels the launch.
                if (!stopped) {
                    context.startActivity(intent);
                }
            }
        });
    }
}
