/*
 * A custom view that shows the answer streak's progress toward a red-package reward and handles
 * the tap that claims it. bind stores an AnswerGameBean and redraws the view: the streak counter
 * with a pop animation, the progress bar, the highlighted remaining count, the "count/max" text,
 * and the red-package animation while a package is available. Tapping the image or the OK view
 * reports a stat. If the cash service is available, it opens RedPackageDialog; the first claim
 * differs from later ones and a preference flag tracks which is which. Otherwise it claims gold
 * coins through receiveCoins. Both paths set combo to -1 and bind again. The view stays invisible
 * until bind gets a non-null bean.
 */
package com.elvotro.crazy_idiom.idiom_answer.view;

import com.elvotro.crazyidiom.R;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvotro.crazy_idiom.idiom_answer.data.AnswerGameBean;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.animation.ReceiveRedPackageAnimationActivity;
import com.qihoo360.crazyidiom.common.interfaces.RedPackageListener;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo.utils.AppUtils;
import com.qihoo.utils.PrefsUtils;
import com.qihoo.utils.ToastUtils;

import crazy_idiom_10508.AnimationHelper;
import crazy_idiom_10508.AnimationPlayer;
import crazy_idiom_10508.BaseCompatActivity;
import crazy_idiom_10508.RedPackageDialog;
import com.alibaba.android.arouter.launcher.ARouter;
import drabetia.StatsReporter;
import crazy_idiom_10508.StringKeys;

/**
 * Description: 答题红包奖励
 */

public class AnswerComboLayout extends RelativeLayout implements View.OnClickListener {

    private View labelView;
    private TextView currentComboText;
    private ProgressBar progressBar;
    private TextView leftCountText;
    /**
     * The last bound bean. It is null until bind runs, and onClick and receiveCoins read it.
     */
    private AnswerGameBean gameBean;
    private ImageView redPackageImage;
    private View redPackageOkView;
    private TextView redPackageText;
    /**
     * The player that is running now. Each playRedPackageAnimation call replaces it, and the
     * intro's end listener compares against it to spot stale callbacks.
     */
    private AnimationPlayer comboAnimation = null;

    public AnswerComboLayout(Context context) {
        this(context, null);
    }

    public AnswerComboLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnswerComboLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // The layout is inflated into this view itself, so the ids below belong to its children.
        inflate(getContext(), R.layout.answer_game_combo_layout, this);
        labelView = findViewById(R.id.iv_combo_label);
        currentComboText = findViewById(R.id.iv_combo_current);
        progressBar = findViewById(R.id.pb_combo);
        leftCountText = findViewById(R.id.iv_combo_left_count);
        redPackageImage = findViewById(R.id.iv_redpg);
        redPackageOkView = findViewById(R.id.tv_redpg_ok);
        redPackageText = findViewById(R.id.tv_redpg_pg);

        redPackageOkView.setOnClickListener(this);
        redPackageImage.setOnClickListener(this);

