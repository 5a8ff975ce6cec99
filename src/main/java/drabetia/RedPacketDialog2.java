/*
 * Shows a non-cancelable red packet dialog that fetches a cash reward, shows its maximum amount
 * and, when the packet is tapped, plays a flip animation and passes the reward to a
 * RedPacketDialog. Each constructor sets the fields and then calls init. init binds views, starts
 * a looping Lottie zoom on the packet, decides whether the close button shows, requests the reward
 * from ICashService and loads a banner ad. The reward callback writes the amount text and the
 * shared reward field on the UI thread. onClick, openResultDialog and the close path all read that
 * field. The flip runs as five chained ObjectAnimators that share one listener and the flipStage
 * counter; the last stage opens the result dialog and dismisses this one.
 */
package drabetia;

import com.elvotro.crazyidiom.R;

import com.alibaba.android.arouter.launcher.ARouter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.ThreadUtils2;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdManager;
import com.qihoo360.crazyidiom.ad.JumpAdListener;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.LoadCallback;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;

import java.util.List;

public class RedPacketDialog2 extends BaseDialog implements View.OnClickListener {

    /**
     * When 2, picks the new-user gift stat and the "new_user" video scene; any other value uses
     * the red envelope stat and "after_game". It is also passed on to RedPacketDialog.
     */
    private int mode;
    /**
     * Set only by the six-argument constructor, so the other constructors leave it false and the
     * close button can show.
     */
    private boolean closeHidden;

    private int entryType;

    private ImageView closeImage;
    private ImageView redImage;
    private ImageView redAnimaImage;
    private TextView titleText;
    private TextView amountText;
    private ImageView logoImage;
    /**
     * Stays null until a fetch succeeds and the UI-thread task assigns it. Until then, clicks skip
     * their stats and openResultDialog shows a toast instead of the result dialog.
     */
    private CashRedBagInfo reward;
    private FrameLayout adContainer;

    /**
     * level and stage are only passed on to RedPacketDialog. The four-argument constructor leaves
     * stage at 0.
     */
    private int level;
    private int stage;

    private LottieController zoomAnimation;
    private LottieController sparkAnimation;
    private LottieController glowAnimation;
    private LottieController confettiAnimation;
    /**
     * Created in playOpenAnimation and null before it, which is why dismiss checks each one.
     */
    private ObjectAnimator flipAnimation1, flipAnimation2, flipAnimation3, flipAnimation4, flipAnimation5;

    /**
     * Index 0 to 4 of the flip now running. onAnimationEnd advances it before starting the next
     * animator, and onAnimationStart reads it to choose the image.
     */
    int flipStage = 0;

    /**
     * Optional. It gets onComplete when the close button is pressed, and the result dialog's
     * onComplete and onResult forwarded through openResultDialog.
     */
    private LoadCallback listener;

    /**
     * Fields are assigned before init because bindViews reads closeHidden; calling init first
     * would always use false.
     */
    public RedPacketDialog2(Activity activity, int mode, int entryType, boolean closeHidden, int level, int stage) {
        super(activity, R.style.done_dialog);
        this.mode = mode;
        this.entryType = entryType;
        this.closeHidden = closeHidden;
        this.level = level;
        this.stage = stage;
        init();
    }

    /**
     * Leaves stage at 0 and closeHidden false.
     */
    public RedPacketDialog2(Activity activity, int mode, int entryType, int level) {
        super(activity, R.style.done_dialog);
        this.mode = mode;
        this.entryType = entryType;
        this.level = level;
        init();
    }

    /**
     * Leaves closeHidden false.
     */
    public RedPacketDialog2(Activity activity, int mode, int entryType, int level, int stage) {
        super(activity, R.style.done_dialog);
        this.mode = mode;
        this.entryType = entryType;
        this.level = level;
        this.stage = stage;
        init();
    }

    /**
     * The content view must be set before bindViews, or every findViewById there finds nothing.
     */
    private void init() {
        setContentView(R.layout.layout_common_red_package_dialog);
        bindViews();
    }

