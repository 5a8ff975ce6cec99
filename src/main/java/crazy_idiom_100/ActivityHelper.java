/*
 * Finds the activity to show ads over. getActivity unwraps a context to its activity. Both
 * getActivity (when unwrapping fails) and resolveActivity (for a missing or finishing activity)
 * fall back to the activity last created or resumed, as seen by lifecycle callbacks that
 * getCurrentActivity registers on its first call.
 */
package crazy_idiom_100;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import com.qihoo.utils.ContextHolder;
import com.qihoo360.crazyidiom.ad.impl.ActivityLifecycleCallbacksAdapter;

import java.lang.ref.WeakReference;

/**
 * The activity an ad shows over: the one a context wraps, else the app's resumed activity (kept
 * from the moment the ad layer is first used).
 */
public class ActivityHelper {
    /**
     * Weak, so holding the latest activity here does not keep it alive.
     */
    private static WeakReference<Activity> current = new WeakReference<>(null);
    private static boolean registered;

    /**
     * Starts following the resumed activity.
     */
    public static synchronized void track(Context context) {
        // Registration happens once. It is marked done only when the app context really is an
        // Application; otherwise a later call tries again.
        if (registered || context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        if (app instanceof Application) {
            registered = true;
            ((Application) app).registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {
                    current = new WeakReference<>(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    current = new WeakReference<>(activity);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    // Only the tracked activity clears the reference; destroying another one
                    // leaves the current activity in place.
                    if (current.get() == activity) {
                        current.clear();
                    }
                }
            });
        }
    }

    public static Activity getActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            // For example, a ContextThemeWrapper around an activity unwraps to that activity; the
            // walk ends at the first context that is not a wrapper.
            c = ((ContextWrapper) c).getBaseContext();
        }
        return getCurrentActivity();
    }

    public static Activity resolveActivity(Activity activity) {
        return activity != null && !activity.isFinishing() ? activity : getCurrentActivity();
    }

    public static Activity getCurrentActivity() {
        track(ContextHolder.getAppContext());
        // Right after the first registration no activity has been seen yet, so this can return
        // null.
        return current.get();
    }
}
