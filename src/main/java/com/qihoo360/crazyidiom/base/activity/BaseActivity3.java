package com.qihoo360.crazyidiom.base.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the app's screens.
 */
public class BaseActivity3 extends FragmentActivity {
}
