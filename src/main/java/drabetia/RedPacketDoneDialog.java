/*
 * Shows a dialog that confirms a red-envelope reward and claims it at once. The constructor runs
 * setupView, which binds the views, fills in the amount text and calls receiveReward(false) before
 * any tap, then starts an ad load. The withdrawal result reaches the listener on its own schedule,
 * while the start button only dismisses the dialog, reports success to the same listener and
 * finishes the host activity.
 */
package drabetia;

import com.elvotro.crazyidiom.R;

import com.alibaba.android.arouter.launcher.ARouter;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdManager;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.common.interfaces.LoadCallback;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;

import java.text.DecimalFormat;
import java.util.List;

public class RedPacketDoneDialog extends BaseDialog implements View.OnClickListener {
    private TextView redNumTv;
    private TextView remainTimeTipTv;
    private Activity activity;
    private int type;
    /**
     * Used only in the stats event name logged on show, never sent to the cash service.
     */
    private int cashId;
    private TextView startTv;
    private FrameLayout adContainer;
    private LoadCallback resultListener;
    private CashRedBagInfo rewardCrazyInfo;
    /**
     * Passed to the cash service as the withdrawal type.
     */
    private int cashId2;

    /**
     * The withdrawal request goes out inside this constructor, so a result that arrives before
     * setResultListener is called meets a null listener and is dropped.
     */
    public RedPacketDoneDialog(Activity activity, int type, CashRedBagInfo info, int cashId, int cashId2) {
        super(activity, R.style.done_dialog);
        this.activity = activity;
        this.type = type;
        rewardCrazyInfo = info;
        this.cashId2 = cashId2;

        this.cashId = cashId;
        setupView();
    }

    private void setupView() {
        setContentView(R.layout.layout_common_red_amount_package_dialog_without_coin_litchi);
        bindViews();
        loadAd();
    }

    private void loadAd() {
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
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        remainTimeTipTv = findViewById(R.id.redRemainTimeTip);
        redNumTv = findViewById(R.id.redNumTv);
        startTv = findViewById(R.id.redStartTv);
        adContainer = findViewById(R.id.ad_container);
        findViewById(R.id.closeImg).setOnClickListener(this);
        startTv.setOnClickListener(this);
        // Type 1 labels the button as continue, and any other value as start.
        startTv.setText(type == 1 ? R.string.continue_make_money : R.string.start_make_money);
        AnimatorHelper.getInstance().play(ObjectAnimator.ofFloat(startTv, "scaleX", 1.0F, 1.1F, 1.0F)).setRepeatCount(ValueAnimator.INFINITE)
                .with(ObjectAnimator.ofFloat(startTv, "scaleY", 1.0F, 1.1F, 1.0F)).setRepeatCount(ValueAnimator.INFINITE).start();

        if (rewardCrazyInfo != null) {
            StatsReporter.logRedEnvelopeReceiveEvent("show", "red_envelope_receive", rewardCrazyInfo.curCashAmount == 0 ? 0 : 1);
            StatsReporter.logRedEnvelopeReceiveEvent("return", "red_envelope_success_" + cashId, rewardCrazyInfo.curCashAmount == 0 ? 0 : 1);
            DecimalFormat crazyFormat = new DecimalFormat("0.00");
            String rewardAmount = crazyFormat.format(rewardCrazyInfo.redBagCashAmount);
            StringBuilder crazySpannbulder = new StringBuilder();
            crazySpannbulder.append("+");
            crazySpannbulder.append(rewardAmount);
            crazySpannbulder.append("");
            SpannableString spannableString = new SpannableString(crazySpannbulder);
            // The 56sp span covers the plus sign and the two-decimal amount; for 2.00 that is
            // indices 0 to 5 of +2.00.
            spannableString.setSpan(new AbsoluteSizeSpan(56, true), 0, rewardAmount.length() + 1,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Applies 28sp to the builder's final character only.
            spannableString.setSpan(new AbsoluteSizeSpan(28, true), crazySpannbulder.length() - 1,
                    crazySpannbulder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            redNumTv.setText(spannableString);
        }
        // The reward is claimed on open, not on a tap; the false value marks that no button
        // started it.
        receiveReward(false);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The close button is bound but intentionally does nothing here
        if (viewId != R.id.closeImg && viewId == R.id.redStartTv) {
            if (rewardCrazyInfo != null)
                StatsReporter.logRedEnvelopeReceiveEvent("click", type == 1 ? "continue" : "start", rewardCrazyInfo.curCashAmount == 0 ? 0 : 1);
            dismiss();
            // Called without a null check, so setResultListener must be called before the start
            // button is tapped.
            resultListener.onResult(0, true);
            // The host activity is closed as well, so the caller sees the start tap both as
            // onResult(0, true) and as its activity finishing.
            activity.finish();
        }
    }

    private void receiveReward(final boolean rewarded) {
        ICashService cashService = (ICashService) ARouter.getInstance().build("/cash/ICashService").navigation();
        // The other package forwards every stateCode to onResult, while the default package sends
        // only stateCode 0 to onResult and routes every other code to onError.
        if (PluginConfig.isOtherPackage()) {
            cashService.withdrawCashByType(cashId2, rewardCrazyInfo, 0, 6, new ResultCallback() {
                @Override
                public void onResult(int stateCode, Exception e, Object result) {
                    if (resultListener != null) {
                        resultListener.onResult(stateCode, rewarded);
                    }
                }
            });
        } else {
            cashService.withdrawCash(rewardCrazyInfo, 0, 0, cashId2,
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

    public void setResultListener(LoadCallback loadCallback) {
        this.resultListener = loadCallback;
    }

}
