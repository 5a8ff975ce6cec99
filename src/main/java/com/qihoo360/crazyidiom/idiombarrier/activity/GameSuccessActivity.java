/*
 * Shows the level-complete screen for the idiom games. It reads the finished level's answer data
 * from the launching intent, draws the answers, the level title and a banner ad, and then opens at
 * most one follow-up popup. onCreate sets the theme, then the content view, then runs bindViews,
 * initContent and showSuccessPopup in that order, because the popup choice reads the level and the
 * cash service that the earlier two steps fill in. The answerData, level and comboLevel fields are
 * shared by many of the handlers, and onNewIntent refreshes them by rerunning initContent. Tapping
 * next plays a lightning animation, after which goToNextGame routes to the next game screen and
 * closes this one, while back routes to the home screen.
 */
package com.qihoo360.crazyidiom.idiombarrier.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.utils.Logger;
import com.qihoo.utils.PrefsUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdManager;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.base.activity.BaseActivity2;
import com.qihoo360.crazyidiom.common.interfaces.ActionCallback;
import com.qihoo360.crazyidiom.common.interfaces.IChipService;
import com.qihoo360.crazyidiom.common.interfaces.IIdiomBarrierService;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.qihoo360.crazyidiom.common.interfaces.LoadCallback;
import com.qihoo360.crazyidiom.common.model.GameAnswerData;
import com.qihoo360.crazyidiom.common.ui.UserInfoBar;
import com.qihoo360.crazyidiom.common.ui.UserInfoBarHelper;
import com.qihoo360.crazyidiom.common.ui.UserInfoBarViewModel;
import com.qihoo360.crazyidiom.idiombarrier.common.widget.view.PictureAnswerView;
import com.qihoo360.crazyidiom.idiombarrier.common.widget.view.WordAnswerView;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;

import drabetia.AdEventListener;
import drabetia.AnimatorHelper;
import drabetia.AnswerAdapter;
import drabetia.PluginConfig;
import drabetia.OnlineRewardDialog;
import drabetia.GameProgressStore;
import drabetia.HttpManager;
import drabetia.NavCallbacks;
import com.elvotro.crazyidiom.R;
import drabetia.RedPacketDialog2;
import com.alibaba.android.arouter.launcher.ARouter;
import drabetia.GameLevelUtils;
import drabetia.StatsReporter;
import drabetia.ApiUrls;

import org.greenrobot.eventbus.EventBus;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements View.OnClickListener so the return and next buttons share onClick; the user info bar
 * buttons get their own listeners in bindUserInfoBar.
 */
