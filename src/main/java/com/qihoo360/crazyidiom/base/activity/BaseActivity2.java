package com.qihoo360.crazyidiom.base.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens. configureWindow runs before the screen is created, for screens that
 * set up their window (status bar, flags) first.
 */
public class BaseActivity2 extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        configureWindow(this);
        super.onCreate(savedInstanceState);
    }

    public void configureWindow(Activity activity) {
    }
}
