/*
 * Finishes the wrapped activity once a router navigation ends, whether the target arrives, is lost
 * or is interrupted, so a launching screen closes behind the next page; each path checks
 * isFinishing before calling finish.
 */
package drabetia;

import com.alibaba.android.arouter.facade.callback.NavigationCallback;

import com.alibaba.android.arouter.facade.Postcard;

import android.app.Activity;

/**
 * 公用的页面关闭监听类
 */
public class ActivityFinishListener implements NavigationCallback {
    /**
     * Dereferenced in every finishing callback without a null check, so the constructor must
     * receive a non-null activity.
     */
    private Activity activity;
    /**
     * Closes the given activity when the navigation arrives, is lost or is interrupted. onFound does
     * nothing.
     */
    public ActivityFinishListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onLost(Postcard event) {
        if (!activity.isFinishing()) {
            this.activity.finish();
        }
    }

    @Override
    public void onInterrupt(Postcard event) {
        if (!activity.isFinishing()) {
            this.activity.finish();
        }
    }

    @Override
    public void onFound(Postcard event) {

    }

    @Override
    public void onArrival(Postcard event) {
        if (!activity.isFinishing()) {
            this.activity.finish();
        }
    }
}
