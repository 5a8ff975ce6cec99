package com.qihoo360.crazyidiom.base.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Base of the app's screens. configureWindow runs before the screen is created, for screens that
 * set up their window (status bar, flags) first; initBaseView and afterSetContentView are the
 * points after setContentView where a screen's own setup may go.
 */
public class BaseActivity2 extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        configureWindow(this);
        super.onCreate(savedInstanceState);
    }

    public void configureWindow(Activity activity) {
    }

    protected void initBaseView() {
    }

    protected void afterSetContentView() {
    }
}
