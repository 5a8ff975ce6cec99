/*
 * Screen shown when strength runs out: it shows current/max strength and a countdown to the next
 * recovery, and redraws both every second from a main-looper handler. The confirm button plays
 * sound effect 8 and loads the "re_strength" video ad. When the ad closes, a success dialog is
 * shown, and dismissing that dialog credits the strength and finishes the screen. The close button
 * plays the same effect and finishes at once. onDestroy cancels the handler's pending messages.
 */
package com.elvotro.crazyidiom.strength.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.qihoo.utils.Logger;
import com.qihoo.utils.ThreadUtils2;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdManager;
import com.qihoo360.crazyidiom.base.activity.BaseActivity;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;

import org.greenrobot.eventbus.EventBus;

import drabetia.AdEventListener;
import com.elvotro.crazyidiom.R;
import com.alibaba.android.arouter.launcher.ARouter;
import drabetia.StatsReporter;
import drabetia.StrengthManager;
import drabetia.StrengthSuccessDialog;

public class StrengthInsuficiencyActivity extends BaseActivity {
    /**
     * Filled by refreshStrength; the ad-close code reads them, so it works from values up to one
     * second old.
     */
    private TextView countView, timeView;
    private int maxStrength, currentStrength;
    /**
     * Message 1111 reposts itself after each refresh, so only one tick is pending at a time and
     * the loop runs until onDestroy removes it.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1111) {
                // 每秒刷新一次体力和倒计时
                refreshStrength();
                handler.sendEmptyMessageDelayed(1111, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.strength_warn_dialog);
        initViews();

    }

    @Override
    protected void onStart() {
        super.onStart();
        StatsReporter.logVitEvent("show", "vit_pop");
    }

    private void initViews() {
        countView = findViewById(R.id.tv_count);
        timeView = findViewById(R.id.tv_time);
        // Fills the views at once instead of leaving them empty until the first tick one second
        // later.
        refreshStrength();
        handler.sendEmptyMessageDelayed(1111, 1000);
        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.logVitEvent("click", "recover");
                // The router may return null, and then the click just skips the sound.
                ISoundEffectService service = (ISoundEffectService) ARouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
                if (service != null) {
                    service.playEffect(8, 0);
                }
                //恢复体力
                AdManager.getInstance().loadVideoAd(StrengthInsuficiencyActivity.this, "re_strength", new AdEventListener() {
                    @Override
                    public void onAdClose(AdInfo adInfo) {
                        super.onAdClose(adInfo);
                        // Dialog creation and field reads are posted with runOnUiThread, so they
                        // run on the same thread as the handler that updates currentStrength and
                        // maxStrength.
                        ThreadUtils2.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // The grant tops up to the maximum: with max 5 and current 2 it is
                                // 3. If current is already at or above max, it falls back to a
                                // fixed 2.
                                int strength = 2;
                                if (currentStrength < maxStrength) {
                                    strength = maxStrength - currentStrength;
                                    Logger.d("CrazyIdiom", "onAdClose: max = " + maxStrength + ", cur = " + currentStrength + ", strength = " + strength);
                                }
                                final int dismissStrength = strength;

                                StrengthSuccessDialog successDialog = new StrengthSuccessDialog(StrengthInsuficiencyActivity.this, strength);
                                successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // Strength is added only when the dialog is dismissed, not
                                        // when it is shown; the screen closes after it, so the
                                        // dialog never sits on a finished activity.
                                        StrengthManager.getInstance().addStrengthOverMax(dismissStrength);
                                        finish();
                                    }
                                });
                                successDialog.show();
                                StatsReporter.logVitEvent("return", "recover_success");
                            }
                        });
                        // Posted right after the UI runnable is scheduled, so subscribers may get
                        // it before the dialog appears.
                        EventBus.getDefault().post("watch_strength_ad_close");
                    }

                    @Override
                    public void onAdFailed(AdInfo adInfo, int reason, String s) {
                        super.onAdFailed(adInfo, reason, s);
                        // On failure the error is only logged; the screen stays open and no
                        // strength is granted.
                        Logger.e("AdSimpleListener", "onError: " + s);
                    }

                });
            }
        });
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ISoundEffectService service = (ISoundEffectService) ARouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
                if (service != null) {
                    service.playEffect(8, 0);
                }
                StatsReporter.logVitEvent("click", "close");
                finish();
            }
        });
    }

    private void refreshStrength() {
        StrengthManager strengthManager = StrengthManager.getInstance();
        currentStrength = strengthManager.getStrength();
        maxStrength = strengthManager.getMaxStrength();

        // Produces text like "3/5". The red span covers only the digits of the current value, as
        // long as String.valueOf makes them, so "12/20" colours "12".
        SpannableString spannableString = new SpannableString(currentStrength + "/" + maxStrength);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.custom_red)), 0, String.valueOf(currentStrength).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        countView.setText(spannableString);
        // At or above the maximum, no countdown is shown; the tip resource has its character at
        // index 7 coloured red.
        if (currentStrength >= maxStrength) {
            SpannableString spannableStringTips = new SpannableString(getResources().getString(R.string.watch_video_add_strength));
            spannableStringTips.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.custom_red)), 7, 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            timeView.setText(spannableStringTips);
        } else {

            // Milliseconds become whole seconds and then minutes and seconds: 125000 gives 125, so
            // minute 2 and second 5.
            int diffTime = strengthManager.getRemainingTime() / 1000;
            int minute = diffTime / 60;
            int second = diffTime % 60;

            int minuteLength = String.valueOf(minute).length();
            int secondLength = String.valueOf(second).length();

            String text = getResources().getString(R.string.strength_warn_tip, minute, second);
            SpannableString spannableString1 = new SpannableString(text);
            // These offsets rely on the format string's layout: the minute starts at index 2, the
            // seconds follow one character later, and one more character comes 6 after the
            // seconds. With minute 2 and second 5, the red ranges are [2,3), [4,5) and [11,12).
            spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.custom_red)), 2, minuteLength + 2,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.custom_red)), minuteLength + 3,
                    minuteLength + 3 + secondLength,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.custom_red)),
                    minuteLength + 9 + secondLength, minuteLength + 9 + secondLength + 1,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            timeView.setText(spannableString1);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the one-second loop so refreshStrength is not called on a destroyed activity.
        handler.removeCallbacksAndMessages(null);
    }
}
