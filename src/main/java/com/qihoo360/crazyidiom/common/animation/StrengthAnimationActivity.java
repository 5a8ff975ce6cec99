package com.qihoo360.crazyidiom.common.animation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * The strength gained animation over the calling screen; it plays for a moment and finishes.
 */
public class StrengthAnimationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new Handler().postDelayed(this::finish, 1500);
    }
}