    private void bindViews() {
        closeImage = findViewById(R.id.closeImg);
        logoImage = findViewById(R.id.redLogImg);
        closeImage.setOnClickListener(this);
        redImage = findViewById(R.id.redImg);
        redAnimaImage = findViewById(R.id.redImg_anima);
        titleText = findViewById(R.id.redTitleTv);
        redImage.setOnClickListener(this);
        amountText = findViewById(R.id.redNumTv);
        adContainer = findViewById(R.id.ad_container);

        // Touches outside and the back key do not close the dialog, so it closes only through the
        // close button or openResultDialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // The spans below use fixed offsets. Characters 0 to 2 are "来自", 2 to 7 are the next five
        // characters, and 7 to the end is the rest. With a five-character app name the title has
        // 10 characters: the name is bold at 0xE6 alpha, and both sides are white at 0xB3 alpha.
        String title = "来自" + ContextHolder.getString(R.string.app_name) + "的红包";
        logoImage.setImageResource(R.drawable.ic_app);
        SpannableString spannableString = new SpannableString(title);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#B3FFFFFF")), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#E6FFFFFF")), 2, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 2, 7, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#B3FFFFFF")), 7, title.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        titleText.setText(spannableString);

        zoomAnimation = new LottieController();
        sparkAnimation = new LottieController();
        glowAnimation = new LottieController();
        confettiAnimation = new LottieController();
        // A repeat count of -1 loops the zoom until dismiss stops it.
        zoomAnimation.setAnimPath("redbag_open_zoom_in.json").setRepeatCount(-1).setImageView(redImage).play();

        closeImage.setVisibility(closeHidden ? View.GONE : View.VISIBLE);

        // This package hides the close button whatever closeHidden says.
        if (PluginConfig.isOtherPackage()) {
            closeImage.setVisibility(View.GONE);
        }

        ICashService iCashService = (ICashService) ARouter.getInstance().build("/cash/ICashService").navigation();

        // This package reads the reward from the cash task list; otherwise it fetches cash task 0.
        if (PluginConfig.isOtherPackage()) {
            bindRewardWithCallback(iCashService);
        } else {
            bindRewardByMode(iCashService);
        }

        //请求广告&刷新
        loadAd();
    }

    /**
     * Loads the "red_package" ad for the dialog's activity. When views arrive, the container is
     * shown and its children are replaced by the first view; an empty list leaves the container as
     * it was.
     */
    private void loadAd() {
        AdManager.getInstance().loadAd((Context) activityRef.get(), "red_package", new AdEventListener() {
            @Override
            public void onAdLoaded(AdInfo adInfo, List<View> list) {
                super.onAdLoaded(adInfo, list);
                if (null != adContainer && list.size() > 0) {
                    adContainer.setVisibility(View.VISIBLE);
                    adContainer.removeAllViews();
                    adContainer.addView(list.get(0));
                }
            }
        });
    }