        setVisibility(INVISIBLE);
    }

    private void playRedPackageAnimation() {

        // Stops any running player first, so repeated bind calls do not pile up players on the
        // same image.
        stopComboAnimation();
        final AnimationPlayer introAnimation = new AnimationPlayer();
        // introAnimation is also kept in a local variable so the end callback can tell whether it
        // is still the current player.
        comboAnimation = introAnimation;
        comboAnimation.setListener(new AnimationPlayer.Listener() {

            @Override
            public void onError(Throwable error) {
            }

            @Override
            public void onAnimationStart() {
            }

            @Override
            public void onAnimationEnd() {
                // A later playRedPackageAnimation call has replaced comboAnimation, so this old
                // intro must not start a loop over the newer animation.
                if (comboAnimation != introAnimation) {
                    return;
                }
                // After the intro has played once, the second animation loops with no limit
                // (repeat -1).
                comboAnimation = new AnimationPlayer();
                comboAnimation
                        .load("ag/redbag_after.json")
                        .repeat(-1)
                        .into(redPackageImage)
                        .play();
            }
        });
        comboAnimation
                .load("ag/redbag_first.json")
                .repeat(1)
                .into(redPackageImage)
                .play();
    }

    private void stopComboAnimation() {
        if (comboAnimation != null) {
            comboAnimation.setRepeat(0);
            comboAnimation.stop();
        }
    }

    @Override
    public void onClick(View view) {
        // Both the image and the OK view claim the same package.
        if (redPackageOkView == view || redPackageImage == view) {

            // The stat value is "1" when a package can be claimed and "0" otherwise.
            StatsReporter.report("click", "red_envelope", gameBean != null && gameBean.getRedPackageCount() > 0 ? "1" : "0");

            if (gameBean != null && gameBean.getRedPackageCount() > 0) {
                // The service is looked up by route path. If the result is null or the service is
                // not available, the coin path below is used instead.
                ICashService service = (ICashService) ARouter.getInstance().build("/cash/ICashService").navigation();
                if (service != null && service.isAvailable()) {

                    // The flag defaults to true, so the very first claim takes this branch. It is
                    // cleared before the dialog shows, so every later claim takes the else branch
                    // even if this dialog is dismissed.
                    boolean is = (Boolean) PrefsUtils.get("s_p_k_is_first_receive_answer_game_red_package", true);
                    if (is) {
                        PrefsUtils.put("s_p_k_is_first_receive_answer_game_red_package", false);
                        // The getContext() casts here and below require the view to sit in a
                        // BaseCompatActivity.
                        RedPackageDialog redPackageDialog = new RedPackageDialog((BaseCompatActivity) getContext(), 1, 1, true, gameBean.level, (int) PrefsUtils.get(StringKeys.get(84), 0));
                        redPackageDialog.show();
                        redPackageDialog.setListener(new RedPackageListener() {
                            @Override
                            public void onReceived(int status) {

                                // 110 is sent in portrait and 130 in landscape as the
                                // animation_type extra.
                                int animationType = 110;
                                if (AppUtils.isLandscape()) {
                                    animationType = 130;
                                }
                                Intent intent = new Intent(getContext(), ReceiveRedPackageAnimationActivity.class);
                                intent.putExtra("animation_type", animationType);
                                getContext().startActivity(intent);
                            }

                            @Override
                            public void onDismiss() {

                            }
                        });
                    } else {
                        // Later claims pass 0 instead of 1 as the third argument, and read the
                        // amount under StringKeys.get(85) instead of 84.
                        RedPackageDialog redPackageDialog = new RedPackageDialog((BaseCompatActivity) getContext(), 1, 0, true, gameBean.level, (int) PrefsUtils.get(StringKeys.get(85), 0));
                        redPackageDialog.show();
                        redPackageDialog.setListener(new RedPackageListener() {
                            @Override
                            public void onReceived(int status) {

                                int animationType = 110;
                                if (AppUtils.isLandscape()) {
                                    animationType = 130;
                                }
                                Intent intent = new Intent(getContext(), ReceiveRedPackageAnimationActivity.class);
                                intent.putExtra("animation_type", animationType);
                                getContext().startActivity(intent);

                            }

                            @Override
                            public void onDismiss() {
                            }
                        });
                    }
                    // Combo is reset as soon as the dialog is shown, before the user acts on it.
                    // The redraw is skipped while the activity is finishing.
                    gameBean.setCombo(-1);
                    if (!((Activity) getContext()).isFinishing()) {
                        bind(gameBean);
                    }
                } else {
                    // On the coin path, combo is reset only when status is 0. A failure leaves the
                    // bean unchanged, so the package can be tapped again.
                    receiveCoins(new ResultCallback<Integer>() {
                        @Override
                        public void onResult(int status, Exception exception, Integer result) {

                            if (status == 0) {
                                gameBean.setCombo(-1);
                                if (!((Activity) getContext()).isFinishing()) {
                                    bind(gameBean);//刷新红包
                                    ARouter.getInstance().build("/common/ReceiveCoinsAnimationActivity")
                                            .withInt("animation_type", 120)
                                            .navigation();
                                }
                            }
                        }
                    });
                }
            } else if (gameBean != null) {
                // With no package, the toast shows how many correct answers are left; for example,
                // if getMaxCombo() returns 10 and combo is 7, it shows 3.
                ToastUtils.show(getContext(), getResources().getString(R.string.ag_left_count_tip, AnswerGameBean.getMaxCombo() - gameBean.getCombo()));
            }


        }
    }

    public void receiveCoins(final ResultCallback<Integer> callback) {
        // The coin amount comes from the same preference key the later-claim dialog uses, and
        // defaults to 0.
        int redPackageCoins = (int) PrefsUtils.get(StringKeys.get(85), 0);
        IGoldCoinService service = (IGoldCoinService) ARouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        // When the route resolves to null, the callback is never called, so the caller's state
        // stays unchanged.
        if (service != null) {
            // Reads gameBean.level, so bind must have stored a bean before this is called.
            service.receiveCoins(redPackageCoins, 0, gameBean.level, 0, new ResultCallback<Integer>() {
                @Override
                public void onResult(int status, Exception exception, Integer result) {
                    dispatchResult(status, exception, result);
                }

                public void dispatchResult(int status, Exception exception, Integer result) {
                    if (callback != null) {
                        callback.onResult(status, exception, result);
                    }
                }
            });
        }
    }

    /**
     * A null bean is stored but the widgets are left as they were.
     */
    public void bind(AnswerGameBean gameBean) {
        this.gameBean = gameBean;

        if (this.gameBean != null) {

            setVisibility(VISIBLE);

            // Combo zero or below, including the -1 set after a claim, hides the four progress
            // widgets.
            if (this.gameBean.getCombo() > 0) {
                labelView.setVisibility(VISIBLE);
                progressBar.setVisibility(VISIBLE);
                currentComboText.setVisibility(VISIBLE);
                leftCountText.setVisibility(VISIBLE);

                currentComboText.setText("+" + this.gameBean.getCombo());
                // The bar's current progress holds the previous combo, so the pop animation plays
                // only when the streak changed since the last bind.
                if (progressBar.getProgress() != this.gameBean.getCombo()) {
                    AnimationHelper.getInstance()
                            .play(ObjectAnimator.ofFloat(currentComboText, "scaleX", 0f, 2f, 1f))
                            .with(ObjectAnimator.ofFloat(currentComboText, "scaleY", 0f, 2f, 1f))
                            .duration(300).start();
                }
                progressBar.setMax(AnswerGameBean.getMaxCombo());
                progressBar.setProgress(this.gameBean.getCombo());

                String leftCount = String.valueOf(AnswerGameBean.getMaxCombo() - this.gameBean.getCombo());
                SpannableString ss = new SpannableString(getResources().getString(R.string.ag_left_count, leftCount));
                // The red span starts at character 4, so the ag_left_count string must put the
                // count there. For leftCount "3" the span covers 4 to 5.
                ss.setSpan(new ForegroundColorSpan(Color.parseColor("#EC3A21")), 4, 4 + leftCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                leftCountText.setText(ss);
            } else {
                labelView.setVisibility(INVISIBLE);
                progressBar.setVisibility(INVISIBLE);
                currentComboText.setVisibility(INVISIBLE);
                leftCountText.setVisibility(INVISIBLE);
            }
            String comboCount = String.valueOf(this.gameBean.getCombo());
            String maxCombo = String.valueOf(AnswerGameBean.getMaxCombo());
            SpannableString ss = new SpannableString(getResources().getString(R.string.ag_left_count_r, comboCount, maxCombo));
            // Only the leading combo digits are coloured; for combo 7 that is the first character.
            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#EC3A21")), 0, comboCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            redPackageText.setText(ss);

            // The animation starts over on every bind while a package is available, and stops
            // otherwise.
            if (this.gameBean.getRedPackageCount() > 0) {
                playRedPackageAnimation();
            } else {
                stopComboAnimation();
            }
            redPackageOkView.setVisibility(this.gameBean.getRedPackageCount() > 0 ? VISIBLE : INVISIBLE);
        }
    }
}
