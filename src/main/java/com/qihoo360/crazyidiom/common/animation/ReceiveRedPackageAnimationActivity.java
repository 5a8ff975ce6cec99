package com.qihoo360.crazyidiom.common.animation;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.elvotro.crazyidiom.R;

/**
 * The coin (animation_type 120) and red packet (110, 130) receiving animation: a plain placeholder
 * of the reward's colour shows for a moment, then RESULT_OK goes back to the screen that started it.
 */
public class ReceiveRedPackageAnimationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView placeholder = new ImageView(this);
        placeholder.setImageResource(getIntent().getIntExtra("animation_type", 110) == 120
                ? R.drawable.bubble_coin : R.drawable.bubble_redbag);
        setContentView(placeholder);
        new Handler().postDelayed(() -> {
            setResult(RESULT_OK);
            finish();
        }, 1500);
    }
}