    /**
     * Acts only on code 0 with non-null info and leaves the dialog unchanged on any failure. UI
     * work is posted with ThreadUtils2.runOnUiThread, and in this path the close button is always
     * hidden.
     */
    private void bindRewardWithCallback(ICashService iCashService) {
        iCashService.fetchCashTaskList(new ResultCallback() {

            @Override
            public void onResult(int code, Exception e, Object result) {
                onRedBagResult(code, e, (CashRedBagInfo) result);
            }

            public void onRedBagResult(int code, Exception e, final CashRedBagInfo info) {
                if (code == 0 && info != null) {
                    ThreadUtils2.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The last argument is 1 when the current cash amount is nonzero and 0
                            // otherwise.
                            StatsReporter.logRedEnvelopeEvent("show", "red_envelope", info.curCashAmount == 0 ? 0 : 1);

                            closeImage.setVisibility(View.GONE);

                            // If showMaxAddCash prints as 0.3, endStr is "最高0.3元", 6 characters
                            // long. "最高" (0 to 2) is white at 30dp, "0.3" (2 to 5) is yellow at
                            // 54dp, and "元" (5 to 6) is white at 30dp.
                            String curValue = "" + info.showMaxAddCash;
                            String endStr = "最高" + curValue + "元";
                            SpannableString ss = new SpannableString(endStr);
                            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new AbsoluteSizeSpan(30, true), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new AbsoluteSizeSpan(54, true), 2, 2 + curValue.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE058")), 2, 2 + curValue.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                            ss.setSpan(new AbsoluteSizeSpan(30, true), endStr.length() - 1, endStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), endStr.length() - 1, endStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


                            amountText.setText(ss);

                            // Assigned last, so a tap on the packet before this runs still sees
                            // null.
                            reward = info;
                        }
                    });
                }
            }

        });
    }

    /**
     * Same display steps as bindRewardWithCallback. Here the close button shows only when the
     * current cash amount is nonzero, closeHidden is false and this is not the other package.
     */
    private void bindRewardByMode(ICashService iCashService) {
        iCashService.fetchCashTask(0, new ResultCallback() {

            @Override
            public void onResult(int code, Exception e, Object result) {
                onRedBagResult(code, e, (CashRedBagInfo) result);
            }

            public void onRedBagResult(int code, Exception e, final CashRedBagInfo info) {
                if (code == 0 && info != null) {
                    ThreadUtils2.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            StatsReporter.logRedEnvelopeEvent("show", "red_envelope", info.curCashAmount == 0 ? 0 : 1);

                            closeImage.setVisibility(info.curCashAmount == 0 || closeHidden ? View.GONE : View.VISIBLE);

                            if (PluginConfig.isOtherPackage()) {
                                closeImage.setVisibility(View.GONE);
                            }

                            String curValue = "" + info.showMaxAddCash;
                            String endStr = "最高" + curValue + "元";
                            SpannableString ss = new SpannableString(endStr);
                            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new AbsoluteSizeSpan(30, true), 0, 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new AbsoluteSizeSpan(54, true), 2, 2 + curValue.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#FFE058")), 2, 2 + curValue.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                            ss.setSpan(new AbsoluteSizeSpan(30, true), endStr.length() - 1, endStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            ss.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")), endStr.length() - 1, endStr.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);


                            amountText.setText(ss);

                            reward = info;
                        }
                    });
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.closeImg) {
            // Plays effect 8 through the sound service found by ARouter path and skips it when the
            // lookup gives null.
            ISoundEffectService soundEffectService = (ISoundEffectService) ARouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
            if (null != soundEffectService) {
                soundEffectService.playEffect(8, 0L);
            }
            if (null != listener) {
                listener.onComplete();
            }
            dismiss();
            // Stats are logged only once a reward has loaded; the dialog closes either way.
            if (reward != null) {
                StatsReporter.logRedEnvelopeEvent("click", "close", reward.curCashAmount == 0 ? 0 : 1);
            }
        } else if (v.getId() == R.id.redImg) {
            // Without a loaded reward no stat is logged, but the flip still starts;
            // openResultDialog then shows the toast.
            if (reward != null) {
                if (mode == 2) {
                    StatsReporter.logNewUserGiftEvent("click", "receive");
                } else {
                    StatsReporter.logRedEnvelopeEvent("click", "open", reward.curCashAmount == 0 ? 0 : 1);
                }
            }
            // entryType 0 requests an ad first and starts the flip from onAdClose. entryType 1
            // flips at once. Any other value only logs.
            if (entryType == 0) {
                String scene;
                if (mode == 2) {
                    scene = "new_user";
                } else {
                    scene = "after_game";
                }
                // The flip waits for the video ad's close event.
                AdManager.getInstance().loadVideoAd(activityRef.get(), scene, (JumpAdListener) new AdEventListener() {
                    @Override
                    public void onAdClose(AdInfo info) {
                        super.onAdClose(info);
                        playOpenAnimation();
                    }
                });
            } else if (entryType == 1) {
                playOpenAnimation();
            }
        }
    }

    /**
     * Hides the static packet and flips redAnimaImage through five rotationY animators. The first
     * turns 0 to 90 degrees; the others start edge-on at -90 or from -180 and turn to 0 or -90.
     * Timing: flip 1 waits 200 ms and runs 100 ms, then four 160 ms flips follow with delays of
     * 60, 2, 60 and 2 ms, and the result dialog opens 10 ms later. That is about 1074 ms from the
     * call.
     */
    private void playOpenAnimation() {
        redImage.setVisibility(View.GONE);
        redAnimaImage.setImageResource(R.drawable.icon_red_bag_grab);
        flipAnimation1 = ObjectAnimator.ofFloat(redAnimaImage, "rotationY", 0f, 90f);
        flipAnimation2 = ObjectAnimator.ofFloat(redAnimaImage, "rotationY", -90f, 0f);
        flipAnimation3 = ObjectAnimator.ofFloat(redAnimaImage, "rotationY", -180f, -90f);
        flipAnimation4 = ObjectAnimator.ofFloat(redAnimaImage, "rotationY", -90f, 0f);
        flipAnimation5 = ObjectAnimator.ofFloat(redAnimaImage, "rotationY", -180f, -90f);

        Animator.AnimatorListener animatorListener = new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // flipStage was already advanced before start(), so it names the animator now
                // starting. Stage 0 shows grab side 1, stages 1 and 3 show money side 3, and
                // stages 2 and 4 show money side 2.
                switch (flipStage) {
                    case 0:
                        redAnimaImage.setImageResource(R.drawable.icon_red_bag_grab_side_1);
                        break;
                    case 1:
                    case 3:
                        redAnimaImage.setImageResource(R.drawable.icon_red_bag_money_side3);
                        break;
                    case 2:
                    case 4:
                        redAnimaImage.setImageResource(R.drawable.icon_red_bag_money_side2);
                        break;
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Each case sets the next image, configures the next animator, advances flipStage
                // and starts it. Stage 4 has no next animator and posts openResultDialog instead.
                switch (flipStage) {
                    case 0:
                        redAnimaImage.setVisibility(View.VISIBLE);
                        redAnimaImage.setImageResource(R.drawable.icon_red_bag_grab_side_2);
                        flipAnimation2.setDuration(1 * 160);
                        flipAnimation2.setStartDelay(1 * 60);
                        flipStage = 1;
                        flipAnimation2.start();
                        break;
                    case 1:
                        redAnimaImage.setImageResource(R.drawable.icon_red_bag_money_front);
                        flipAnimation3.setDuration(1 * 160);
                        flipAnimation3.setStartDelay(1 * 2);
                        flipStage = 2;
                        flipAnimation3.start();
                        break;
                    case 2:
                        redAnimaImage.setImageResource(R.drawable.icon_red_bag_grab_side_2);
                        flipAnimation4.setDuration(1 * 160);
                        flipAnimation4.setStartDelay(1 * 60);
                        flipStage = 3;
                        flipAnimation4.start();
                        break;
                    case 3:
                        redAnimaImage.setImageResource(R.drawable.icon_red_bag_money_front);
                        flipAnimation5.setDuration(1 * 160);
                        flipAnimation5.setStartDelay(1 * 2);
                        flipStage = 4;
                        flipAnimation5.start();
                        break;
                    case 4:
                        redAnimaImage.setImageResource(R.drawable.icon_red_bag_grab_side_2);
                        redAnimaImage.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                openResultDialog();
                            }
                        }, 1 * 10);
                        break;
                }
            }

            // Left empty, so the listener moves the chain forward only through onAnimationEnd.
            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        };

        // One listener serves all five animators; flipStage tells the calls apart.
        flipAnimation1.addListener(animatorListener);
        flipAnimation2.addListener(animatorListener);
        flipAnimation3.addListener(animatorListener);
        flipAnimation4.addListener(animatorListener);
        flipAnimation5.addListener(animatorListener);

        // Only flip 1 is set up and started here; flips 2 to 5 get their duration and delay when
        // the previous one ends.
        flipAnimation1.setDuration(1 * 100);
        flipAnimation1.setStartDelay(1 * 200);
        flipAnimation1.start();
    }

    /**
     * With a reward, shows RedPacketDialog and forwards its onComplete and onResult to listener,
     * ignoring onError. Without one, shows a toast and reports onResult(-1, false) with no
     * onComplete. Either way this dialog then dismisses itself, which also stops its animations.
     */
    private void openResultDialog() {
        //打开对应结果
        if (reward != null) {
            RedPacketDialog redPackageDialog = new RedPacketDialog(activityRef.get(), mode, reward, level, stage, false);
            redPackageDialog.setResultListener(new LoadCallback() {
                @Override
                public void onComplete() {
                    if (listener != null) {
                        listener.onComplete();
                    }
                }

                @Override
                public void onResult(int type, boolean success) {
                    if (null != listener) {
                        listener.onResult(type, success);
                    }
                }

                @Override
                public void onError(int errCode, Exception e) {

                }
            });

            redPackageDialog.show();

        } else {
            ToastUtils.show(activityRef.get(), "数据开小差了");
            if (listener != null) {
                listener.onResult(-1, false);
            }
        }
        dismiss();
    }

    /**
     * Takes effect for any callback that fires after the call; null means no callbacks.
     */
    public void setListener(LoadCallback listener) {
        this.listener = listener;
    }

    /**
     * Calls super.dismiss() first, then stops all four Lottie controllers. It then cancels each
     * flip animator that exists and detaches its listeners. The null checks cover a dismiss before
     * playOpenAnimation has created the animators.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // 释放Lottie动画
        if (zoomAnimation != null) zoomAnimation.stop();
        if (sparkAnimation != null) sparkAnimation.stop();
        if (glowAnimation != null) glowAnimation.stop();
        if (confettiAnimation != null) confettiAnimation.stop();

        // 释放红包动画
        if (flipAnimation1 != null) {
            flipAnimation1.cancel();
            flipAnimation1.removeAllListeners();
        }
        if (flipAnimation2 != null) {
            flipAnimation2.cancel();
            flipAnimation2.removeAllListeners();
        }
        if (flipAnimation3 != null) {
            flipAnimation3.cancel();
            flipAnimation3.removeAllListeners();
        }
        if (flipAnimation4 != null) {
            flipAnimation4.cancel();
            flipAnimation4.removeAllListeners();
        }
        if (flipAnimation5 != null) {
            flipAnimation5.cancel();
            flipAnimation5.removeAllListeners();
        }
    }
}
