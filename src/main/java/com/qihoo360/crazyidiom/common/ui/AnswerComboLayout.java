/*
 * Shows the answer game's combo progress and red-packet button, and turns a click on the red
 * packet into a reward flow. bindGameBean pushes the bean's current combo, the combo maximum and
 * the earned packet count into the progress bar, labels and a looping red-packet animation. A
 * click does more than log only after bindGameBean has run. onClick spends one earned packet in
 * one of two ways: when the cash service is enabled it opens a cash or coin red-packet dialog, and
 * otherwise it reports a gold-coin task. The animation field is shared by playRedPackageAnim and
 * stopAnim, so only the latest animation chain keeps running.
 */
package com.qihoo360.crazyidiom.common.ui;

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

import com.qihoo.utils.ThreadUtils2;
import com.qihoo.utils.PrefsUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.animation.ReceiveRedPackageAnimationActivity;
import com.qihoo360.crazyidiom.common.interfaces.LoadCallback;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.AnswerGameBean;

import drabetia.AnimatorHelper;
import drabetia.CashRedBagInfo;
import drabetia.ClickCallback;
import drabetia.GameLevelUtils;
import drabetia.LottieController;
import drabetia.GameProgressStore;
import drabetia.PluginConfig;
import drabetia.RedPacketDialog;
import drabetia.RedPacketDialog2;
import com.elvotro.crazyidiom.R;
import com.alibaba.android.arouter.launcher.ARouter;
import drabetia.StatsReporter;

public class AnswerComboLayout extends RelativeLayout implements View.OnClickListener {

    /**
     * Holds the last bean passed to bindGameBean and is null until then. While it is null, a click
     * only notifies the listener and logs.
     */
    private AnswerGameBean gameBean;

    private View comboLabel;
    private TextView currentComboText;
    private ProgressBar comboProgress;
    private TextView leftCountText;
    private ImageView redPackageView;
    private View redPackageOkView;
    private TextView redPackageText;

    /**
     * Set through setGameType. Values 1 to 4 pick the stats label in onClick, and any other value
     * logs no game-page event.
     */
    private int gameType;

    /**
     * Notified first on every red-packet click, before the bean is checked.
     */
    private ClickCallback clickListener;

    public AnswerComboLayout(Context context) {
        this(context, null);
    }

    public AnswerComboLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnswerComboLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Inflates one of two layouts depending on PluginConfig.isOtherPackage(). Both layouts must
     * contain the ids looked up below, because listeners are attached without null checks. The
     * view starts INVISIBLE, and only bindGameBean with a non-null bean shows it.
     */
    private void initView() {
        if (PluginConfig.isOtherPackage()) {
            inflate(getContext(), R.layout.mixture_game_layout, this);
        } else {
            inflate(getContext(), R.layout.answer_game_combo_layout, this);
        }
        comboLabel = findViewById(R.id.iv_combo_label);
        currentComboText = findViewById(R.id.iv_combo_current);
        comboProgress = findViewById(R.id.pb_combo);
        leftCountText = findViewById(R.id.iv_combo_left_count);
        redPackageView = findViewById(R.id.iv_redpg);
        redPackageOkView = findViewById(R.id.tv_redpg_ok);
        redPackageText = findViewById(R.id.tv_redpg_pg);

        redPackageOkView.setOnClickListener(this);
        redPackageView.setOnClickListener(this);
        setVisibility(View.INVISIBLE);
    }

    /**
     * The red-packet animation that is currently playing, or null. The intro's end callback
     * compares against this field to tell whether it has since been replaced or stopped.
     */
    private LottieController animation = null;

