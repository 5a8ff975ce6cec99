/*
 * Shows current over maximum strength and, while below the maximum, the time left to the next
 * point; tickHandler refreshes both each second from StrengthManager. The OK button plays sound
 * effect 8 and loads a rewarded video ad. When the ad closes, this dialog is dismissed and a
 * StrengthSuccessDialog shows the grant, which is added to StrengthManager only when that dialog
 * is dismissed. The close button plays the same effect and dismisses; outside touches and back do
 * not close the dialog.
 */
package drabetia;

import com.elvotro.crazyidiom.R;

import com.alibaba.android.arouter.launcher.ARouter;

import android.app.Activity;
import android.content.DialogInterface;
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
import com.qihoo360.crazyidiom.ad.JumpAdListener;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;

/**
 * 获得体力, 观看视频
 */
public class StrengthWarnDialog extends BaseDialog {

    private TextView timeText;
    private TextView countText;

    /**
     * Hold the values from the last refreshText; onAdClose also uses them to size the reward.
     */
    private int maxStrength;
    private int currentStrength;

    private final Handler tickHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1111) {
                refreshText();
                // Re-posts itself every second until onDetachedFromWindow clears the queue.
                tickHandler.sendEmptyMessageDelayed(1111, 1000);
            }
        }
    };

    public StrengthWarnDialog(final Activity activity) {
        super(activity);
        initViews();
    }

    private void refreshText() {
        StrengthManager manager = StrengthManager.getInstance();
        currentStrength = manager.getStrength();
        maxStrength = manager.getMaxStrength();
        //  当前体力值/最大体力值
        SpannableString span = new SpannableString(currentStrength + "/" + maxStrength);
        // Colours only the digits of the current value, for example the 3 in 3/15.
        span.setSpan(new ForegroundColorSpan(activityRef.get().getResources().getColor(R.color.custom_red)), 0, String.valueOf(currentStrength).length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        countText.setText(span);
        //增加体力值文字
        if (currentStrength >= maxStrength) {
            SpannableString strengthTimeString = new SpannableString(activityRef.get().getResources().getString(R.string.watch_video_add_strength));
            // Indexes 7 to 8 are fixed positions in the watch_video_add_strength text and must
            // match that resource.
            strengthTimeString.setSpan(new ForegroundColorSpan(activityRef.get().getResources().getColor(R.color.custom_red)), 7, 8, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            timeText.setText(strengthTimeString);
        } else {
            //  下一点体力值计时剩余时间
            int ms_value = manager.getRemainingTime();
            // Example: 475000 ms gives 475 s, so 7 minutes and 55 seconds; minLenth 1 and secLenth
            // 2 place the red spans at 2-3, 4-6 and 12-13.
            int curSeconds = ms_value / 1000;
            int curMinutes = curSeconds / 60;
            curSeconds %= 60;
            //  获取数字位数
            int minLenth = String.valueOf(curMinutes).length();
            int secLenth = String.valueOf(curSeconds).length();
            String minuteString = getContext().getResources().getString(R.string.strength_warn_tip, curMinutes, curSeconds);
            SpannableString strengthTimeString = new SpannableString(minuteString);
            // The offsets assume the formatted strength_warn_tip text puts the minutes at index 2,
            // one character before the seconds, and a further red character six characters after
            // the seconds end.
            strengthTimeString.setSpan(new ForegroundColorSpan(activityRef.get().getResources().getColor(R.color.custom_red)), 2, 2 + minLenth, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            strengthTimeString.setSpan(new ForegroundColorSpan(activityRef.get().getResources().getColor(R.color.custom_red)), 3 + minLenth, 3 + minLenth + secLenth, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            strengthTimeString.setSpan(new ForegroundColorSpan(activityRef.get().getResources().getColor(R.color.custom_red)), 9 + minLenth + secLenth, 10 + minLenth + secLenth, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            timeText.setText(strengthTimeString);
        }
    }

    /**
     * 体力值命中提示
     */
    private void initViews() {
        setContentView(R.layout.strength_warn_dialog);

        countText = findViewById(R.id.tv_count);
        timeText = findViewById(R.id.tv_time);
        refreshText();

        // The first tick is one second out because refreshText has just run.
        tickHandler.sendEmptyMessageDelayed(1111, 1000);

        findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.logVitEvent("click", "recover");
                ISoundEffectService service = (ISoundEffectService) ARouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
                if (service != null) {
                    service.playEffect(8, 0L);
                }
                // The reward flow runs on onAdClose. The warning closes and the success dialog
                // appears at that point.
                AdManager.getInstance().loadVideoAd((Activity) activityRef.get(), "re_strength", (JumpAdListener) new AdEventListener() {

                    @Override
                    public void onAdClose(AdInfo adInfo) {
                        super.onAdClose(adInfo);
                        // The grant below uses currentStrength and maxStrength from the last
                        // one-second refresh.
                        StrengthWarnDialog.this.dismiss();
                        ThreadUtils2.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                int strength;
                                // Example: 3/15 grants 12, topping up to the maximum; at or above
                                // the maximum a flat 2 is granted, and addStrengthOverMax lets it
                                // exceed the maximum.
                                if (currentStrength < maxStrength) {
                                    strength = maxStrength - currentStrength;
                                    Logger.debug("CrazyIdiom", "onAdClose: max = " + maxStrength + ", cur = " + currentStrength + ", strength = " +strength);
                                } else {
                                    strength = 2;
                                }
                                StrengthSuccessDialog successDialog = new StrengthSuccessDialog((Activity) activityRef.get(), strength);
                                successDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(DialogInterface dialog) {
                                        // The grant is applied only when the success dialog
                                        // closes, by its one-second timer, a tap outside or back;
                                        // then the ad close is posted as a plain String event.
                                        StrengthManager.getInstance().addStrengthOverMax(strength);
                                        org.greenrobot.eventbus.EventBus.getDefault().post("watch_strength_ad_close");
                                    }
                                });
                                successDialog.show();
                                StatsReporter.logVitEvent("return", "recover_success");
                            }
                        });
                    }

                    @Override
                    public void onAdFailed(AdInfo adInfo, int code, String msg) {
                        super.onAdFailed(adInfo, code, msg);
                        // Nothing in this method dismisses the dialog on failure; the error is
                        // only logged.
                        Logger.error("AdSimpleListener", "onError: " + msg);
                    }
                });
            }
        });

        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ISoundEffectService service = (ISoundEffectService) ARouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
                if (service != null) {
                    service.playEffect(8, 0L);
                }
                StatsReporter.logVitEvent("click", "close");
                dismiss();
            }
        });
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void show() {
        // The show statistic is logged before super.show, on every call.
        StatsReporter.logVitEvent("show", "vit_pop");
        super.show();
    }

    @Override
    public void onDetachedFromWindow() {
        // Stops the per-second refresh so it no longer updates the detached views.
        tickHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

}
