/*
 * Shows the result screen after a level is solved. It reads the answer data and level from the
 * launching intent, draws the solved answers in a layout chosen by game type, and picks which
 * reward popup, chip dialog or interstitial ad to show. Two modes share the same methods, chosen
 * by PluginConfig.isOtherPackage(): in that mode the level comes from the LEVEL extra and progress
 * goes to GameProgressStore; otherwise level and game type come from GameAnswerData. The next
 * button flies a lightning icon across the screen, routes to the next level's game activity and
 * finishes. Back routes to the home screen.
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
import com.qihoo360.crazyidiom.idiombarrier.common.widget.view.GuessQuestionView;
import com.qihoo360.crazyidiom.idiombarrier.common.widget.view.QuestionTextView;
import com.sdk.ad.base.interfaces.IInterstitialAdNative;

import drabetia.AdEventListener;
import drabetia.AnimatorHelper;
import drabetia.AnswerListAdapter;
import drabetia.PluginConfig;
import drabetia.GameProgressStore;
import drabetia.HttpManager;
import drabetia.NavCallbacks;
import drabetia.OnlineRewardDialog;
import com.elvotro.crazyidiom.R;
import drabetia.RedPacketDialog2;
import com.alibaba.android.arouter.launcher.ARouter;
import drabetia.GameLevelUtils;
import drabetia.StatsReporter;
import drabetia.ApiUrls;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnswerGameSuccessActivity extends BaseActivity2 implements View.OnClickListener {
    private ICashService cashService;
    private IGoldCoinService goldCoinService;
    private ActionCallback goldCoinListener;
    private UserInfoBar userInfoBar;
    private UserInfoBarViewModel userInfoBarViewModel;
    private TextView levelTitle;
    private int level;
    private GameAnswerData answerData;
    /**
     * The interstitial callback in showSuccessPopup reads the activity through this reference and
     * returns without showing the ad when the reference has been cleared.
     */
    private WeakReference<Activity> activityRef = new WeakReference(this);
    /**
     * Set only outside the other-package mode, and kept so onDestroy can dismiss the dialog if it
     * is still on screen.
     */
    private OnlineRewardDialog interstitialDialog;
    /**
     * Read from the COMBO_LEVEL extra, where 0 means no combo. loadLevelData may move it to the
     * next level when the combo sound plays, and goToNextLevel passes it on to the solitaire game.
     */
    private int comboLevel;

    protected void onCreate(Bundle savedInstanceState) {
        // The class loader is set before super.onCreate and before any extra is read, so the
        // GameAnswerData parcelable can be unmarshalled from the intent.
        this.getIntent().setExtrasClassLoader(this.getClassLoader());
        super.onCreate(savedInstanceState);
        if (PluginConfig.isOtherPackage()) {
            this.answerData = (GameAnswerData)this.getIntent().getParcelableExtra("ANSWER_DATA");
            // In the other-package mode a missing ANSWER_DATA ends the screen at once, because
            // every later step reads from answerData.
            if (this.answerData == null && !this.isFinishing()) {
                this.finish();
                return;
            }
        }

        // initViews must run before loadLevelData, which writes into levelTitle. showSuccessPopup
        // must run after loadLevelData, because it branches on the level that loadLevelData sets.
        this.setContentView(R.layout.dialog_answer_game_success);
        this.initViews();
        this.loadLevelData();
        this.showSuccessPopup();
        StatsReporter.onGameEvent("show", "gold_pop", answerData.getGameType());

        // loadLevelData has already stored this.level as the current level, so this looks up and
        // stores the game type of the level after it.
        if (PluginConfig.isOtherPackage()) {
            //完成一题增加一题
            GameProgressStore.setCurrentGameType(GameProgressStore.getGameType(GameProgressStore.getCurrentLevel() + 1));
        }
    }

    /**
     * In the other-package mode it reports the finished level and then shows at most one popup
     * chosen from the level number. Otherwise it shows an OnlineRewardDialog whose receive action
     * loads an interstitial and whose double action does nothing.
     */
    private void showSuccessPopup() {
        if (PluginConfig.isOtherPackage()) {
            int mapId = GameLevelUtils.getLevelId(answerData.getGameType(), answerData.getLevel());
            // The level is reported before the reward check, so it is sent even when the cash
            // service is missing or rewards are off.
            HttpManager.getInstance().request(ApiUrls.getSetGameLevelUrl(mapId, answerData.getLevel()), null);
            if (this.cashService == null || !this.cashService.isRewardEnabled()) {
                return;
            }

            // Spacing of reward popups after level 5, read from preferences with a default of 2.
            // It must be non-zero, because it is used as a modulo divisor below.
            int popStep = (int) PrefsUtils.get("SP_KEY_IDIOM_ANSWER_POP_STEP", 2);
            // Branches are tried in order and the first match wins. With popStep 2: levels 1 and 5
            // get a type 1 red packet and level 2 a normal chip dialog. Levels 3 and 4 match
            // nothing. Level 7 gets a type 0 red packet, since 7-5=2. Level 8 gets an
            // interstitial. Level 20 gets a normal chip dialog, because 15 is odd. The special
            // chip dialog needs both rules to hold, e.g. level 20 with popStep 5.
            if (this.level == 1 || this.level == 5) {
                this.showRewardDialog(1);
            } else if (this.level == 2) {
                this.showChipService(false);
            } else if (this.level > 5 && (this.level - 5) % popStep == 0 && this.level % 10 == 0) {
                this.showChipService(true);
            } else if (this.level > 5 && (this.level - 5) % popStep == 0) {
                this.showRewardDialog(0);
            } else if (this.level % 10 == 0) {
                this.showChipService(false);
            } else if (this.level > 5) {
                this.showInterstitialAd();
            }

        } else {
            interstitialDialog = new OnlineRewardDialog(this, this.answerData.getGameType(), this.answerData.getLevel());
            interstitialDialog.setListener(new OnlineRewardDialog.RewardListener() {
                @Override
                public void onDouble() {

                }

                @Override
                public void onReceive() {
                    AdManager.getInstance().loadInterstitialAd(AnswerGameSuccessActivity.this, "game_success_interstitial", new AdEventListener() {
                        @Override
                        public void onInterstitialLoaded(AdInfo info, IInterstitialAdNative iInterstitialAdnative) {
                            super.onInterstitialLoaded(info, iInterstitialAdnative);
                            if (activityRef.get() == null) {
                                if (Logger.isEnabled()) {
                                    Logger.debug("AdSimpleListener", "initDialog: return");
                                }

                                return;
                            }

                            if (null != iInterstitialAdnative) {
                                iInterstitialAdnative.show((Activity) activityRef.get(), null);
                            }
                        }

                        @Override
                        public void onAdFailed(AdInfo info, int errorCode, String errorMsg) {
                            if (Logger.isEnabled()) {
                                Logger.debug("AdSimpleListener", "onError: [requestNative, code, message]");
                            }
                            super.onAdFailed(info, errorCode, errorMsg);
                        }

                        @Override
                        public void onAdClose(AdInfo info) {
                            if (Logger.isEnabled()) {
                                Logger.debug("AdSimpleListener", "onAdClose: [requestNative]");
                            }
                            super.onAdClose(info);
                        }

                    });
                }
            });
            interstitialDialog.show();
        }
    }

    /**
     * type is passed through as the red packet's third argument: 1 for levels 1 and 5, and 0 for
     * the popStep rhythm. The last argument is an int read from preferences under the key
     * GameLevelUtils builds from 84, with 0 as the default.
     */
    private void showRewardDialog(int type) {
        if (!this.isFinishing()) {
            RedPacketDialog2 dialog = new RedPacketDialog2(this, 1, type, true, this.level, (int) PrefsUtils.get(GameLevelUtils.getTaskIdKey(84), 0));
            if (!dialog.isShowing()) {
                dialog.show();
                dialog.setListener(new LoadCallback() {
                    @Override
                    public void onResult(int code, boolean show) {

                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(final int error, final Exception e) {

                    }
                });
            }
        }

    }

    /**
     * The chip service is looked up through ARouter on each call, and no dialog appears when the
     * route gives null. special is true only when a level fits both the popStep rhythm and a
     * multiple of 10.
     */
    private void showChipService(boolean special) {
        if (!this.isFinishing()) {
            IChipService chipService;
            if ((chipService = (IChipService) ARouter.getInstance().build("/chip/ChipServiceImpl").navigation()) != null) {
                chipService.showChipDialog(this, true, special, this.level);
            }

        }
    }

    private void showInterstitialAd() {
        IIdiomBarrierService iIdiomBarrierService;
        // The ad is requested only when the barrier service exists, reports the barrier as passed,
        // and the screen is not finishing. Load failures are only logged.
        if ((iIdiomBarrierService = (IIdiomBarrierService) ARouter.getInstance().build("/idiom_solitaire/IdiomBarrierService").navigation()) != null && iIdiomBarrierService.isBarrierPassed() && !this.isFinishing()) {
            AdManager.getInstance().loadInterstitialAd(this, "game_success_interstitial", new AdEventListener() {
                @Override
                public void onInterstitialLoaded(AdInfo info, IInterstitialAdNative iInterstitialAdnative) {
                    super.onInterstitialLoaded(info, iInterstitialAdnative);
                    Logger.debug("InterstitialAd", "onAdLoaded: 插屏广告加载成功");
                    if (null != iInterstitialAdnative) {
                        iInterstitialAdnative.show(AnswerGameSuccessActivity.this, null);
                    }
                }

                @Override
                public void onAdFailed(AdInfo info, int errorCode, String errorMsg) {
                    super.onAdFailed(info, errorCode, errorMsg);
                    Logger.debug("InterstitialAd", "onError: 插屏广告加载失败， msg = " + errorMsg + ", code = " + errorCode);
                }

            });
        }
    }

    /**
     * Reads the intent into fields and rebuilds the screen. It runs from onCreate and again from
     * onNewIntent. In the other-package mode it also records the level as current in
     * GameProgressStore, which onCreate relies on right after.
     */
    private void loadLevelData() {
        Intent intent = this.getIntent();
        this.comboLevel = intent.getIntExtra("COMBO_LEVEL", 0);
        this.answerData = (GameAnswerData) this.getIntent().getParcelableExtra("ANSWER_DATA");
        if (PluginConfig.isOtherPackage()) {
            // In this mode the level comes from the LEVEL extra with a default of 0, not from
            // answerData, while the tag and stats below still use answerData's level.
            this.level = this.getIntent().getIntExtra("LEVEL", 0);
            GameProgressStore.setCurrentLevel(this.level);
        } else {
            this.level = this.answerData.getLevel();
        }
        levelTitle.setText(getString(R.string.game_success_level, this.level));
        findViewById(R.id.btn_return).setOnClickListener(this);

        Map<String, String> map = new HashMap<>();
        map.put("screen_success_N", String.valueOf(this.answerData.getLevel()));
        StatsReporter.setExtraParams(map);
        StatsReporter.onEvent("show", "screen_success");
        ConstraintLayout next_btn = findViewById(R.id.next_btn);
        // The tag holds answerData's level plus one. onClick casts it back to int and uses it as
        // the level to open, so solving level 7 tags the button 8.
        next_btn.setTag(this.answerData.getLevel() + 1);
        next_btn.setOnClickListener(this);

        // The ad slot stays hidden until an ad loads. Only the first returned view is shown,
        // replacing any earlier ad, and nothing is added once the activity is finishing.
        AdManager.getInstance().loadAd(AnswerGameSuccessActivity.this, "after_game_normal", new AdEventListener() {
            @Override
            public void onAdLoaded(AdInfo info, List<View> adViews) {
                super.onAdLoaded(info, adViews);
                if (!AnswerGameSuccessActivity.this.isFinishing()) {
                    View ad_fl = findViewById(R.id.ad_fl);
                    ViewGroup ad_context = AnswerGameSuccessActivity.this.findViewById(R.id.ad_context);

                    ad_fl.setVisibility(View.VISIBLE);
                    ad_context.removeAllViews();
                    ad_context.addView(adViews.get(0));
                }
            }
        });

        FrameLayout game_success_panel = findViewById(R.id.game_success_panel);
        // A new intent shows its own answers in place of the last ones.
        game_success_panel.removeAllViews();
        // -1 is MATCH_PARENT for both width and height. The margins set per case below are raw
        // pixels, not dp.
        FrameLayout.LayoutParams LP = new FrameLayout.LayoutParams(-1, -1);
        LP.gravity = Gravity.CENTER;
        RecyclerView game_success_recyclerview;
        // Game types 1 and 3 show a two-column grid of answers, 2 shows a GuessQuestionView, and 4
        // shows a QuestionTextView. Any other type leaves the panel empty.
        switch (this.answerData.getGameType()) {
            case 1:
            case 3:
                game_success_recyclerview = new RecyclerView(this);
                game_success_recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
                AnswerListAdapter successAdapter = new AnswerListAdapter(this);
                List<String> dataList = new ArrayList<>();
                // At most the first four answers are kept, and a null list gives an empty grid.
                // For example, six answers show as two rows of two.
                if (this.answerData.getAnswerList() != null && this.answerData.getAnswerList().size() > 4) {
                    for (int i = 0; i < 4; i++) {
                        dataList.add(this.answerData.getAnswerList().get(i));
                    }
                } else if (this.answerData.getAnswerList() != null) {
                    dataList.addAll(this.answerData.getAnswerList());
                }
                successAdapter.setData(dataList);
                game_success_recyclerview.setAdapter(successAdapter);
                LP.setMargins(100, 0, 100, 0);
                game_success_recyclerview.setLayoutParams(LP);
                game_success_panel.addView(game_success_recyclerview);
                break;
            case 2:
                GuessQuestionView gameGuessQuestion = new GuessQuestionView(this);
                gameGuessQuestion.setGravity(Gravity.CENTER);
                LP.setMargins(100, 20, 100, 6);
                gameGuessQuestion.setLayoutParams(LP);
                gameGuessQuestion.setData(answerData, answerData.getLevel());
                game_success_panel.addView(gameGuessQuestion);
                break;
            case 4:
                QuestionTextView gameQuestionText = new QuestionTextView(this);
                LP.setMargins(90, 2, 90, 0);
                gameQuestionText.setGravity(Gravity.CENTER);
                gameQuestionText.setLayoutParams(LP);
                gameQuestionText.setData(answerData);
                game_success_panel.addView(gameQuestionText);
                break;
            default:
                break;
        }
        userInfoBar = this.findViewById(R.id.game_success_user_info_bar);
        this.userInfoBarViewModel = ViewModelProviders.of(this).get(UserInfoBarViewModel.class);
        UserInfoBarHelper.bind(this, this.userInfoBarViewModel, this.userInfoBar);
        // Effect 0 plays by default. Effect 9 plays when the solved level is exactly four past
        // comboLevel, and comboLevel then moves to the next level. For example, comboLevel 3 and
        // level 7 give effect 9 and comboLevel 8, which goToNextLevel forwards to the solitaire
        // game.
        int effectType = 0;
        //连消音效 跳了第四关
        int answerLevel = answerData.getLevel();
        if (comboLevel > 0 && (answerLevel - comboLevel) == 4) {
            comboLevel = answerLevel + 1;
            effectType = 9;
        }
        ISoundEffectService soundEffectService = (ISoundEffectService) ARouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (soundEffectService != null) {
            soundEffectService.playEffect(effectType, 0L);
        }
        StatsReporter.onPageEvent("show", "success_page", answerData.getGameType());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent must replace the old one first, because loadLevelData reads everything
        // through getIntent().
        setIntent(intent);
        loadLevelData();
    }

    protected void initViews() {
        levelTitle = findViewById(R.id.level_title);
        // Services are fetched once here. onResume, onPause and the click handlers read
        // goldCoinService, and showSuccessPopup reads cashService, so these must exist before
        // those run.
        initServices();
        bindUserInfoBarActions();

    }

    private void initServices() {
        goldCoinService = (IGoldCoinService) ARouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        cashService = (ICashService) ARouter.getInstance().build("/cash/ICashService").navigation();
    }

    /**
     * The handlers bound here read answerData when clicked, so they depend on loadLevelData having
     * set it.
     */
    private void bindUserInfoBarActions() {
        userInfoBar = findViewById(R.id.game_success_user_info_bar);
        //提现
        userInfoBar.setClickListener(R.id.btn_withdrawal, this::onWithdrawalClick);
        //个人中心
        userInfoBar.setClickListener(R.id.btn_we_chat, view -> onUserCenterClick(view));
        //体力
        userInfoBar.setClickListener(R.id.home_btn_strength, this::onStrengthClick);
        //现金
        userInfoBar.setClickListener(R.id.btn_withdrawal_cash, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With any cash above zero the coin task page opens if the gold coin service
                // exists. Otherwise a red packet dialog for the solved level is shown.
                if (userInfoBar.getCurrentCashAmount() > 0) {
                    if (goldCoinService != null) {
                        goldCoinService.showGoldCoinTaskPage(AnswerGameSuccessActivity.this, true);
                    }
                } else {
                    RedPacketDialog2 redPacketDialog2 = new RedPacketDialog2(AnswerGameSuccessActivity.this, 1, 1, answerData.getLevel());
                    redPacketDialog2.show();
                }
            }
        });
    }

    /**
     * 点击提现
     *
     * @param v 点击 view
     */
    private void onWithdrawalClick(View v) {
        StatsReporter.onPageEvent("click", "gold_withdraw", answerData.getGameType());
        playButtonSound();
        ARouter.getInstance().build("/gold_coin/WithdrawalActivity").navigation();
    }

    private void onUserCenterClick(View v) {
        StatsReporter.onPageEvent("click", "me", answerData.getGameType());
        playButtonSound();
        ARouter.getInstance().build("/settings/UserCenterActivity").navigation();
    }

    private void onStrengthClick(View view) {
        playButtonSound();
        StatsReporter.onPageEvent("click", "vit", answerData.getGameType());
        IStrengthService strengthService = (IStrengthService) ARouter.getInstance().build("/strength/StrengthServiceImpl").navigation();
        if (strengthService != null) {
            strengthService.showStrengthInsufficiencyDialog(this);
        }
    }

    /**
     * Static so other code can play button effect 8 without an instance. Nothing plays if the
     * sound route gives null.
     */
    public static void playButtonSound() {
        ISoundEffectService soundEffectService = (ISoundEffectService) ARouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (soundEffectService != null) {
            soundEffectService.playEffect(8, 0L);
        }
    }

    /**
     * The field keeps only the newest listener, which is the one onPause passes to
     * removeGoldCoinListener. The callback writes to userInfoBar, so the bar must already be found
     * by initViews.
     */
    private void refreshCoinInfo() {
        if (goldCoinService != null) {
            // A listener is added on every onResume and removed in onPause. On success it
            // refreshes both the coin count and the cash value with animation.
            goldCoinListener = new ActionCallback() {

                @Override
                public void onSuccess() {
                    int coinNumbers = goldCoinService.getGoldCoinCount();
                    userInfoBar.setCoinNumPlayAni(coinNumbers);
                    float rateCash = goldCoinService.getGoldCoinRate();
                    userInfoBar.setCashNumPlayAni(rateCash);
                }

                @Override
                public void onFailure() {

                }
            };
            goldCoinService.addGoldCoinListener(goldCoinListener);
        }
    }

    // Flies a lightning icon from the strength indicator to the next button, then opens the next level
    private void playStrengthAnimation(final IStrengthService strengthService, final View view, final int level) {
        // Both points are window coordinates, so the flying view can be placed in the decor view
        // with margins of the same values and animated to the end point.
        View strengthImg = this.findViewById(R.id.strengthFlashImg);
        final int[] startLocation = new int[2];
        strengthImg.getLocationInWindow(startLocation);
        ImageView nextImg = this.findViewById(R.id.nextImgBtn);
        final int[] endLocation = new int[2];
        nextImg.getLocationInWindow(endLocation);
        final View flyingView = new View(this);
        flyingView.setBackgroundResource(R.drawable.home_icon_lightning);
        // The flying icon takes the width and height of the strength icon it starts from.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(strengthImg.getWidth(), strengthImg.getHeight());
        params.leftMargin = startLocation[0];
        params.topMargin = startLocation[1];
        Window window;
        // Without a window the animation is skipped and the next level opens at once.
        if ((window = this.getWindow()) != null) {
            final float targetX = endLocation[0];
            final float targetY = endLocation[1];
            final ViewGroup finalDecorViewGroup = (ViewGroup) window.getDecorView();
            finalDecorViewGroup.addView(flyingView, params);
            // X, Y and alpha run together over 500 ms, and alpha fades from 1.0 to 0.3.
            AnimatorHelper.getInstance()
                    .play(ObjectAnimator.ofFloat(flyingView, "X", startLocation[0], targetX))
                    .setInterpolator(new DecelerateInterpolator())
                    .with(ObjectAnimator.ofFloat(flyingView, "Y", startLocation[1], targetY)).setInterpolator(new DecelerateInterpolator())
                    .with(ObjectAnimator.ofFloat(flyingView, "Alpha", 1.0F, 0.3F)).setInterpolator(new DecelerateInterpolator())
                    .setTotalDuration(500).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    // The temporary view is removed and the helper released before navigating, so
                    // the decor view is left as it was.
                    finalDecorViewGroup.removeView(flyingView);
                    AnimatorHelper.getInstance().release();
                    Logger.info("WindowManager===", "==onAnimationEnd===");
                    goToNextLevel(strengthService, level);
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    super.onAnimationStart(animator);
                    Logger.info("WindowManager===", "==onAnimationStart===");
                }
            }).start();
        } else {
            this.goToNextLevel(strengthService, level);
        }

    }

    /**
     * The game type is answerData's type, or in the other-package mode the stored type of level
     * this.level + 1. The level argument is the next button's tag. Only type 1 gets comboLevel and
     * a zero transition. Unknown types skip routing but still finish the screen.
     */
    private void goToNextLevel(IStrengthService strengthService, int level) {
        int gameType = this.answerData.getGameType();
        if (PluginConfig.isOtherPackage()) {
            gameType = GameProgressStore.getGameType(this.level + 1);
        }
        switch (gameType) {
            case 1:
                ARouter.getInstance().build("/idiom_solitaire/GameActivity")
                        .withInt("LEVEL", level)
                        .withInt("COMBO_LEVEL", this.comboLevel)
                        .withTransition(0, 0)
                        .navigation(this);
                break;
            case 2: //猜词游戏
                ARouter.getInstance().build("/idiom_guess/GuessGameActivity")
                        .withInt("LEVEL", level)
                        .navigation(this);
                break;
            case 3:
                ARouter.getInstance().build("/idiom_eliminate/EliminateGameActivity")
                        .withInt("LEVEL", level)
                        .navigation(this);
                break;
            case 4:
                ARouter.getInstance().build("/idiom_answer/AnswerGameActivity")
                        .withInt("LEVEL", level)
                        .navigation();
                break;
            default:
                break;
        }
        StatsReporter.onPageEvent("click", "next", answerData.getGameType());
        // The bar is set to the service's current strength minus one, so 5 shows as 4. No method
        // on the service is called here to spend it.
        userInfoBar.setStrengthNum(strengthService.getCurrentStrength() - 1);
        this.finish();
        StatsReporter.onEvent("close", "screen_success");
    }

    public void onClick(View v) {
        final int id = v.getId();
        // Every click plays button effect 8 first, whichever button it was.
        ISoundEffectService soundEffectService = (ISoundEffectService) ARouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (soundEffectService != null) {
            soundEffectService.playEffect(8, 0L);
        }
        if (id == R.id.btn_return) {
            StatsReporter.onPageEvent("click", "back", answerData.getGameType());
            this.onBackPressed();
        } else {
            if (id == R.id.next_btn) {
                IStrengthService strengthService = (IStrengthService) ARouter.getInstance().build("/strength/StrengthServiceImpl").navigation();
                // With no strength service a tap on next does nothing beyond the sound.
                if (strengthService != null) {
                    int currentStrength = strengthService.getCurrentStrength();
                    // Zero strength opens the insufficiency dialog instead of moving on. Any other
                    // value starts the fly animation and disables the next button, so a second tap
                    // cannot start another run.
                    if (currentStrength != 0) {
                        this.playStrengthAnimation(strengthService, v, (int) v.getTag());
                        this.findViewById(R.id.next_btn).setClickable(false);
                    } else {
                        strengthService.showStrengthInsufficiencyDialog(this);
                        StatsReporter.onEvent("show", "vita_2");
                    }
                }
            }
        }
    }

    /**
     * Paired with onPause: each visible period adds one listener and removes it again.
     */
    protected void onResume() {
        super.onResume();
        refreshCoinInfo();
    }

    protected void onPause() {
        super.onPause();
        if (goldCoinService != null) {
            goldCoinService.removeGoldCoinListener(goldCoinListener);
        }
    }

    protected void onStart() {
        super.onStart();
        // The bar plays its number animations only while the screen is started.
        this.userInfoBarViewModel.setShowPlayAnimation(true);
    }

    protected void onStop() {
        super.onStop();
        this.userInfoBarViewModel.setShowPlayAnimation(false);
    }

    /**
     * Back does not pop the stack. It routes to the home screen and finishes this activity only
     * from the navigation callback.
     */
    public void onBackPressed() {
        ARouter.getInstance().build("/home_page/HomeActivity").navigation(this, new NavCallbacks.RunnableNavCallback(this::finish));
    }

    protected void onDestroy() {
        super.onDestroy();
        org.greenrobot.eventbus.c.a().c(this);
        AnimatorHelper.getInstance();
        // The online reward dialog exists only outside the other-package mode and is dismissed if
        // it is still on screen when the activity is destroyed.
        if (this.interstitialDialog != null && this.interstitialDialog.isShowing()) {
            this.interstitialDialog.dismiss();
        }
    }
}