public class GameSuccessActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * 游戏成功弹窗
     */
    private OnlineRewardDialog successDialog;

    private TextView levelTitle;

    private UserInfoBar userInfoBar;
    /**
     * Level at which the current combo run began, from the COMBO_LEVEL extra (0 when absent);
     * initContent may move it forward and goToNextGame passes it on to the solitaire game.
     */
    private int comboLevel;
    /**
     * Parcelable answer data from the ANSWER_DATA extra; read in applyTheme, onCreate and
     * initContent, and used by the handlers for the game type and level.
     */
    private GameAnswerData answerData;
    /**
     * Level shown in the title and used to pick the popup: the LEVEL extra in the other-package
     * build, otherwise the level inside answerData.
     */
    private int level;

    private UserInfoBarViewModel userInfoViewModel;


    private IGoldCoinService goldCoinService;
    /**
     * Kept in a field so onPause can remove the same listener instance that onResume added.
     */
    private ActionCallback goldCoinListener;
    /**
     * Null when the router has no cash service; showSuccessPopup then shows no reward popup.
     */
    private ICashService cashService;
    /**
     * Read by the reward dialog's ad callback, which returns early once this reference has been
     * cleared instead of showing the ad.
     */
    private WeakReference<Activity> activityRef = new WeakReference<>(GameSuccessActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before any extra is read so the GameAnswerData parcelable is unmarshalled with this
        // app's class loader.
        getIntent().setExtrasClassLoader(getClassLoader());

        // The theme must be applied before super.onCreate and setContentView so the window and
        // inflated layout use it.
        applyTheme();

        super.onCreate(savedInstanceState);

        // In the other-package build the answer data is required; without it the screen closes
        // before any view is inflated.
        if (PluginConfig.isOtherPackage()) {
            answerData = getIntent().getParcelableExtra("ANSWER_DATA");
            if (answerData == null && !isFinishing()) {
                finish();
                return;
            }
        }

        GameSuccessActivity.this.setContentView(R.layout.dialog_game_success);
        // Must run first: it finds levelTitle and the user info bar and resolves the gold coin and
        // cash services that later steps use.
        bindViews();
        initContent();
        // Runs after initContent because the popup choice depends on the level set there.
        showSuccessPopup();
        StatsReporter.logGoldPopAmountEvent("show", "gold_pop", answerData.getGameType());
    }

    /**
     * 应用主题 (通用答题游戏使用通用答题游戏主题)
     */
    private void applyTheme() {
        // The other-package build uses one theme for every game type; otherwise the theme follows
        // the game type, and a type outside 1 to 4 leaves the theme unchanged.
        if (PluginConfig.isOtherPackage()) {
            setTheme(R.style.MixtureGameSuccessTheme);
        } else {

            answerData = getIntent().getParcelableExtra("ANSWER_DATA");

            switch (answerData.getGameType()) {
                case 1:
                    setTheme(R.style.GameSuccessTheme);
                    break;

                case 2:
                case 3:
                case 4:
                    setTheme(R.style.CommonGameSuccessTheme);
                    break;
            }
        }
    }

    /**
     * 显示游戏成功后的弹窗
     */
    private void showSuccessPopup() {

        // Other-package build: report the level to the server, then pick at most one popup by
        // level; the first matching branch wins.
        if (PluginConfig.isOtherPackage()) {
            // Converts the game type and in-type level into the level id sent with the request; no
            // callback is passed, so the response is not used here.
            int setLevel = GameLevelUtils.getLevelId(answerData.getGameType(), answerData.getLevel());
            HttpManager.getInstance().request(ApiUrls.getSetGameLevelUrl(setLevel, answerData.getLevel()), null);

            if (cashService == null || !cashService.isRewardEnabled()) {
                return;
            }
            // Spacing between reward popups after level 5, saved in preferences, default 2.
            int step = (int) PrefsUtils.get("SP_KEY_IDIOM_ANSWER_POP_STEP", 2);
            // With step 2: levels 1 and 5 get the red packet with model 1, level 2 a chip dialog,
            // level 7 ((7-5)%2==0) a red packet with model 0, level 8 an interstitial ad, level 10
            // ((10-5) odd, 10%10==0) a chip dialog, and levels 3 and 4 nothing.
            if (level == 1 || level == 5) {
                showRewardDialog(1);
            } else if (level == 2) {
                showChipDialog(false);
            } else if (level > 5 && (level - 5) % step == 0 && level % 10 == 0) {
                showChipDialog(true);
            } else if (level > 5 && (level - 5) % step == 0) {
                showRewardDialog(0);
            } else if (level % 10 == 0) {
                showChipDialog(false);
            } else if (level > 5) {
                showInterstitialAd();
            }
        } else {
            // Otherwise show the online reward dialog for this game type and level; claiming its
            // reward loads an interstitial ad.
            successDialog = new OnlineRewardDialog(this, answerData.getGameType(), answerData.getLevel());
            successDialog.setListener(new OnlineRewardDialog.RewardListener() {
                @Override
                public void onReceive() {
                    AdManager.getInstance().loadInterstitialAd(GameSuccessActivity.this, "game_success_interstitial", new AdEventListener() {

                        @Override
                        public void onInterstitialLoaded(AdInfo adInfo, IInterstitialAdNative adView) {
                            super.onInterstitialLoaded(adInfo, adView);
                            // The ad may arrive after the activity has been collected; the weak
                            // reference then returns null and the ad is dropped.
                            if (activityRef.get() == null) {
                                if (Logger.isEnabled()) {
                                    Logger.debug("AdSimpleListener", "initDialog: return");
                                }
                                return;
                            }
                            if (adView != null) {
                                adView.show(activityRef.get(), null);
                            }
                        }

                        @Override
                        public void onAdFailed(AdInfo adInfo, int code, String message) {

                            if (Logger.isEnabled()) {
                                Logger.debug("AdSimpleListener", "onError: [requestNative, code, message]");
                            }

                            super.onAdFailed(adInfo, code, message);
                        }

                        @Override
                        public void onDislikeClick(AdInfo adInfo) {
                            if (Logger.isEnabled()) {
                                Logger.debug("AdSimpleListener", "onAdClose: [requestNative]");
                            }
                            super.onDislikeClick(adInfo);
                        }
                    });
                }

                @Override
                public void onDouble() {
                }

            });
            successDialog.show();
        }
    }

    /**
     * Shows the red packet popup with the model chosen in showSuccessPopup; the last argument is a
     * task id saved in preferences under a key from GameLevelUtils, 0 when unset. Does nothing
     * once the activity is finishing.
     */
    private void showRewardDialog(int model) {
        if (!isFinishing()) {
            RedPacketDialog2 redPacketDialog = new RedPacketDialog2(
                    this,
                    1,
                    model,
                    true,
                    level,
                    (Integer) PrefsUtils.get(GameLevelUtils.getTaskIdKey(84), 0));
            // The listener is attached after show, and its three callbacks are empty.
            if (!redPacketDialog.isShowing()) {
                redPacketDialog.show();
                redPacketDialog.setListener(new LoadCallback() {
                    @Override
                    public void onResult(int errCode, boolean isEncourage) {
                    }

                    @Override
                    public void onError(int extraCode, Exception ex) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        }

    }

    /**
     * Resolves the chip service through ARouter and shows its dialog for this level; isLargeReward
     * is true only from the reward step that lands on a multiple of 10.
     */
    private void showChipDialog(boolean isLargeReward) {
        if (!isFinishing()) {
            final IChipService chipService = (IChipService) ARouter.getInstance().build("/chip/ChipServiceImpl").navigation();
            if (chipService != null) {
                chipService.showChipDialog(this, true, isLargeReward, level);
            }
        }
    }

    /**
     * Loads and shows an interstitial only when the idiom barrier service exists, reports its
     * barrier passed, and the activity is not finishing; load failures are only logged.
     */
    private void showInterstitialAd() {
        IIdiomBarrierService idiomBarrierService = (IIdiomBarrierService) ARouter.getInstance().build("/idiom_solitaire/IdiomBarrierService").navigation();
        if(idiomBarrierService != null){
            if(idiomBarrierService.isBarrierPassed() && !isFinishing()) {
                AdManager.getInstance().loadInterstitialAd(this, "game_success_interstitial", new AdEventListener() {

                    @Override
                    public void onInterstitialLoaded(AdInfo adInfo, IInterstitialAdNative adView) {
                        super.onInterstitialLoaded(adInfo, adView);
                        Logger.debug("InterstitialAd", "onAdLoaded: 插屏广告加载成功");
                        if (adView != null) {
                            // Unlike the reward dialog path, this shows the ad on the activity
                            // directly rather than through activityRef.
                            adView.show(GameSuccessActivity.this, null);
                        }
                    }

                    @Override
                    public void onAdFailed(AdInfo adInfo, int code, String message) {
                        super.onAdFailed(adInfo, code, message);
                        Logger.debug("InterstitialAd", "onError: 插屏广告加载失败， msg = " + message + ", code = " + code);
                    }
                });
            }
        }
    }

    /**
     * 初始化ui
     */
    private void initContent() {

        // Runs from onCreate and again from onNewIntent, so the fields and views it sets are
        // rebuilt from the current intent.
        comboLevel = getIntent().getIntExtra("COMBO_LEVEL", 0);

        answerData = getIntent().getParcelableExtra("ANSWER_DATA");

        int gameSuccessSound = 0;

        if (PluginConfig.isOtherPackage()) {
            // The other-package build takes the level from its own extra and records it as passed
            // in the local progress store.
            level = getIntent().getIntExtra("LEVEL", 0);
            GameProgressStore.setPassedLevel(level);
        } else {
            level = answerData.getLevel();
        }

        levelTitle.setText(getString(R.string.game_success_level, level));

        findViewById(R.id.btn_return).setOnClickListener(this);

        Map<String, String> map = new HashMap<>();
        // Reports the finished level number as a map event, then the screen-shown event.
        map.put("screen_success_N", "" + answerData.getLevel());
        StatsReporter.logJielongMapEvent(map);
        StatsReporter.logJielongEvent("show", "screen_success");


        //初始化  next 按钮
        ConstraintLayout nextBtn = (ConstraintLayout) findViewById(R.id.next_btn);
        // The tag carries the next level, e.g. 12 becomes 13, which onClick reads and passes as
        // LEVEL to the next game.
        nextBtn.setTag(answerData.getLevel() + 1);
        nextBtn.setOnClickListener(this);

        // The banner slot stays hidden until an ad loads; if the activity is finishing by then,
        // the ad is ignored.
        AdManager.getInstance().loadAd(this, "after_game_normal", new AdEventListener() {
            @Override
            public void onAdLoaded(AdInfo adInfo, List<View> adView) {
                super.onAdLoaded(adInfo, adView);
                if (!isFinishing()) {
                    View adGroup = findViewById(R.id.ad_fl);
                    ViewGroup adContext = (ViewGroup) findViewById(R.id.ad_context);
                    adGroup.setVisibility(View.VISIBLE);
                    adContext.removeAllViews();
                    // Old ad views are removed first so a reload after onNewIntent shows only the
                    // newest ad.
                    adContext.addView(adView.get(0));
                }
            }
        });


        //初始化答案面板
        FrameLayout gameSuccessPanel = (FrameLayout) findViewById(R.id.game_success_panel);
        // A new intent shows its own answers in place of the last ones.
        gameSuccessPanel.removeAllViews();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        // Each game type gets its own answer view: 4 a picture view, 1 and 3 a two-column grid, 2
        // a word view; any other type leaves the panel empty.
        switch (answerData.getGameType()) {

            case 4:
                PictureAnswerView pictureAnswerView = new PictureAnswerView(GameSuccessActivity.this);
                layoutParams.setMargins(90, 2, 90, 0);
                pictureAnswerView.setGravity(Gravity.CENTER);
                pictureAnswerView.setLayoutParams(layoutParams);
                pictureAnswerView.bindData(answerData);
                gameSuccessPanel.addView(pictureAnswerView);

                break;

            case 1:
            case 3:
                RecyclerView answerPanel = new RecyclerView(GameSuccessActivity.this);

                answerPanel.setLayoutManager(new GridLayoutManager(GameSuccessActivity.this, 2));

                AnswerAdapter adapter = new AnswerAdapter(GameSuccessActivity.this);
                List childList = new ArrayList<>();
                // At most four answers are shown, filling a 2x2 grid; a list of 6 keeps its first
                // 4, and a null list gives an empty grid.
                if (answerData.getAnswerList() != null && answerData.getAnswerList().size() > 4) {
                    for (int i = 0; i < 4; i++) {
                        childList.add(answerData.getAnswerList().get(i));
                    }
                } else if (answerData.getAnswerList() != null) {
                    childList.addAll(answerData.getAnswerList());
                }

                adapter.setData(childList);
                answerPanel.setAdapter(adapter);

                layoutParams.setMargins(100, 0, 100, 0);
                answerPanel.setLayoutParams(layoutParams);
                gameSuccessPanel.addView(answerPanel);
                break;

            case 2:
                WordAnswerView wordAnswerView = new WordAnswerView(GameSuccessActivity.this);
                wordAnswerView.setGravity(Gravity.CENTER);
                layoutParams.setMargins(100, 20, 100, 6);
                wordAnswerView.setLayoutParams(layoutParams);
                wordAnswerView.bindData(answerData, answerData.getLevel());
                gameSuccessPanel.addView(wordAnswerView);
                break;
        }

        //用户信息栏
        userInfoBar = (UserInfoBar) findViewById(R.id.game_success_user_info_bar);
        // The view model is scoped to this activity, so the one created in onCreate is reused when
        // onNewIntent reruns this method.
        userInfoViewModel = ViewModelProviders.of(this).get(UserInfoBarViewModel.class);
        UserInfoBarHelper.bindAndInit(this, userInfoViewModel, userInfoBar);

        // Sound id 0 is the default; id 9 is played instead when the combo started exactly four
        // levels back, e.g. combo 6 and level 10, and the combo level then moves to 11, the next
        // level.
        int currentLevel = answerData.getLevel();
        if (comboLevel > 0) {
            if ((currentLevel - comboLevel == 4)) {
                comboLevel = currentLevel + 1;
                gameSuccessSound = 9;
            }
        }

        // If the sound service cannot be resolved, the screen opens silently.
        final ISoundEffectService soundEffectService = (ISoundEffectService) ARouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (soundEffectService != null) {
            soundEffectService.playEffect(gameSuccessSound, 0L);
        }

        StatsReporter.logSuccessPageEvent("show", "success_page", answerData.getGameType());
    }


    /**
     * setIntent makes getIntent return the new intent so initContent reads its extras; the popup
     * from showSuccessPopup is not shown again.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        initContent();
    }

    /**
     * Looks up views and services once per onCreate; onNewIntent does not repeat it.
     */
    protected void bindViews() {
        levelTitle = (TextView) findViewById(R.id.level_title);
        initServices();
        bindUserInfoBar();
    }


    private void initServices() {
        goldCoinService = (IGoldCoinService) ARouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        cashService = (ICashService) ARouter.getInstance().build("/cash/ICashService").navigation();
    }

    /**
     * The back button here finishes directly, while the return button goes through onBackPressed
     * to the home screen.
     */
    private void bindUserInfoBar() {
        userInfoBar = (UserInfoBar) findViewById(R.id.game_success_user_info_bar);
        userInfoBar.setClickListener(R.id.btn_withdrawal, this::onWithdrawalClick);
        userInfoBar.setClickListener(R.id.btn_we_chat, this::onUserCenterClick);
        userInfoBar.setClickListener(R.id.home_btn_strength, this::onStrengthClick);

        //点击现金
        userInfoBar.setClickListener(R.id.btn_withdrawal_cash, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //有现金时交给金币服务处理，否则弹出红包弹窗
                float currentCashAmount = userInfoBar.getCurrentCashAmount();
                if (currentCashAmount > 0) {
                    if (goldCoinService != null) {
                        goldCoinService.showGoldCoinTaskPage(GameSuccessActivity.this, true);
                    }
                } else {
                    // With no cash, a red packet dialog opens for the current answer level.
                    RedPacketDialog2 redPacketDialog2 = new RedPacketDialog2(GameSuccessActivity.this, 1, 1, answerData.getLevel());
                    redPacketDialog2.show();
                }
            }
        });
        //点击返回
        userInfoBar.setClickListener(R.id.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * 提现
     */
    private void onWithdrawalClick(View view) {
        StatsReporter.logSuccessPageEvent("click", "gold_withdraw", answerData.getGameType());
        playClickSound();
        ARouter.getInstance().build("/gold_coin/WithdrawalActivity").navigation();
    }

    /**
     * 微信按钮，进入用户中心
     */
    private void onUserCenterClick(View view) {
        StatsReporter.logSuccessPageEvent("click", "me", answerData.getGameType());
        playClickSound();
        ARouter.getInstance().build("/settings/UserCenterActivity").navigation();
    }

    /**
     * 体力
     */
    private void onStrengthClick(View view) {
        playClickSound();
        StatsReporter.logSuccessPageEvent("click", "vit", answerData.getGameType());
        // If the strength service cannot be resolved, the tap only plays the sound and logs the
        // click.
        IStrengthService service = (IStrengthService) ARouter.getInstance().build("/strength/StrengthServiceImpl").navigation();
        if (service != null) {
            service.showStrengthInsufficiencyDialog(this);
        }
    }

    /**
     * 播放按钮音效
     */
    public static void playClickSound() {
        // Static so callers can play the shared click sound without an instance; the service is
        // looked up on every call, and a missing service means silence.
        final ISoundEffectService service = (ISoundEffectService) ARouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (service != null) {
            service.playEffect(8, 0L);
        }
    }

    /**
     * 刷新金币和现金
     */
    private void refreshCoinAndCash() {
        //监听金币改变
        if (goldCoinService != null) {
            // This refreshes the bar each time the gold coin count changes. The cash figure comes
            // from the gold coin rate. onPause removes the listener again.
            goldCoinListener = new ActionCallback() {
                @Override
                public void onSuccess() {
                    // Both values are read from the service when the callback fires, so the bar
                    // reflects the service's current count and rate.
                    int coinValue = goldCoinService.getGoldCoinCount();
                    userInfoBar.setCoinNumPlayAni(coinValue);
                    float cashValue = goldCoinService.getGoldCoinRate();
                    userInfoBar.setCashNumPlayAni(cashValue);
                }

                @Override
                public void onFailure() {

                }
            };
            // onResume calls this each time with a fresh listener and onPause removes it, so a
            // listener is registered only while the activity is resumed.
            goldCoinService.addGoldCoinListener(goldCoinListener);
        }
    }

    /**
     * Flies a copy of the lightning icon from the strength icon to the next button, then starts
     * the next game.
     */
    private void playLightningAnimation(IStrengthService service, View v, int levelInt) {
        View strengthFlashImg = findViewById(R.id.strengthFlashImg);
        int[] start_location = new int[2];
        // Window coordinates are used because the flying view is added to the decor view, whose
        // origin is the window's.
        strengthFlashImg.getLocationInWindow(start_location);
        ImageView nextImgBtn = (ImageView) findViewById(R.id.nextImgBtn);
        final int[] end_location = new int[2];
        nextImgBtn.getLocationInWindow(end_location);

        View lightningView = new View(this);
        lightningView.setBackgroundResource(R.drawable.home_icon_lightning);
        // Sized like the strength icon and placed by margins at its start position.
        final ViewGroup.MarginLayoutParams mLayoutParams = new ViewGroup.MarginLayoutParams(strengthFlashImg.getWidth(), strengthFlashImg.getHeight());
        mLayoutParams.leftMargin = start_location[0];
        mLayoutParams.topMargin = start_location[1];

        Window window = getWindow();
        // Without a window there is nothing to animate in, so the next game starts at once.
        if (null != window) {
            float startLeft = start_location[0];
            float startTop = start_location[1];

            float endLeft = end_location[0];
            float endTop = end_location[1];
            final ViewGroup parentView = (ViewGroup) window.getDecorView();

            parentView.addView(lightningView, mLayoutParams);
            // X, Y and alpha (1.0 to 0.3) animate together with deceleration over 500 ms.
            AnimatorHelper.getInstance()
                    .play(ObjectAnimator.ofFloat(lightningView, "X", startLeft, endLeft))   // 设置平移+透明度动画
                    .setInterpolator(new DecelerateInterpolator())
                    .with(ObjectAnimator.ofFloat(lightningView, "Y", startTop, endTop))
                    .setInterpolator(new DecelerateInterpolator())
                    .with(ObjectAnimator.ofFloat(lightningView, "Alpha", 1.0f, 0.3f))
                    .setInterpolator(new DecelerateInterpolator())
                    .setTotalDuration(500)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            super.onAnimationStart(animator);
                            Logger.info("WindowManager===", "==onAnimationStart===");
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Removes the temporary view and releases the helper before
                            // navigating, so nothing stays on the decor view.
                            parentView.removeView(lightningView);
                            AnimatorHelper.getInstance().release();
                            Logger.info("WindowManager===", "==onAnimationEnd===");
                            goToNextGame(service, levelInt);
                        }
                    })
                    .start();

        } else {
            goToNextGame(service, levelInt);
        }

    }

    /**
     * Picks the next screen: the other-package build asks the progress store which game type
     * level+1 belongs to, otherwise the same type continues; only the solitaire game also receives
     * COMBO_LEVEL.
     */
    private void goToNextGame(IStrengthService service, int levelInt) {
        int type = answerData.getGameType();
        int nextGameType = PluginConfig.isOtherPackage() ? GameProgressStore.chooseStep(level + 1) : type;
        switch (nextGameType) {
            case 1:
                ARouter.getInstance().build("/idiom_solitaire/GameActivity").withInt("LEVEL", levelInt).withInt("COMBO_LEVEL", comboLevel).withTransition(0, 0).navigation(this);
                break;

            case 2:
                ARouter.getInstance().build("/idiom_guess/GuessGameActivity").withInt("LEVEL", levelInt).navigation(this);
                break;

            case 3:
                ARouter.getInstance().build("/idiom_eliminate/EliminateGameActivity").withInt("LEVEL", levelInt).navigation(this);
                break;

            case 4:
                // This route is navigated without the activity as context, unlike the other three.
                ARouter.getInstance().build("/idiom_answer/AnswerGameActivity").withInt("LEVEL", levelInt).navigation();
                break;
        }
        StatsReporter.logSuccessPageEvent("click", "next", answerData.getGameType());
        // The bar is set to one less than the current strength, e.g. 5 shows 4, before this screen
        // closes.
        userInfoBar.setStrengthNum(service.getCurrentStrength() - 1);
        GameSuccessActivity.this.finish();
        StatsReporter.logJielongEvent("close", "screen_success");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        // The click sound plays for both buttons before the id is checked.
        final ISoundEffectService service = (ISoundEffectService) ARouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (service != null) {
            service.playEffect(8, 0L);
        }

        if (id == R.id.btn_return) {
            StatsReporter.logSuccessPageEvent("click", "back", answerData.getGameType());
            onBackPressed();

        } else if (id == R.id.next_btn) {
            final IStrengthService strengthService = (IStrengthService) ARouter.getInstance().build("/strength/StrengthServiceImpl").navigation();
            if (strengthService != null) {
                // Any nonzero strength allows play; at 0 the insufficiency dialog is shown and
                // logged instead.
                if (strengthService.getCurrentStrength() != 0) {
                    playLightningAnimation(strengthService, v, (int) v.getTag());

                    // Disabling the button right away stops a second tap from starting another
                    // animation and navigation while the first one runs.
                    findViewById(R.id.next_btn).setClickable(false);
                } else {
                    strengthService.showStrengthInsufficiencyDialog(this);
                    StatsReporter.logJielongEvent("show", "vita_2");
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause, which removes the listener added here.
        refreshCoinAndCash();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (goldCoinService != null) {
            goldCoinService.removeGoldCoinListener(goldCoinListener);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Turns the view model's play-animation flag on while visible; onStop turns it off again.
        userInfoViewModel.setShowPlayAnimation(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        userInfoViewModel.setShowPlayAnimation(false);
    }

    @Override
    public void onBackPressed() {
        //回退到首页
        ARouter.getInstance().build("/home_page/HomeActivity").navigation(this, new NavCallbacks.RunnableNavCallback(this::finish));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        AnimatorHelper.getInstance();
        // Dismisses the reward dialog if it is still showing so it does not outlive the activity's
        // window.
        if (successDialog != null && successDialog.isShowing()) successDialog.dismiss();
    }

}
