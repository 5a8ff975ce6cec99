/*
 * Shows a full-screen red-envelope reward popup, claims the reward through the cash service and
 * reports the outcome to a listener. The constructor picks a layout with
 * PluginConfig.isOtherPackage(), binds views, fills in the amounts and starts an ad load. In the
 * default package it also animates a progress bar toward the withdrawal threshold and runs a
 * countdown that rewrites the remaining-time text every second. Both buttons lead to
 * receiveReward, which stops the countdown and dismisses the dialog before it calls the cash
 * service, so setResultListener must be called before a tap for the result to be heard. The type,
 * isForce and package flags together choose labels, stats events and whether a video ad must close
 * before the withdrawal.
 */
package drabetia;

import com.elvotro.crazyidiom.R;

import com.alibaba.android.arouter.launcher.ARouter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.utils.AppUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdManager;
import com.qihoo360.crazyidiom.ad.JumpAdListener;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.common.interfaces.LoadCallback;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.ui.GameTitleLayout;
import com.qihoo360.crazyidiom.common.ui.RoundBackgroundSpan;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Dialog that is also its own click handler for the close and start buttons, dispatched by view id
 * in onClick.
 */
public class RedPacketDialog extends BaseDialog implements View.OnClickListener {
    private TextView gameRuleTipTv;
    private TextView redRemainmTimeTv;
    private TextView redNumTv;
    private TextView redAoumtTv;
    private TextView redRemainAmountTv;
    private TextView redWithdrawTipTv;
    private TextView redRemainTimeTip;
    private TextView redStartTv;
    private FrameLayout adContainer;
    /**
     * 1 shows the game title bar and the go-to-next-level label; 2 switches the other-package
     * stats to new-user-gift events; any other value gets the plain receive label.
     */
    private int type;
    private ProgressBar redBar;
    private ImageView closeImg;
    private TextView redTipTv;
    private TextView tvSource;
    //关卡
    private GameTitleLayout gameTitleLayout;
    private LoadCallback resultListener;
    private CashRedBagInfo rewardCrazyInfo;
    private CountDownTimer countDownTimer;
    /**
     * Used only to build the stats event name shown on open, never sent to the cash service.
     */
    private int redBagId;
    /**
     * Passed to the cash service as the withdrawal type in every receiveReward branch.
     */
    private int redType;
    /**
     * When true, the close button and its tip are hidden, and in the other package a video ad must
     * close before the withdrawal runs.
     */
    private boolean isForce;

    /**
     * setupView runs inside the constructor, so views are bound, stats are logged, the countdown
     * starts and the ad request goes out before show() is ever called.
     */
    public RedPacketDialog(Activity activity, int type, CashRedBagInfo info, int redBagId, int redType, boolean isForce) {
        super(activity, R.style.no_statusbar_dialog);
        this.type = type;
        rewardCrazyInfo = info;
        this.redBagId = redBagId;
        this.redType = redType;
        this.isForce = isForce;
        setupView();
    }

    private void setupView() {
        // Only the other-package layout has a source view, so tvSource stays null in the default
        // layout and is used only in the matching branch below.
        if (PluginConfig.isOtherPackage()) {
            setContentView(R.layout.layout_common_red_amount_package_dialog_without_coin);
            tvSource = findViewById(R.id.source);
        } else {
            setContentView(R.layout.layout_common_red_amount_package_dialog);
        }
        bindViews();
        loadAd();
    }

    private void loadAd() {
        // Fills the ad container with the first returned view; removeAllViews first keeps a
        // repeated load from stacking ads, and an empty view list leaves the container untouched.
        AdManager.getInstance().loadAd((Context) activityRef.get(), "red_package_amount", new AdEventListener() {
            @Override
            public void onAdLoaded(AdInfo info, List<View> views) {
                super.onAdLoaded(info, views);
                if (adContainer != null && views.size() > 0) {
                    adContainer.setVisibility(View.VISIBLE);
                    adContainer.removeAllViews();
                    adContainer.addView(views.get(0));
                }
            }
        });
    }

