package com.qq.e.ads;

import android.app.Activity;

/**
 * Stand-in for the Tencent GDT ad SDK's ADActivity, the activity its ad pages open in.
 */
public class ADActivity extends Activity {
}