    /**
     * Plays the intro animation once, then swaps in a looping one when the intro ends. Any running
     * animation is stopped first, so repeated calls restart the intro instead of stacking players.
     */
    private void playRedPackageAnim() {
        stopAnim();
        final LottieController intro = new LottieController();
        animation = intro;
        animation.setAnimListener(new LottieController.AnimListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onEnd() {
                // If stopAnim or a later playRedPackageAnim has replaced the field since this
                // intro began, the loop must not start over it.
                if (animation != intro) {
                    return;
                }
                animation = new LottieController();
                animation.setAnimPath("ag/redbag_after.json")
                        .setRepeatCount(-1)
                        .setImageView(redPackageView)
                        .play();
            }

            @Override
            public void onError(Throwable t) {

            }
        });
        animation.setAnimPath("ag/redbag_first.json")
                .setRepeatCount(1)
                .setImageView(redPackageView)
                .play();
    }

    /**
     * The field is cleared before stopping, so that if stopping triggers the intro's onEnd, the
     * identity check fails and the loop is not started.
     */
    private void stopAnim() {
        if (animation != null) {
            LottieController current = animation;
            animation = null;
            current.setSpeed(0);
            current.stop();
        }
    }

    public void setClickComboViewListener(ClickCallback clickCallback) {
        this.clickListener = clickCallback;
    }

    @Override
    public void onClick(View v) {
        // The packet image and its ready marker both trigger the same flow.
        if (redPackageOkView == v || redPackageView == v) {
            ClickCallback l = clickListener;
            if (l != null) {
                l.onClick();
            }
            GameProgressStore.stopSpeech();
            if (PluginConfig.isOtherPackage()) {
                if (1 == gameType) {
                    StatsReporter.logGamePageEvent("click", "red_envelope", "idiom_jielong");
                } else if (2 == gameType) {
                    StatsReporter.logGamePageEvent("click", "red_envelope", "idiom_picture");
                } else if (3 == gameType) {
                    StatsReporter.logGamePageEvent("click", "red_envelope", "idiom_eliminate");
                } else if (4 == gameType) {
                    StatsReporter.logGamePageEvent("click", "red_envelope", "answer");
                }

            }

            // The third argument is "1" when at least one packet is earned, which matches the
            // branch taken just below.
            StatsReporter.logAnswerEvent("click", "red_envelope", gameBean != null && gameBean.getComboOkCount() > 0 ? "1" : "0");
            if (gameBean != null && gameBean.getComboOkCount() > 0) {

                ICashService cashService = (ICashService) ARouter.getInstance().build("/cash/ICashService").navigation();
                // The dialog path needs the cash service to be present and rewards to be enabled.
                // Otherwise the click falls back to reporting a gold-coin task.
                if (cashService != null && cashService.isRewardEnabled()) {
                    // The first receive is remembered in prefs, and the flag is cleared before the
                    // dialog opens. Later clicks therefore pass true to the cash dialog or 0 to
                    // the coin dialog.
                    boolean isFirstHitRp = (boolean) PrefsUtils.get("s_p_k_is_first_receive_answer_game_red_package", true);
                    if (isFirstHitRp) {
                        PrefsUtils.put("s_p_k_is_first_receive_answer_game_red_package", false);
                        if (PluginConfig.isOtherPackage()) {
                            showCashRedPackage(cashService, false);
                        } else {
                            showCoinRedPackage(1);
                        }

                    } else {
                        if (PluginConfig.isOtherPackage()) {
                            showCashRedPackage(cashService, true);
                        } else {
                            showCoinRedPackage(0);
                        }

                    }
                    // On this path the packet counts as spent at once, without waiting for the
                    // dialog's result. getContext() must be an Activity for the cast, and the view
                    // is re-bound only while that activity is not finishing.
                    gameBean.addComboOK(-1);
                    if (!((Activity) getContext()).isFinishing()) {
                        bindGameBean(gameBean);
                    }
                } else {
                    // Here the packet is spent only when the report returns result code 0. After
                    // that, if the activity is still running, the bean is re-bound and the coin
                    // animation route is opened.
                    receiveGoldCoin(new ResultCallback() {
                        @Override
                        public void onResult(int resultCode, Exception e, Object o) {
                            if (resultCode == 0) {
                                gameBean.addComboOK(-1);
                                if (!((Activity) getContext()).isFinishing()) {
                                    bindGameBean(gameBean);
                                    ARouter.getInstance().build("/common/ReceiveCoinsAnimationActivity").withInt("animation_type", 120).navigation();
                                }
                            }
                        }
                    });
                }

            } else {
                // With nothing earned, a toast shows how many more combos are needed. For example,
                // a maximum of 10 with a current combo of 7 gives 3.
                if (gameBean != null) {
                    ToastUtils.show(getContext(), getResources().getString(R.string.ag_left_count_tip, AnswerGameBean.getComboMax() - gameBean.getComboCurrent()));
                }
            }
        }

    }

    /**
     * Fetches the red-bag info asynchronously. A RedPacketDialog is shown only for result code 0
     * with non-null info, and other results are dropped. The dialog is posted to the UI thread
     * because the result may arrive on another thread.
     */
    private void showCashRedPackage(ICashService cashService, boolean isRepeatReceive) {
        cashService.fetchCashTaskList(new ResultCallback<CashRedBagInfo>() {
            @Override
            public void onResult(int resultCode, Exception e, CashRedBagInfo o) {
                if (resultCode == 0 && o != null) {
                    ThreadUtils2.runOnUiThread(() -> {
                        showDialog(o, isRepeatReceive);
                    });
                }
            }

            private void showDialog(CashRedBagInfo bagInfo, boolean isRepeatReceive) {
                // The dialog gets the bean's level and the task id stored under
                // GameLevelUtils.getTaskIdKey(84), which defaults to 0 when absent.
                RedPacketDialog redPacketDialog = new RedPacketDialog((Activity) getContext(), 1, bagInfo, gameBean.level,
                        (int) PrefsUtils.get(GameLevelUtils.getTaskIdKey(84), 0), isRepeatReceive);
                if (!redPacketDialog.isShowing()) {
                    redPacketDialog.show();

                    // Any dialog result, whatever its code, starts the red-packet animation
                    // activity. This method is reached only when isOtherPackage() is true, so the
                    // type resolves to 130 here.
                    redPacketDialog.setResultListener(new LoadCallback() {
                        @Override
                        public void onResult(int resultCode, boolean isRefresh) {
                            int animationType = PluginConfig.isOtherPackage() ? 130 : 110;
                            Intent intent = new Intent(getContext(), ReceiveRedPackageAnimationActivity.class);
                            intent.putExtra("animation_type", animationType);
                            getContext().startActivity(intent);
                        }

                        @Override
                        public void onComplete() {

                        }

                        @Override
                        public void onError(int errCode, Exception e) {

                        }
                    });
                }

            }
        });

    }


    /**
     * type is 1 for the first receive and 0 afterwards, as chosen in onClick. Unlike the cash
     * path, nothing is fetched first. This method is reached only when isOtherPackage() is false,
     * so the animation type below resolves to 110.
     */
    private void showCoinRedPackage(int type) {
        RedPacketDialog2 packetDialog = new RedPacketDialog2((Activity) getContext(), 1, type, true, gameBean.level,
                (int) PrefsUtils.get(GameLevelUtils.getTaskIdKey(85), 0));
        packetDialog.show();
        packetDialog.setListener(new LoadCallback() {
            @Override
            public void onResult(int resultCode, boolean isRefresh) {
                int animationType = PluginConfig.isOtherPackage() ? 130 : 110;
                Intent intent = new Intent(getContext(), ReceiveRedPackageAnimationActivity.class);
                intent.putExtra("animation_type", animationType);
                getContext().startActivity(intent);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(int i, Exception e) {

            }
        });

    }

    /**
     * Reports the task stored under GameLevelUtils.getTaskIdKey(85), defaulting to 0, together
     * with the bean's level, and forwards the result to callback. gameBean must be non-null. If
     * the service route resolves to null, the callback is never called and the caller's packet
     * count stays unchanged.
     */
    public void receiveGoldCoin(final ResultCallback callback) {
        int taskId = (int) PrefsUtils.get(GameLevelUtils.getTaskIdKey(85), 0);
        IGoldCoinService coinService = (IGoldCoinService) ARouter.getInstance()
                .build("/gold_coin/GoldCoinServiceImpl").navigation();
        if (coinService != null) {
            coinService.reportGoldCoinTask(taskId, 0, gameBean.level, 0, new ResultCallback<Integer>() {
                @Override
                public void onResult(int resultCode, Exception e, Integer o) {
                    if (callback != null) {
                        callback.onResult(resultCode, e, o);
                    }
                }
            });
        }
    }

    /**
     * Stores the bean and redraws everything from it. Passing null only clears the field and
     * leaves the views as they were.
     */
    public void bindGameBean(AnswerGameBean bean) {
        gameBean = bean;
        if (gameBean != null) {
            setVisibility(View.VISIBLE);
            // The combo widgets appear only once the current combo is above zero.
            if (gameBean.getComboCurrent() > 0) {
                comboLabel.setVisibility(View.VISIBLE);
                comboProgress.setVisibility(View.VISIBLE);
                currentComboText.setVisibility(View.VISIBLE);
                leftCountText.setVisibility(View.VISIBLE);

                currentComboText.setText("+" + gameBean.getComboCurrent());
                // The progress bar still holds the previous combo, so this comparison detects a
                // change before setProgress runs. The pop animation plays for a change such as 2
                // to 3, but not on a re-bind with the same value.
                if (comboProgress.getProgress() != gameBean.getComboCurrent()) {
                    AnimatorHelper.getInstance()
                            .play(ObjectAnimator.ofFloat(currentComboText, "scaleX", 0f, 2f, 1f))
                            .with(ObjectAnimator.ofFloat(currentComboText, "scaleY", 0f, 2f, 1f))
                            .setTotalDuration(300).start();
                }
                comboProgress.setMax(AnswerGameBean.getComboMax());
                comboProgress.setProgress(gameBean.getComboCurrent());
                // Only the default layout shows the remaining count. The red span starts at index
                // 4 of the formatted resource string and is as long as the number, for example 2
                // characters for "12".
                if (!PluginConfig.isOtherPackage()) {
                    String left = String.valueOf(AnswerGameBean.getComboMax() - gameBean.getComboCurrent());
                    SpannableString stringSpan = new SpannableString(getResources().getString(R.string.ag_left_count, left));
                    stringSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#EC3A21")), 4, 4 + left.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    leftCountText.setText(stringSpan);
                }

            } else {
                comboLabel.setVisibility(View.INVISIBLE);
                comboProgress.setVisibility(View.INVISIBLE);
                currentComboText.setVisibility(View.INVISIBLE);
                leftCountText.setVisibility(View.INVISIBLE);

            }

            // The colour span covers the first currentCount.length() characters of the formatted
            // string. For a current combo of 3, it covers index 0 to 1.
            String currentCount = String.valueOf(gameBean.getComboCurrent());
            String comboMax = String.valueOf(AnswerGameBean.getComboMax());
            String textRight = getResources().getString(R.string.ag_left_count_r, currentCount, comboMax);
            SpannableString stringSpan = new SpannableString(textRight);
            stringSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#EC3A21")), 0, currentCount.length() + 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            redPackageText.setText(stringSpan);

            // The animation plays while at least one packet is earned. Each re-bind with packets
            // still earned restarts the intro.
            if (gameBean.getComboOkCount() > 0) {
                playRedPackageAnim();
            } else {
                stopAnim();
            }
            redPackageOkView.setVisibility(gameBean.getComboOkCount() > 0 ? View.VISIBLE : View.INVISIBLE);
        }

    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    /**
     * Stops the animation so the looping player does not outlive the view.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnim();
    }
}
