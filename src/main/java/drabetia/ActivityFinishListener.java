package drabetia;

import android.app.Activity;

/**
 * 公用的页面关闭监听类
 */
public class ActivityFinishListener implements DialogCallback {
    private Activity activity;
    /**
     * Closes the given activity when a dialog is dismissed, cancelled or completed. onShow does
     * nothing.
     */
    public ActivityFinishListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogEvent event) {
        // Several callbacks may fire for one dialog; the check avoids a second finish().
        if (!activity.isFinishing()) {
            this.activity.finish();
        }
    }

    @Override
    public void onCancel(DialogEvent event) {
        if (!activity.isFinishing()) {
            this.activity.finish();
        }
    }

    @Override
    public void onShow(DialogEvent event) {

    }

    @Override
    public void onComplete(DialogEvent event) {
        if (!activity.isFinishing()) {
            this.activity.finish();
        }
    }
}
