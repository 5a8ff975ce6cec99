package drabetia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Base of the app's dialogs.
 */
public class BaseDialog extends Dialog {

    /**
     * The activity the dialog was opened from, when it was opened from one.
     */
    protected final WeakReference<Activity> activityRef;

    public BaseDialog(Context context) {
        super(context);
        activityRef = new WeakReference<>(context instanceof Activity ? (Activity) context : null);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        activityRef = new WeakReference<>(context instanceof Activity ? (Activity) context : null);
    }
}
