package com.qihoo360.crazyidiom.common.animation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * The red packet receiving animation (extra animation_type). It plays for a moment and returns
 * RESULT_OK to the screen that started it.
 */
public class ReceiveRedPackageAnimationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler().postDelayed(() -> {
            setResult(RESULT_OK);
            finish();
        }, 1500);
    }
}