    private void bindViews() {
        // Stretches the dialog window to fill the screen in both directions, which the overlay
        // layouts rely on.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        setCanceledOnTouchOutside(false);
        // Back and outside touches cannot close the dialog, so receiveReward, reached through the
        // close or start button, is the only exit path.
        setCancelable(false);
        gameRuleTipTv = findViewById(R.id.gameRuleTipTv);
        redRemainmTimeTv = findViewById(R.id.redRemainmTimeTv);
        redWithdrawTipTv = findViewById(R.id.redWithdrawTipTv);
        redRemainTimeTip = findViewById(R.id.redRemainTimeTip);
        redNumTv = findViewById(R.id.redNumTv);
        redAoumtTv = findViewById(R.id.redAoumtTv);
        redRemainAmountTv = findViewById(R.id.redRemainAmountTv);
        redStartTv = findViewById(R.id.redStartTv);
        adContainer = findViewById(R.id.ad_container);
        redBar = findViewById(R.id.redBar);
        closeImg = findViewById(R.id.closeImg);
        redTipTv = findViewById(R.id.redTipTv);
        closeImg.setOnClickListener(this);
        redStartTv.setOnClickListener(this);
        // INVISIBLE rather than GONE keeps the hidden views' space, so the layout does not shift
        // between forced and normal modes.
        closeImg.setVisibility(isForce ? View.INVISIBLE : View.VISIBLE);
        redTipTv.setVisibility(isForce ? View.INVISIBLE : View.VISIBLE);
        redStartTv.setText(type == 1 ? R.string.receive_and_goto_next_level : R.string.receive_rewards);
        if (type == 1) {
            gameTitleLayout = findViewById(R.id.game_title_layout);
            gameTitleLayout.setVisibility(View.VISIBLE);
            gameTitleLayout.disableChip();
        }

        // Pulses the start button between 1.0 and 1.1 scale on both axes, repeating until the view
        // is gone.
        AnimatorHelper.getInstance().play(ObjectAnimator.ofFloat(redStartTv, "scaleX", 1.0F, 1.1F, 1.0F)).setRepeatCount(ValueAnimator.INFINITE)
                .with(ObjectAnimator.ofFloat(redStartTv, "scaleY", 1.0F, 1.1F, 1.0F)).setRepeatCount(ValueAnimator.INFINITE).start();

        if (rewardCrazyInfo != null) {

            if (PluginConfig.isOtherPackage()) {
                // The last argument is a flag: 0 when the current cash balance is exactly zero, 1
                // otherwise; every stats call in this file uses the same rule.
                StatsReporter.logRedEnvelopeEvent("show", "red_envelope", rewardCrazyInfo.curCashAmount == 0 ? 0 : 1);
            } else {
                StatsReporter.logRedEnvelopeReceiveEvent("show", "red_envelope_receive", rewardCrazyInfo.curCashAmount == 0 ? 0 : 1);
                // The event name carries the id, so with redBagId 7 the name ends in
                // red_envelope_success_7.
                StatsReporter.logRedEnvelopeReceiveEvent("return", "red_envelope_success_" + redBagId, rewardCrazyInfo.curCashAmount == 0 ? 0 : 1);
            }

            DecimalFormat crazyFormat = new DecimalFormat("0.00");
            if (PluginConfig.isOtherPackage()) {
                String source = AppUtils.getAppName();
                // 先拼出完整字符串
                String fullStr = getContext().getString(R.string.redpackage_source, source);

                // 创建 SpannableString
                SpannableString spannable = new SpannableString(fullStr);

                // The span offsets assume the app name begins at index 2 of the formatted resource
                // text; if that string changes, the colour and bold land on the wrong characters.
                spannable.setSpan(new ForegroundColorSpan(Color.parseColor("")),
                        2, source.length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                spannable.setSpan(new StyleSpan(Typeface.BOLD),
                        2, source.length() + 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

                tvSource.setText(spannable);

            } else {
                // The bar counts in hundredths: with a threshold of 20 the max is 2000, and a
                // balance of 3.5 animates the progress from 0 to 350 over one second.
                redBar.setMax(rewardCrazyInfo.withdrawThreshold * 100);
                ValueAnimator animator =
                        ValueAnimator.ofInt(0, (int) (rewardCrazyInfo.curCashAmount * 100)).setDuration(1000);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        redBar.setProgress((int) animation.getAnimatedValue());
                    }
                });
                animator.start();
                String crazyMoney = crazyFormat.format(rewardCrazyInfo.curCashAmount);
                // Remaining amount to the threshold, formatted to two decimals; with threshold 20
                // and balance 3.5 the text gets 16.50.
                String crazyRemain = crazyFormat.format(rewardCrazyInfo.withdrawThreshold - rewardCrazyInfo.curCashAmount);
                redAoumtTv.setText(activityRef.get().getString(R.string.str_red_account_amount, crazyMoney));
                redWithdrawTipTv.setText(activityRef.get().getString(R.string.str_can_withdrawal, rewardCrazyInfo.withdrawThreshold));
                redRemainAmountTv.setText(activityRef.get().getString(R.string.str_red_remain_amount, crazyRemain));


                // The countdown runs only in this default-package branch, so formatCountdown never
                // updates the time view in the other package.
                startCountdown();
                // Once the balance reaches or passes the threshold, the remaining-amount line is
                // hidden instead of showing zero or a negative value.
                redRemainAmountTv.setVisibility(rewardCrazyInfo.withdrawThreshold <= rewardCrazyInfo.curCashAmount ? View.INVISIBLE :
                        View.VISIBLE);
                // Shows the rule tip only while the rules label is held down and hides it again
                // when the finger lifts.
                findViewById(R.id.gameRuleTv).setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_DOWN) {
                            if (rewardCrazyInfo != null) {
                                StatsReporter.logRedEnvelopeReceiveEvent("rule", "click", rewardCrazyInfo.curCashAmount == 0 ? 0 : 1);
                            }
                            gameRuleTipTv.setVisibility(View.VISIBLE);
                            // Returning true on ACTION_DOWN is what makes the view receive the
                            // later ACTION_UP that hides the tip.
                            return true;
                        } else if (event.getAction() == MotionEvent.ACTION_UP) {
                            gameRuleTipTv.setVisibility(View.GONE);
                            return true;
                        }
                        return false;
                    }
                });
            }

            // The reward amount is formatted with two decimals, for example 1.5 becomes 1.50, and
            // shown after a plus sign.
            String rewardAmount = crazyFormat.format(rewardCrazyInfo.redBagCashAmount);
            StringBuilder crazySpannbulder = new StringBuilder();
            crazySpannbulder.append("+");
            crazySpannbulder.append(rewardAmount);
            crazySpannbulder.append("");
            SpannableString spannableString = new SpannableString(crazySpannbulder);
            // The 44sp span covers the plus sign and the formatted amount, indices 0 through the
            // amount length; for +1.50 that is indices 0 to 5.
            spannableString.setSpan(new AbsoluteSizeSpan(44, true), 0, rewardAmount.length() + 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Applies 24sp to the builder's final character only, which overrides part of the
            // larger span above.
            spannableString.setSpan(new AbsoluteSizeSpan(24, true), crazySpannbulder.length() - 1,
                    crazySpannbulder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            redNumTv.setText(spannableString);
        }
    }

    private void startCountdown() {
        if (countDownTimer == null) {
            // remainingTime is read as seconds and scaled to milliseconds with a long multiply;
            // the timer ticks once per second and each tick redraws the text.
            countDownTimer = new CountDownTimer(rewardCrazyInfo.remainingTime * 1000L, 1000) {

                @Override
                public void onTick(long t) {
                    formatCountdown(t);
                }

                @Override
                public void onFinish() {
                    // Clearing the field on finish lets a later startCountdown build a fresh timer
                    // instead of restarting a finished one.
                    stopCountdown();
                }
            };
        }

        // Calling start on an existing timer restarts it from its full duration.
        countDownTimer.start();
    }

    private void stopCountdown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.closeImg) {
            if (rewardCrazyInfo != null) {
                StatsReporter.logRedEnvelopeReceiveEvent("click", "close", rewardCrazyInfo.curCashAmount == 0 ? 0 : 1);
            }
            // Closing still claims the reward; the false value tells the listener the user did not
            // press the start button.
            receiveReward(false);
        } else if (v.getId() == R.id.redStartTv) {
            if (rewardCrazyInfo != null) {
                if (PluginConfig.isOtherPackage()) {
                    StatsReporter.logRedEnvelopeEvent("click", "open", rewardCrazyInfo.curCashAmount == 0 ? 0 : 1);
                    if (type == 2) {
                        StatsReporter.logNewUserGiftEvent("click", "receive");
                    }
                } else {
                    StatsReporter.logRedEnvelopeReceiveEvent("click", type == 1 ? "continue" : "start", rewardCrazyInfo.curCashAmount == 0 ? 0 : 1);
                }
            }
            // Passes true so the listener can tell the start button apart from the close button.
            receiveReward(true);
        }
    }

    private void receiveReward(final boolean rewarded) {
        // The timer is stopped and the dialog dismissed first, so no countdown ticks write into a
        // closed dialog while the withdrawal or video ad is pending.
        stopCountdown();
        dismiss();
        // The cash service is looked up by its router path on every claim.
        ICashService cashService = (ICashService) ARouter.getInstance().build("/cash/ICashService").navigation();
        if (PluginConfig.isOtherPackage()) {
            if (isForce) {
                // In forced mode the withdrawal waits for the video ad: it runs only from
                // onAdClose, and onAdFailed skips it and reports an error instead.
                AdManager.getInstance().loadVideoAd(activityRef.get(), "after_game", (JumpAdListener) new AdEventListener() {
                    @Override
                    public void onAdClose(AdInfo info) {
                        super.onAdClose(info);
                        if (type == 2) {
                            StatsReporter.logNewUserGiftEvent("return", "play_success");
                        } else {
                            StatsReporter.logRedEnvelopeEvent("return", "play_success", rewardCrazyInfo.curCashAmount == 0 ? 0 : 1);
                        }
                        // Unlike the default package, this path forwards every stateCode to
                        // onResult, so the listener has to check stateCode itself to tell success
                        // from failure.
                        cashService.withdrawCashByType(redType, rewardCrazyInfo, 0, 6, new ResultCallback() {
                            @Override
                            public void onResult(int stateCode, Exception e, Object result) {
                                if (resultListener != null) {
                                    resultListener.onResult(stateCode, rewarded);
                                }
                                // Receive success or failure is logged only for non-gift types;
                                // the gift type logs just the video result.
                                if (type != 2) {
                                    if (stateCode == 0) {
                                        StatsReporter.logRedEnvelopeEvent("return", "receive_success", rewardCrazyInfo.curCashAmount == 0 ? 0 : 1);
                                    } else {
                                        StatsReporter.logRedEnvelopeEvent("return", "receive_fail", rewardCrazyInfo.curCashAmount == 0 ? 0 : 1);
                                    }
                                }
                            }
                        });
                    }

                    @Override
                    public void onAdFailed(AdInfo info, int errorCode, String errorMsg) {
                        super.onAdFailed(info, errorCode, errorMsg);
                        if (type == 2) {
                            StatsReporter.logNewUserGiftEvent("return", "play_fail");
                        } else {
                            StatsReporter.logRedEnvelopeEvent("return", "play_fail", rewardCrazyInfo.curCashAmount == 0 ? 0 : 1);
                        }
                        // The dialog is gone already, so the caller hears of the failed video.
                        if (resultListener != null) {
                            resultListener.onError(errorCode, null);
                        }
                    }
                });
            } else {
                // Without a forced video, the withdrawal starts as soon as the dialog closes, with
                // the same callback handling as the video path.
                cashService.withdrawCashByType(redType, rewardCrazyInfo, 0, 6, new ResultCallback() {
                    @Override
                    public void onResult(int stateCode, Exception e, Object result) {
                        if (resultListener != null) {
                            resultListener.onResult(stateCode, rewarded);
                        }
                        if (type != 2) {
                            if (stateCode == 0) {
                                StatsReporter.logRedEnvelopeEvent("return", "receive_success", rewardCrazyInfo.curCashAmount == 0 ? 0 : 1);
                            } else {
                                StatsReporter.logRedEnvelopeEvent("return", "receive_fail", rewardCrazyInfo.curCashAmount == 0 ? 0 : 1);
                            }
                        }
                    }
                });
            }
        } else {
            // The default package splits the outcome: stateCode 0 goes to onResult, any other code
            // goes to onError together with the exception.
            cashService.withdrawCash(rewardCrazyInfo, 0, 0, redType,
                    new ResultCallback() {
                        @Override
                        public void onResult(int stateCode, Exception e, Object result) {
                            if (resultListener != null) {
                                if (stateCode == 0) {
                                    resultListener.onResult(stateCode, rewarded);
                                } else {
                                    resultListener.onError(stateCode, e);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Splits milliseconds into days, hours, minutes and seconds with division and remainder; for
     * 90061000 ms each of the four fields comes out as 1. It writes the styled text to the view,
     * shows the tip and returns the unstyled text.
     */
    public String formatCountdown(long millisUntilFinished) {

        long day = millisUntilFinished / (1000 * 60 * 60 * 24);
        long hour = (millisUntilFinished % (1000 * 60 * 60 * 24)) / (1000 * 60 * 60);
        long minute = (millisUntilFinished % (1000 * 60 * 60)) / (1000 * 60);
        long sencond = (millisUntilFinished % (1000 * 60)) / 1000;

        String sencondStr = sencond < 10 ? "" + sencond : "" + sencond;
        String minuteStr = minute < 10 ? "0" + minute : "" + minute;
        String hourStr = hour < 10 ? "0" + hour : "" + hour;
        // Days, hours and minutes are zero-padded to two digits, so 1 becomes 01.
        String dayStr = day < 10 ? "0" + day : "" + day;

        // Each two-digit field gets a rounded background; the following separator is styled smaller and bold
        SpannableString ss =
                new SpannableString(dayStr + "" + hourStr + "" + minuteStr + "" + sencondStr + "");
        // Every span uses fixed character offsets, so any change to the width of a field or
        // separator moves the styling onto the wrong characters.
        ss.setSpan(new RoundBackgroundSpan(Color.parseColor(""), Color.parseColor("")), 0,
                2,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("")), 2, 3,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 2, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(10, true), 2, 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);


        ss.setSpan(new RoundBackgroundSpan(Color.parseColor(""), Color.parseColor("")), 3,
                5,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("")), 5, 6,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 5, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(10, true), 5, 6, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ss.setSpan(new RoundBackgroundSpan(Color.parseColor(""), Color.parseColor("")), 6,
                8,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("")), 8, 9,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 8, 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(10, true), 8, 9, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ss.setSpan(new RoundBackgroundSpan(Color.parseColor(""), Color.parseColor("")), 9,
                11,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("")), 11, 12,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), 11, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new AbsoluteSizeSpan(10, true), 11, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        redRemainmTimeTv.setText(ss);
        // The remaining-time tip stays hidden until the first tick has filled in the time.
        redRemainTimeTip.setVisibility(View.VISIBLE);
        return ss.toString();
    }

    /**
     * The listener must be set before the user taps, because receiveReward reads it only when a
     * result arrives.
     */
    public void setResultListener(LoadCallback loadCallback) {
        this.resultListener = loadCallback;
    }

}
