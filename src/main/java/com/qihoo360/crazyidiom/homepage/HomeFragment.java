/*
 * Drives the home screen of an idiom game. It binds views from the home layout, observes
 * HomeViewModel LiveData to switch tips, element pictures, reward bubbles and upgrade prompts, and
 * sends every tap through one onClick dispatcher to ARouter destinations or dialogs. The lifecycle
 * callbacks share state: onViewCreated fills the view fields before any observer or listener can
 * touch them, onStart and onStop start and cancel the looping animators and the interstitial
 * popup, and isActive stops the first onStart from repeating the ad that the popup chain has
 * already queued. Online-reward progress arrives through OnlineTaskService callbacks, which keep
 * taskId and coinCount in both fields and PrefsUtils. PluginConfig package checks pick which game
 * screens, popups and home widgets are used.
 */
package com.qihoo360.crazyidiom.homepage;

import com.elvotro.crazyidiom.R;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.qihoo.utils.ThreadUtils2;
import com.qihoo.utils.ToastUtils;
import com.qihoo.utils.DisplayUtils;
import com.qihoo.utils.ClickUtils;
import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.DateUtils;
import com.qihoo.utils.DeviceUtils;
import com.qihoo.utils.Logger;
import com.qihoo.utils.PrefsUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.base.fragment.BaseExportFragment;
import com.qihoo360.crazyidiom.common.animation.ReceiveRedPackageAnimationActivity;
import com.qihoo360.crazyidiom.common.interfaces.CloudConfigService;
import com.qihoo360.crazyidiom.common.interfaces.IMusicPlayerService;
import com.qihoo360.crazyidiom.common.interfaces.ISignInConfigService;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.qihoo360.crazyidiom.common.interfaces.ITaskRewardService;
import com.qihoo360.crazyidiom.common.interfaces.IWifiPopupWindowService;
import com.qihoo360.crazyidiom.common.interfaces.OnlineTaskService;
import com.qihoo360.crazyidiom.common.interfaces.ActionCallback;
import com.qihoo360.crazyidiom.common.interfaces.LoadCallback;
import com.qihoo360.crazyidiom.common.interfaces.ResultCallback;
import com.qihoo360.crazyidiom.common.model.CoinModel;
import com.qihoo360.crazyidiom.common.ui.UserInfoBar;
import com.qihoo360.crazyidiom.common.ui.UserInfoBarViewModel;
import com.qihoo360.crazyidiom.common.ui.UserInfoBarHelper;
import com.qihoo360.crazyidiom.homepage.view.HomeIconImageView;
import com.qihoo360.crazyidiom.homepage.view.WithDrawalBarrageView;
import com.qihoo360.crazyidiom.homepage.viewmodel.HomeViewModel;
import com.qihoo360.widget.view.GradientStrokeTextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.SimpleTarget;
import drabetia.AdPreloader;
import drabetia.LottieController;
import drabetia.CashRedBagInfo;
import drabetia.CashTaskInfo;
import drabetia.StatsReporter;
import drabetia.OnlineRewardDialog;
import drabetia.RedPacketDialog;
import drabetia.RedPacketDialog2;
import drabetia.GameLevelUtils;
import drabetia.GameProgressStore;
import drabetia.PopupChain;
import drabetia.UpgradeListDialog;
import drabetia.UpgradeConfirmDialog;
import drabetia.RewardBubbleData;
import drabetia.UpgradeModel;
import drabetia.GuideDialogTask;
import drabetia.InterstitialAdTask;
import drabetia.NewUserGiftTask;
import drabetia.GuideOverlay;
import drabetia.TaskExecutorImpl;
import drabetia.UpdateCheckTask;
import drabetia.PluginConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Home screen. It wires the game entry buttons, online reward tree, reward bubbles, element
 * upgrades and the popup chain. Several behaviours differ by package type from PluginConfig.
 */
public class HomeFragment extends BaseExportFragment implements View.OnClickListener {

    /**
     * Taken from the activity's ViewModelProvider, so the instance is shared with anything else in
     * the same activity that asks for HomeViewModel.
     */
    private HomeViewModel homeViewModel;
    private IGoldCoinService goldCoinService;
    private OnlineTaskService onlineTaskService;

    /**
     * Created in initAniPlayer, so refreshUserAccountAmount and stopAniPlayer can use it without a
     * null check; the task-center and limited-time controllers below are created only when their
     * animation starts.
     */
    private LottieController piggyBankAnimation;
    private LottieController taskCenterAnimation;
    private LottieController limitedTimeAnimation;

    /**
     * Replaced with a new controller on every startTreeAnim call, so stopTreeAnim reaches only the
     * controller stored most recently.
     */
    private LottieController treeAnimation;
    private LottieController mainButtonAnimation;
    /**
     * Kept so checkUpgradeData can stop the previous looping upgrade-button animation before
     * starting a new one, and can hide the button when no element is upgradable.
     */
    private LottieController upgradeButtonAnimation;

    private ISignInConfigService signInConfigService;
    private UserInfoBar userInfoBar;
    private UserInfoBarViewModel userInfoBarViewModel;

    private HomeIconImageView limitedTimeButton;
    private TextView thresholdText;
    private HomeIconImageView piggyBankButton;
    private HomeIconImageView taskCenterButton;
    private WithDrawalBarrageView barrageView;
    private ImageView onlineRewardIcon;
    private View signButton, signAnswerButton;
    private View signTip, signTipAnswer;
    private View taskCenterTip;
    private View taskCenterParent;
    private View idiomSolitaireButton;
    private View idiomEliminateButton;
    private View idiomGuessButton;
    private ImageView idiomAnswerButton;
    private ImageView handView;
    private LottieController guideGestureAnimation;
    /**
     * Filled by refreshUserAccountAmount and passed unchanged as an extra when the piggy bank is
     * tapped.
     */
    private int piggyBankCoins;
    /**
     * Chooses between the two piggy-bank destinations in onClick; it stays false until the first
     * successful account fetch, and is never set for other packages.
     */
    private boolean isPiggyBankFull;
    /**
     * Looping head sway; cancelled in onStop and before a person upgrade, and restarted in onStart
     * and when the upgrade scaling ends.
     */
    private Animator headAnimator;
    private Animator petAnimator;
    private Group limitedTimeGroup;

    private FrameLayout onlineRewardLayout;
    private RelativeLayout countDownBackground;
    private GradientStrokeTextView countDownText;

    /**
     * -1 means no online reward is known yet; onClick then reloads both values from PrefsUtils and
     * opens the reward dialog only if both are set.
     */
    private int taskId = -1, coinCount = -1;

    private ImageView upgradeButton;
    private ImageView headImage;
    private ImageView bodyImage;
    private ImageView houseImage;
    private ImageView petImage;
    private ImageView bubbleView1;
    private ImageView bubbleView2;
    private ImageView bubbleView3;
    private ImageView bubbleView4;
    private ConstraintLayout personContainer;
    private ImageView personUpgradeImage;
    private ImageView houseUpgradeImage;
    private ImageView petUpgradeImage;
    /**
     * Holds the four bubble views in layout order, so a bubble's position value, which must be 0
     * to 3, picks its view and a tap on bubble_n maps to index n - 1.
     */
    private ImageView[] rewardBubbles;
    /**
     * Points at the list last delivered to showRewardBubble; claiming a bubble removes from this
     * same list, redraws it and saves it as JSON.
     */
    private List<RewardBubbleData.RewardBubble> rewardBubbleList;
    /**
     * Read once in initView; only the exact value "1" turns on level loading, upgrade checks and
     * the element info dialogs.
     */
    private String upgradeSwitch; //升级开关
    /**
     * The last state that reported canUpgrade; its type picks which element animates on success
     * and its levelInfo supplies the new picture URLs.
     */
    private UpgradeModel.UpgradeState pendingUpgrade;

    private FrameLayout treasureBoxContainer;
    private InterstitialAdTask taskPopup;

    private ObjectAnimator treasureBoxAnimator;
    private LottieController treasureBoxAnimation;
    /**
     * Set from the launch intent; the jump to the answer game also needs the s_p_k_new_user
     * preference to be non-zero.
     */
    private boolean toAnswerGame;
    /**
     * Collects the running bubble animators and also serves as the Handler token for their delayed
     * starts, so resetRewardBubbles can cancel pending starts and stop running ones together.
     */
    private final List<Animator> bubbleAnimators = new ArrayList<>();
    /**
     * True from onCreate until the first onStop; onStart needs it false before showing its own
     * interstitial, so the first start leaves that to the popup chain.
     */
    private boolean isActive = false;
    private GuideOverlay newUserGuide;
    /**
     * Defaults to true; for other packages onViewCreated reads it from the launch intent and
     * onStop sets it back to true for later starts.
     */
    private boolean needShowInterstitialAd = true;
    /**
     * Created in dialogCheckTask; onStart asks whether it is idle before showing its own popups,
     * and onDestroy stops it.
     */
    private PopupChain popupQueue;

    /**
     * Bound to the main looper so posted pet and bubble animations run on the UI thread; onStop
     * clears every callback it still holds.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Binds the ad preloader only for the crazy-idiom package; onResume binds again each time
        // the fragment returns and onDestroy unbinds.
        super.onCreate(savedInstanceState);
        if (PluginConfig.isCrazyIdiomPackage()) {
            AdPreloader.bindActivity(getActivity());
        }
        isActive = true;
        // Builds the strength service through ARouter; the returned instance is not kept here, and
        // the strength button fetches it again when tapped.
        ARouter.getInstance().build("/strength/StrengthServiceImpl")
                .navigation();

        // Runs on the activity's launch intent before any view exists; handleIntent only reads
        // extras, opens dialogs or navigates, so it needs no view fields.
        handleIntent(getActivity().getIntent());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must come first: the observers set up in initViewModel and the listeners in
        // initClickListener write to the view fields it assigns.
        initView();
        initViewModel(savedInstanceState);
        initClickListener();
        initService();

        // Online-timer callbacks are wired only when the package is not excluded by
        // isNotCrazyIdiomPackage, so for excluded packages the tree stays unclickable and its
        // countdown never updates.
        if (!PluginConfig.isNotCrazyIdiomPackage()) {
            setOnlineTaskListener();
        }
        report();
        startWifiPopupTask();
        initUserInfoBar();

        // Both branches build the popup chain; the other-package branch first reads the
        // interstitial flag from the launch intent so that dialogCheckTask can skip the
        // interstitial task.
        if (PluginConfig.isOtherPackage()) {
            final Intent intent = getActivity().getIntent();
            needShowInterstitialAd = intent.getBooleanExtra("IS_NEED_SHOW_INTERSTITIAL_AD", true);

            dialogCheckTask();
        } else {
            dialogCheckTask();
        }

    }

    /**
     * Queues the startup popups in order: new-user gift, optional interstitial, update check, then
     * either the guide dialog or, for other packages, the guide overlay or the looping hand
     * gesture; excluded packages get an empty queue.
     */
    private void dialogCheckTask() {
        popupQueue = new TaskExecutorImpl();
        if (!PluginConfig.isNotCrazyIdiomPackage()) {
            popupQueue.submit(new NewUserGiftTask(getActivity()));
            if (needShowInterstitialAd) {
                popupQueue.submit(new InterstitialAdTask(getActivity(), true));
            }
            popupQueue.submit(new UpdateCheckTask(getActivity()));

            if (!PluginConfig.isOtherPackage()) {
                popupQueue.submit(new GuideDialogTask(getActivity()));
            } else {
                // A stored 0 means the new-user guide has not been dismissed; tapping the answer
                // button in onClick writes 1 and hides the overlay.
                if ((Integer) PrefsUtils.get("IS_SHOW_NEW_USER_GUIDE", 0) == 0) {
                    // Draws on the activity's decor view and points at idiomAnswerButton, so
                    // initView must already have run.
                    newUserGuide = new GuideOverlay((FrameLayout) getActivity().getWindow().getDecorView(), idiomAnswerButton);
                    popupQueue.submit(newUserGuide);
                } else {
                    // Users who have already seen the guide get only the looping hand gesture;
                    // onStop stops it and sets the field to null so onStart can recreate it.
                    guideGestureAnimation = new LottieController();
                    guideGestureAnimation.setAnimPath("guide_gesture.json")
                            .setRepeatCount(-1)
                            .setImageView(handView)
                            .play();
                }
            }
        }
    }

    /**
     * Looks up every view the other methods touch and creates the two Lottie controllers that are
     * used without null checks later.
     */
    protected void initView() {
        limitedTimeButton = (HomeIconImageView) findViewById(R.id.btn_limited_time_welfare);
        thresholdText = (TextView) findViewById(R.id.tv_threshold_amount);
        limitedTimeGroup = (Group) findViewById(R.id.parent_limited_time_welfare);
        countDownText = (GradientStrokeTextView) findViewById(R.id.tv_count_down_time_text);
        signButton = findViewById(R.id.btn_sign);
        signAnswerButton = findViewById(R.id.btn_sign_answer);
        signTip = findViewById(R.id.home_sign_tip);
        signTipAnswer = findViewById(R.id.home_sign_tip_answer);
        onlineRewardIcon = (ImageView) findViewById(R.id.btn_reward_online);
        onlineRewardLayout = (FrameLayout) findViewById(R.id.online_reward);
        countDownBackground = (RelativeLayout) findViewById(R.id.fl_count_down_bg);
        piggyBankButton = (HomeIconImageView) findViewById(R.id.btn_piggy_bank);
        taskCenterButton = (HomeIconImageView) findViewById(R.id.btn_task_center);
        taskCenterTip = findViewById(R.id.home_task_center_tip);
        idiomSolitaireButton = findViewById(R.id.btn_idiom_solitaire);
        idiomEliminateButton = findViewById(R.id.btn_idiom_eliminate);
        idiomGuessButton = findViewById(R.id.btn_idiom_guess);
        idiomAnswerButton = (ImageView) findViewById(R.id.btn_idiom_answer);
        barrageView = (WithDrawalBarrageView) findViewById(R.id.withdrawal_barrage);
        initAniPlayer();

        upgradeButton = (ImageView) findViewById(R.id.iv_upgrade);
        headImage = (ImageView) findViewById(R.id.iv_head);
        bodyImage = (ImageView) findViewById(R.id.iv_body);
        houseImage = (ImageView) findViewById(R.id.iv_house);
        petImage = (ImageView) findViewById(R.id.iv_pet);
        bubbleView1 = (ImageView) findViewById(R.id.bubble_1);
        bubbleView2 = (ImageView) findViewById(R.id.bubble_2);
        bubbleView3 = (ImageView) findViewById(R.id.bubble_3);
        bubbleView4 = (ImageView) findViewById(R.id.bubble_4);
        personContainer = (ConstraintLayout) findViewById(R.id.person_container);
        taskCenterParent = findViewById(R.id.parent_task_center);

        personUpgradeImage = (ImageView) findViewById(R.id.person_upgrade_animation);
        houseUpgradeImage = (ImageView) findViewById(R.id.house_upgrade_animation);
        petUpgradeImage = (ImageView) findViewById(R.id.pet_upgrade_animation);

        handView = (ImageView) findViewById(R.id.handView);
        treasureBoxContainer = (FrameLayout) findViewById(R.id.treasureBox_container);

        // Array order fixes the index mapping used by showRewardBubble (bubble.position) and
        // clickRewardBubble (0 to 3).
        rewardBubbles = new ImageView[]{bubbleView1, bubbleView2, bubbleView3, bubbleView4};

        // PrefsUtils returns the "" default when nothing is stored, and any value other than "1"
        // leaves the upgrade feature off.
        upgradeSwitch = (String) PrefsUtils.get("UPGRADE_SWITCH", "");

        initBg();
        // Runs after all lookups, since it hides views found above.
        setViewHide();
    }

    /**
     * Excluded packages hide the online-reward tree and the second sign-in button.
     */
    private void setViewHide() {
        if (PluginConfig.isNotCrazyIdiomPackage()) {
            onlineRewardLayout.setVisibility(View.GONE);
            signAnswerButton.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the home background as a bitmap and sizes the view to screen width with the bitmap's
     * aspect ratio; for example, a 750x1624 bitmap on a 1080 px wide screen gives 1080 * 1624 /
     * 750 = 2338 px height after integer division.
     */
    private void initBg() {
        final ImageView bgView = (ImageView) findViewById(R.id.answerBgImg);
        Glide.with(this)
                .asBitmap().load(Integer.valueOf(R.drawable.home_bg))
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                        Logger.e("Glide", "answerContainer width" + bitmap.getWidth() + "height" + bitmap.getHeight());
                        bgView.setImageBitmap(bitmap);
                        int bmpWidth = bitmap.getWidth();
                        int bmpHeight = bitmap.getHeight();
                        ViewGroup.LayoutParams params = bgView.getLayoutParams();
                        final int width = DeviceUtils.getScreenWidth(getActivity());
                        // Multiplying before dividing keeps integer precision; dividing first
                        // would round bmpHeight / bmpWidth down to 2 in the example above.
                        final int height = width * bmpHeight / bmpWidth;
                        params.width = width;
                        params.height = height;
                        bgView.setLayoutParams(params);
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        super.onLoadFailed(errorDrawable);
                        Logger.e("Glide", "answerContainer onLoadFailed");
                    }
                });

    }

    /**
     * Only these two controllers are created eagerly; the other looping animations build their
     * controllers when they start.
     */
    private void initAniPlayer() {
        piggyBankAnimation = new LottieController();
        mainButtonAnimation = new LottieController();
    }

    /**
     * Called from every onResume; it sets up the same controller again and loops the main button
     * animation on idiomAnswerButton.
     */
    private void startAniPlayer() {
        mainButtonAnimation.setAnimPath("home_page_main_btn.json")
                .setRepeatCount(-1)
                .setImageView(idiomAnswerButton)
                .play();
    }

    /**
     * Called from onDestroy; the null-checked controllers may never have been created if their
     * animations never started.
     */
    private void stopAniPlayer() {
        piggyBankAnimation.stop();
        stopTaskCenterAnim();
        stopLimitedTimeWelfareAnim();
        stopTreeAnim();
        stopTaskCenterAnim();
        if (mainButtonAnimation != null) {
            mainButtonAnimation.stop();
        }
    }

    /**
     * Loops the tree animation on the online-reward icon while a reward is ready to claim.
     */
    private void startTreeAnim() {
        treeAnimation = new LottieController();
        treeAnimation.setAnimPath("tree.json")
                .setRepeatCount(-1)
                .setImageView(onlineRewardIcon)
                .play();
    }

    private void stopTreeAnim() {
        if (treeAnimation != null) {
            treeAnimation.stop();
        }
    }

    /**
     * Loops the task-center icon animation while the task-center tip is shown.
     */
    private void startTaskCenterAnim() {
        taskCenterAnimation = new LottieController();
        taskCenterAnimation.setAnimPath("task_center.json")
                .setRepeatCount(-1)
                .setImageView(taskCenterButton.getImageView())
                .play();
    }

    /**
     * Stopping leaves the icon to the caller, which in the tip observer puts the static mission
     * drawable back.
     */
    private void stopTaskCenterAnim() {
        if (taskCenterAnimation != null) {
            taskCenterAnimation.stop();
        }
    }

    /**
     * Loops the limited-time welfare icon animation while that welfare is open.
     */
    private void startLimitedTimeWelfareAnim() {
        limitedTimeAnimation = new LottieController();
        limitedTimeAnimation.setAnimPath("icon_benefit_time_limit.json")
                .setRepeatCount(-1)
                .setImageView(limitedTimeButton.getImageView())
                .play();
    }

    private void stopLimitedTimeWelfareAnim() {
        if (limitedTimeAnimation != null) {
            limitedTimeAnimation.stop();
        }
    }

    /**
     * Gets the view model, registers the observers (most only when the package is not an other
     * package), then calls loadData last so the first values reach observers that already exist.
     */
    protected void initViewModel(final Bundle savedInstanceState) {
        homeViewModel = ViewModelProviders.of(getActivity(), getViewModelFactory()).get(getViewModelClass());
        if (!PluginConfig.isOtherPackage()) {
            // Most observers here use the activity as lifecycle owner, so they stay registered
            // until the activity is destroyed, while the upgrade state, upgrade result and sign
            // tip observers use the fragment.
            homeViewModel.getTaskCenterTip().observe(getActivity(), showAnim -> {
                if (showAnim) {
                    taskCenterTip.setVisibility(View.VISIBLE);
                    startTaskCenterAnim();
                } else {
                    taskCenterTip.setVisibility(View.GONE);
                    stopTaskCenterAnim();
                    // Restores the static mission icon once the animation stops.
                    taskCenterButton.getImageView().setImageResource(R.drawable.home_icon_mission);
                }
            });

            homeViewModel.getLimitedTimeWelfare().observe(getActivity(), isOpen -> {
                if (isOpen) {
                    limitedTimeGroup.setVisibility(View.VISIBLE);
                    startLimitedTimeWelfareAnim();
                } else {
                    limitedTimeGroup.setVisibility(View.GONE);
                    stopLimitedTimeWelfareAnim();
                }
            });

            homeViewModel.getThresholdAmount().observe(getActivity(),
                    threshold -> thresholdText.setText(String.valueOf(threshold)));

            // Each new list replaces all shown bubbles, because showRewardBubble resets them
            // first.
            homeViewModel.getRewardBubbles().observe(getActivity(), datas -> showRewardBubble(datas));

            // All three level observers share setCurrentLevelPic, which uses levelInfo.type to
            // decide which element to redraw.
            homeViewModel.getPersonLevel().observe(getActivity(), levelInfo -> setCurrentLevelPic(levelInfo));
            homeViewModel.getHouseLevel().observe(getActivity(), levelInfo -> setCurrentLevelPic(levelInfo));
            homeViewModel.getPetLevel().observe(getActivity(), levelInfo -> setCurrentLevelPic(levelInfo));

            // Opens the info dialog for a tapped element; the stats call reads the first item's
            // type, so the list must not be empty.
            homeViewModel.getUnlockedList().observe(getActivity(), unLockedDataList -> {
                new UpgradeListDialog(getActivity(), unLockedDataList).show();
                StatsReporter.logUpgradeElementEvent("show", "upgrade_element", getTypeAttr(unLockedDataList.get(0).type));
            });

            // Each state is handled by checkUpgradeData, which walks person, house and pet until
            // one can upgrade.
            homeViewModel.getUpgradeState().observe(this, upgradeState -> checkUpgradeData(upgradeState));

            // Handles the answer to homeViewModel.upgrade; on success it plays the element's
            // upgrade animation and saves the new level addition under that element's key, while
            // null or false shows the failure toast.
            homeViewModel.getUpgradeResult().observe(this, isSuccess -> {
                if (isSuccess != null && isSuccess) {
                    if (pendingUpgrade.type == 1) {
                        personUpgrade();
                        PrefsUtils.put("LEVEL_ADDITION_PERSON", pendingUpgrade.levelInfo.levelAddition);
                    } else if (pendingUpgrade.type == 2) {
                        houseUpgrade();
                        PrefsUtils.put("LEVEL_ADDITION_HOUSE", pendingUpgrade.levelInfo.levelAddition);
                    } else if (pendingUpgrade.type == 3) {
                        petUpgrade();
                        PrefsUtils.put("LEVEL_ADDITION_PET", pendingUpgrade.levelInfo.levelAddition);
                    }
                } else {
                    ToastUtils.show(ContextHolder.getContext(), "升级失败");
                }
            });

            // With the switch on, each element's level is loaded from the view model and arrives
            // through the three level observers; otherwise the pictures are drawn once from a
            // local LevelInfo.
            if (!TextUtils.isEmpty(upgradeSwitch) && upgradeSwitch.equals("1")) {
                homeViewModel.loadLevel(1);
                homeViewModel.loadLevel(2);
                homeViewModel.loadLevel(3);
            } else {
                // One LevelInfo is reused for all three types; setCurrentLevelPic reads type when
                // called, so changing it between calls picks each branch in turn, and nothing but
                // type is set on it here.
                UpgradeModel.LevelInfo levelInfo = new UpgradeModel.LevelInfo();
                levelInfo.type = 1;
                setCurrentLevelPic(levelInfo);

                levelInfo.type = 2;
                setCurrentLevelPic(levelInfo);

                levelInfo.type = 3;
                setCurrentLevelPic(levelInfo);
            }

        }

        // Registered for every package, unlike the observers above; both sign-in tips show and
        // hide together.
        homeViewModel.getSignTip().observe(this, isOpen -> {
            if (isOpen) {
                signTip.setVisibility(View.VISIBLE);
                signTipAnswer.setVisibility(View.VISIBLE);
            } else {
                signTip.setVisibility(View.GONE);
                signTipAnswer.setVisibility(View.GONE);
            }
        });


        // Runs after every observer is attached so that the first data is delivered to all of
        // them.
        homeViewModel.loadData();
    }

    /**
     * Overridable together with getViewModelClass; the default factory creates the view model
     * through its no-argument constructor.
     */
    protected ViewModelProvider.Factory getViewModelFactory() {
        return new ViewModelProvider.NewInstanceFactory();
    }

    private void initClickListener() {
        piggyBankButton.setOnClickListener(this);
        signButton.setOnClickListener(this);
        signAnswerButton.setOnClickListener(this);
        onlineRewardLayout.setOnClickListener(this);
        // The tree starts unclickable and becomes clickable only when the online task reports a
        // reward or a claimable state.
        onlineRewardLayout.setClickable(false);
        taskCenterButton.setOnClickListener(this);
        limitedTimeButton.setOnClickListener(this);
        idiomSolitaireButton.setOnClickListener(this);
        personContainer.setOnClickListener(this);
        petImage.setOnClickListener(this);
        houseImage.setOnClickListener(this);
        upgradeButton.setOnClickListener(this);
        idiomEliminateButton.setOnClickListener(this);
        bubbleView1.setOnClickListener(this);
        bubbleView2.setOnClickListener(this);
        bubbleView3.setOnClickListener(this);
        bubbleView4.setOnClickListener(this);
        // These views are found again by id rather than through fields; the answer button also has
        // the idiomAnswerButton field.
        findViewById(R.id.btn_idiom_guess).setOnClickListener(this);
        findViewById(R.id.btn_idiom_answer).setOnClickListener(this);
        findViewById(R.id.btn_withdrawal).setOnClickListener(this);

        findViewById(R.id.home_btn_strength).setOnClickListener(this);
    }

    /**
     * Sets the user-info bar buttons and binds the bar's view model; onStart and onStop later
     * toggle that view model's play animation, so this must run during view creation.
     */
    private void initUserInfoBar() {
        userInfoBar = (UserInfoBar) findViewById(R.id.home_user_info_bar);
        userInfoBar.setClickListener(R.id.btn_withdrawal, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Here the fast-click check comes before the sound, unlike onClick, where the
                // sound plays even for a tap that is then ignored.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                playButtonClickedSoundEffect();
                StatsReporter.report("click", "gold_withdraw");
                ARouter.getInstance().build("/gold_coin/WithdrawalActivity")
                        .navigation();
            }
        });
        userInfoBar.setClickListener(R.id.btn_we_chat, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonClickedSoundEffect();
                StatsReporter.report("click", "me");
                ARouter.getInstance().build("/settings/UserCenterActivity")
                        .navigation();
            }
        });

        userInfoBar.setClickListener(R.id.back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.report("click", "back");
                getActivity().finish();
            }
        });

        userInfoBar.setClickListener(R.id.home_btn_strength, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButtonClickedSoundEffect();
                StatsReporter.report("click", "vit");
                // The strength service is fetched on every tap, and nothing happens if ARouter
                // returns null.
                IStrengthService strengthService = (IStrengthService) ARouter.getInstance().build("/strength/StrengthServiceImpl")
                        .navigation();
                if (strengthService != null) {
                    strengthService.showStrengthInsufficiencyDialog(getActivity());
                }
            }
        });

        userInfoBar.setClickListener(R.id.btn_withdrawal_cash, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                playButtonClickedSoundEffect();
                // With a positive cash balance the gold-coin task page opens; with zero or less it
                // shows the same red-packet dialog, built with (0, 1, -1), as a zero-amount
                // limited-time welfare tap.
                if (userInfoBar.getCurrentCashAmount() > 0) {
                    if (goldCoinService != null) {
                        goldCoinService.showGoldCoinTaskPage(getActivity(), false);
                    }
                } else {
                    new RedPacketDialog2(getActivity(), 0, 1,
                            -1).show();
                }
            }
        });

        // Scoped to the fragment, unlike HomeViewModel, so it is recreated with each new fragment
        // instance.
        userInfoBarViewModel = ViewModelProviders.of(this).get(UserInfoBarViewModel.class);
        userInfoBarViewModel.setShowPlayAnimation(!PluginConfig.isNotCrazyIdiomPackage());
        UserInfoBarHelper.bindAndInit(getActivity(), userInfoBarViewModel, userInfoBar);
    }

    /**
     * Looks up the ARouter services used later; the gold-coin, online-task and sign-in services
     * are stored in fields and null-checked at each use.
     */
    private void initService() {
        goldCoinService = (IGoldCoinService) ARouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        onlineTaskService = (OnlineTaskService) ARouter.getInstance().build("/reward_task/OnlineTaskServiceImp").navigation();

        final ITaskRewardService taskRewardService = (ITaskRewardService) ARouter
                .getInstance().build("/reward_task/TaskRewardService").navigation();
        // The task-reward service is only initialised with the activity here and is not kept.
        taskRewardService.init(getActivity());

        signInConfigService = (ISignInConfigService) ARouter.getInstance().build("/reward_task/SignInConfigServiceImpl")
                .navigation();
    }

    /**
     * Restores today's tree state from the service's task string, which holds a date and a state
     * separated by a comma. For example, a value whose first part equals today's DAY_FORMAT string
     * and whose second part is "1" makes the tree clickable and animated; a second part of "2"
     * makes it unclickable with the done-for-today label.
     */
    private void initOnlineTask() {
        if (onlineTaskService != null) {
            final String onlineState = onlineTaskService.getTaskId();
            Logger.i("HomeActivity", "onlineState: " + onlineState);
            // Split on the first two comma parts; the string must have at least two parts, or
            // state[1] throws.
            String[] state = onlineState.split(",");
            String coinTime = state[0];//日期
            String type = state[1];
            String today = DateUtils.format(System.currentTimeMillis(), DateUtils.DAY_FORMAT);

            Logger.i("HomeActivity", "initOnlineTask: " + onlineState);
            // A different date, or a state other than "1" or "2", leaves the views as initView
            // left them.
            if (coinTime.equals(today)) {
                if (type.equals("1")) {
                    onlineRewardLayout.setClickable(true);
                    countDownBackground.setBackgroundResource(R.drawable.home_count_down_time_end_bg);
                    countDownText.setText("免费领取");
                    startTreeAnim();
                } else if (type.equals("2")) {
                    onlineRewardLayout.setClickable(false);
                    countDownBackground.setBackgroundResource(R.drawable.home_count_down_time_end_bg);
                    countDownText.setText("明日再来");
                    stopTreeAnim();
                }
            }

            // Started after the listener is registered in setOnlineTaskListener, so the first
            // timer callbacks already have a receiver.
            onlineTaskService.startTask();
        }
    }

    /**
     * Registers the timer callbacks that drive the tree's countdown, claim and done states, then
     * restores today's state and starts the timer through initOnlineTask.
     */
    private void setOnlineTaskListener() {
        if (onlineTaskService != null) {
            onlineTaskService.setTaskListener(new OnlineTaskService.TaskListener() {
                @Override
                public void onProgress(int time) {
                    // Turns remaining seconds into minutes and seconds; 125 becomes 125 / 60 = 2
                    // and 125 % 60 = 5, shown as "02:05".
                    countDownText.setText(String.format("%02d:%02d", time / 60, time % 60));//分,秒倒计时
                }

                @Override
                public void onTaskReward(int coin, int rewardKey) {
                    Logger.i("HomeActivity", "单次计时任务结束"+coin);
                    // Stored in both fields and PrefsUtils so a tap after the fragment is
                    // recreated can still read the reward back in onClick.
                    taskId = rewardKey;
                    coinCount = coin;
                    PrefsUtils.put("taskId", taskId);
                    PrefsUtils.put("coinCount", coinCount);
                    onlineRewardLayout.setClickable(true);
                    countDownBackground.setBackgroundResource(R.drawable.home_count_down_time_end_bg);
                    countDownText.setText("免费领取");
                    startTreeAnim();
                }

                @Override
                public void onTaskCancel() {
                    // Today's online tasks are all finished: the tree stops being clickable and
                    // shows the come-back-tomorrow label.
                    Logger.i("HomeActivity", "onAllFinish: 今日在线任务全部完成");
                    countDownBackground.setBackgroundResource(R.drawable.home_count_down_time_end_bg);
                    onlineRewardLayout.setClickable(false);
                    countDownText.setText("明日再来");
                }

                @Override
                public void onTaskError(int errorCode) {
                    // Codes 11 and 12 disable the tree, 12 also restoring the running countdown
                    // background, and 13 enables it and starts the tree animation; any other code
                    // changes nothing.
                    switch (errorCode) {
                        case 11:
                            onlineRewardLayout.setClickable(false);
                            break;
                        case 12:
                            onlineRewardLayout.setClickable(false);
                            countDownBackground.setBackgroundResource(R.drawable.home_count_down_time_bg);
                            break;
                        case 13:
                            onlineRewardLayout.setClickable(true);
                            startTreeAnim();
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void onTaskStart() {

                }

                @Override
                public void onTaskFinish() {

                }
            });
            initOnlineTask();
        }
    }

    /**
     * Logs the home-page and pet show events once for each view creation.
     */
    private void report() {
        StatsReporter.report("show", "home_page");
        StatsReporter.report("show", "pet");
    }

    /**
     * Asks the wifi popup service to show its popup each time the view is created, if ARouter
     * returns the service.
     */
    private void startWifiPopupTask() {
        IWifiPopupWindowService wifiPopupWindowService = (IWifiPopupWindowService) ARouter
                .getInstance().build("/wifi_popup/WifiPopupWindowServiceImpl")
                .navigation();
        if (wifiPopupWindowService != null) {
            wifiPopupWindowService.showWifiPopup();
        }
    }

    /**
     * Every resume binds the ad preloader again, fetches cloud config, refreshes coin and cash
     * amounts, turns sign-in off through the sign-in service, restarts the main button animation
     * and refreshes the view model.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (PluginConfig.isCrazyIdiomPackage()) {
            AdPreloader.bindActivity(getActivity());
        }
        final CloudConfigService cloudConfigService = (CloudConfigService) ARouter
                .getInstance().build("/cloud_config/CloudConfigServiceImpl")
                .navigation();
        if (cloudConfigService != null) {
            cloudConfigService.fetchConfig();
        }

        refreshUserAccountAmount();

        if (signInConfigService != null) {
            signInConfigService.setSignInEnabled(false);
        }

        startAniPlayer();

        homeViewModel.refresh();

    }

    /**
     * Starts the work that onStop undoes: the bar's play animation, the withdrawal barrage, the
     * interstitial ad, and either the treasure box and hand gesture for other packages or the
     * head, pet, bubble and upgrade scene for the rest.
     */
    @Override
    public void onStart() {
        super.onStart();
        userInfoBarViewModel.setShowPlayAnimation(!PluginConfig.isNotCrazyIdiomPackage());
        getHomeWithDrawBarrageInfo();

        // Shows an interstitial only after the fragment has been stopped and started again, only
        // when the startup chain has nothing pending, and keeps reusing one InterstitialAdTask
        // built with false.
        if (!PluginConfig.isNotCrazyIdiomPackage() && needShowInterstitialAd && !isActive && popupQueue.isIdle()) {
            if (taskPopup == null) {
                taskPopup = new InterstitialAdTask(getActivity(), false);
            }
            taskPopup.execute();
        }

        if (PluginConfig.isOtherPackage()) {
            if (!PluginConfig.isNotCrazyIdiomPackage()) {
                showTreasureBox();
            } else {
                treasureBoxContainer.setVisibility(View.GONE);
            }
            // Recreates the hand gesture after onStop nulled it, but only when the startup chain
            // is idle and the guide has already been dismissed.
            if (guideGestureAnimation == null && popupQueue.isIdle()) {
                if ((Integer) PrefsUtils.get("IS_SHOW_NEW_USER_GUIDE", 0) != 0) {
                    guideGestureAnimation = new LottieController();
                    guideGestureAnimation.setAnimPath("guide_gesture.json")
                            .setRepeatCount(-1)
                            .setImageView(handView)
                            .play();
                }
            }
        } else {
            headAnimator = startHeadAnimation();
            // Posted rather than run inline so it runs after the current main-thread message,
            // giving petImage a chance to be laid out before its width and height set the pivot;
            // onStop removes the post if it has not run.
            mainHandler.post(() -> petAnimator = startPetAnimation());
            homeViewModel.loadRandomReward();
            if (!TextUtils.isEmpty(upgradeSwitch) && upgradeSwitch.equals("1")) {
                // Starts the upgrade check at the person; checkUpgradeData moves on to house and
                // pet if needed.
                homeViewModel.checkUpgrade(1);
            }
        }
    }

    /**
     * 准备显示红包金额弹窗
     */
    private void prepareShowRedAmountDialog(final Intent intent) {
        // The extra defaults to false, so the dialog only opens when the launcher asked for it
        // explicitly.
        if (intent != null) {
            Logger.d("HomeActivity", "是否需要打开红包金额弹窗 = " + intent.getBooleanExtra("IS_NEED_SHOW_COMMON_RED_AMOUNT_DIALOG", false));
            final boolean isNeedShowRedAmountDialog = intent.getBooleanExtra("IS_NEED_SHOW_COMMON_RED_AMOUNT_DIALOG", false);
            if (isNeedShowRedAmountDialog) {
                showRedAmountDialog();
            }
        }
    }

    /**
     * Undoes onStart: stops the barrage, cancels the interstitial and the idle animators, ends
     * bubble animations, and clears isActive so the next onStart may show an interstitial.
     */
    @Override
    public void onStop() {
        super.onStop();
        userInfoBarViewModel.setShowPlayAnimation(false);
        if (barrageView != null) {
            barrageView.stop();
        }
        if (taskPopup != null) {
            taskPopup.cancel();
        }
        isActive = false;
        if (headAnimator != null) {
            headAnimator.cancel();
        }
        if (petAnimator != null) {
            petAnimator.cancel();
        }
        stopBubbleAnimators();
        if (PluginConfig.isOtherPackage()) {
            stopTreasureBoxAnim();
            // Other packages mark the activity's intent for a splash and reset
            // needShowInterstitialAd, so a later start can show an ad again.
            if (getActivity().getIntent() != null) {
                getActivity().getIntent().putExtra("IS_NEED_SHOW_SPLASH", true);
            }
            needShowInterstitialAd = true;
            if (guideGestureAnimation != null) {
                guideGestureAnimation.stop();
                guideGestureAnimation = null;
            }
        }
        // A null token removes every pending callback, including a pet start that has not run yet
        // and delayed bubble starts.
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Fetches account info, then updates the bar: coins and piggy bank only when the package is
     * not an other package, cash for all packages; a failed fetch leaves the previous values on
     * screen.
     */
    private void refreshUserAccountAmount() {
        if (goldCoinService != null) {
            drabetia.GoldCoinManager.getInstance().fetchAccountInfo(new ActionCallback() {
                @Override
                public void onSuccess() {
                    if (!PluginConfig.isOtherPackage()) {
                        final int coin = goldCoinService.getGoldCoinCount();
                        userInfoBar.setCoinNumPlayAni(coin);

                        // When the piggy-bank coins can be collected the icon loops its animation;
                        // otherwise the animation stops and the static icon is set, and this flag
                        // then picks the destination on tap.
                        isPiggyBankFull = drabetia.GoldCoinManager.getInstance().isPiggyBankCoinReceivable();
                        if (isPiggyBankFull) {
                            piggyBankAnimation.setAnimPath("piggy_bank.json")
                                    .setRepeatCount(-1)
                                    .setImageView(piggyBankButton.getImageView())
                                    .play();
                        } else {
                            piggyBankAnimation.stop();
                            piggyBankButton.getImageView().setImageResource(R.drawable.icon_piggy_bank);
                        }
                        piggyBankCoins = drabetia.GoldCoinManager.getInstance().getPiggyBankCoinCount();
                    }

                    final float cash = goldCoinService.getGoldCoinRate();
                    userInfoBar.setCashNumPlayAni(cash);
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    /**
     * Fetches the cash task list and, when errorCode is 0 and data is present, shows the
     * red-packet dialog on the UI thread with the count stored under
     * GameLevelUtils.getTaskIdKey(84).
     */
    private void showRedAmountDialog() {
        final ICashService cashService = (ICashService) ARouter
                .getInstance().build("/cash/ICashService")
                .navigation();
        if (cashService != null) {
            cashService.fetchCashTaskList(new ResultCallback<CashRedBagInfo>() {
                @Override
                public void onResult(int errorCode, Exception e, CashRedBagInfo cashInfo) {
                    if (errorCode != 0 || cashInfo == null) {
                        return;
                    }

                    ThreadUtils2.runOnUiThread(() -> {
                        final int triggeredNum = (Integer) PrefsUtils.get(GameLevelUtils.getTaskIdKey(84), 0);
                        new RedPacketDialog(getActivity(), 0, cashInfo,
                                -1, triggeredNum, false).show();
                    });
                }
            });
        }
    }

    /**
     * An intent with activityFinish set closes the activity; any other intent is handled like the
     * launch intent.
     */
    protected void onNewIntent(final Intent intent) {
        if (intent.getBooleanExtra("activityFinish", false)) {
            getActivity().finish();
        } else {
            handleIntent(intent);
        }
    }

    public void handleIntent(Intent intent, Bundle args) {

    }

    /**
     * Reads launch extras: it may open the red-amount dialog, jump straight into a game when
     * launched from the external popup, and open the answer game when requested.
     */
    public void handleIntent(final Intent intent) {
        Logger.d("HomeActivity", "准备打开红包金额弹窗");
        prepareShowRedAmountDialog(intent);

        if (intent.getBooleanExtra("key_launch_game_from_external_popup_window", false)) {
            if (PluginConfig.isOtherPackage()) {
                // Opens the game for the step after the highest passed level; with 9 levels
                // passed, chooseStep receives 10.
                GameProgressStore.openGameActivity(GameProgressStore.chooseStep(
                        GameProgressStore.getPassedLevel() + 1), getActivity(), null);
            } else {
                ARouter.getInstance().build("/idiom_answer/AnswerGameActivity")
                        .navigation();
            }
        }

        toAnswerGame = intent.getBooleanExtra("to_answer_game", false);
        // The answer-game jump also needs the stored s_p_k_new_user value to be non-zero; with the
        // default 0 nothing happens.
        if (toAnswerGame && (Integer) PrefsUtils.get("s_p_k_new_user", 0) != 0) {
            tryJumpToAnswerGame();
        }
    }

    /**
     * Overridable together with getViewModelClass so another layout with the same view ids can
     * reuse this logic.
     */
    protected int getLayoutId() {
        return R.layout.home_activity;
    }

    protected Class<HomeViewModel> getViewModelClass() {
        return HomeViewModel.class;
    }

    /**
     * Releases what outlives a single start/stop: the ad preloader binding, the online timer,
     * background music, the looping Lottie animations and the popup chain.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        AdPreloader.unbindActivity();

        if (onlineTaskService != null) {
            onlineTaskService.stopTask();
        }

        IMusicPlayerService musicPlayerService = (IMusicPlayerService) ARouter.getInstance().build("/music_player/MusicPlayerService").navigation();
        if(musicPlayerService!=null){
            musicPlayerService.stopMusic(getContext());
        }
        stopAniPlayer();
        if (popupQueue != null) {
            popupQueue.stop();
        }
    }

    /**
     * Static so other screens can play the same click sound; nothing plays if the sound service
     * cannot be resolved.
     */
    public static void playButtonClickedSoundEffect() {
        ISoundEffectService soundEffectService = (ISoundEffectService) ARouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (soundEffectService != null) {
            soundEffectService.playEffect(8, 0L);
        }
    }

    /**
     * Dispatches every tap registered in initClickListener by view id; the sound plays before the
     * fast-click check, so a rejected double tap still makes a sound.
     */
    @Override
    public void onClick(final View view) {
        playButtonClickedSoundEffect();

        if (ClickUtils.isFastClick()) {
            return;
        }

        int id = view.getId();
        if (id == R.id.btn_piggy_bank) {
            StatsReporter.report("click", "piggy_bank");
            // isPiggyBankFull and piggyBankCoins come from the last successful account refresh.
            if (isPiggyBankFull) {
                ARouter.getInstance().build("/gold_coin/PiggyBankTodayActivity")
                        .withInt("gold_coin_in_piggy_bank", piggyBankCoins)
                        .navigation();
            } else {
                ARouter.getInstance().build("/gold_coin/PiggyBankTomorrowActivity")
                        .withInt("gold_coin_in_piggy_bank", piggyBankCoins)
                        .navigation();
            }
        } else if (id == R.id.btn_idiom_solitaire) {
            StatsReporter.report("click", "answer");
            tryJumpToAnswerGame();
        } else if (id == R.id.btn_idiom_guess) {
            StatsReporter.report("click", "idiom_picture");
            jumpToGamePageByType(2);
        } else if (id == R.id.btn_idiom_eliminate) {
            StatsReporter.report("click", "idiom_eliminate");
            jumpToGamePageByType(3);
        } else if (id == R.id.btn_idiom_answer) {
            // Other packages treat the main button as the continue-playing entry: they mark the
            // guide as seen, hide the overlay if it was created, and open the next step's game.
            if (PluginConfig.isOtherPackage()) {
                StatsReporter.report("click", "answer");
                if (newUserGuide != null) {
                    PrefsUtils.put("IS_SHOW_NEW_USER_GUIDE", 1);
                    newUserGuide.hideGuide();
                }
                jumpToGamePageByType(GameProgressStore.chooseStep(
                        GameProgressStore.getPassedLevel() + 1));
            } else {
                StatsReporter.report("click", "idiom_jielong");
                jumpToGamePageByType(1);
            }
        } else if (id == R.id.btn_sign || id == R.id.btn_sign_answer) {
            StatsReporter.report("click", "sign_in");
            ARouter.getInstance().build("/reward_task/SignListDialogActivity")
                    .navigation();
        } else if (id == R.id.btn_task_center) {
            StatsReporter.report("click", "task");
            ARouter.getInstance().build("/reward_task/TaskCenterActivity")
                    .navigation();
        } else if (id == R.id.btn_limited_time_welfare) {
            StatsReporter.report("click", "welfare");
            onClickLimitedTimeWelfare();
        } else if (id == R.id.online_reward) {
            StatsReporter.report("click", "money_tree");
            // Falls back to the values saved in onTaskReward when the fields still hold -1, for
            // example after the fragment was recreated.
            if (coinCount == -1 || taskId == -1) {
                coinCount = (Integer) PrefsUtils.get("coinCount", -1);
                taskId = (Integer) PrefsUtils.get("taskId", -1);
            }
            // Without both values nothing opens; after opening, the tree returns to its static
            // icon and animation.
            if (taskId != -1 && coinCount != -1) {
                ARouter.getInstance().build("/reward_task/OnlineRewardDialogActivity")
                        .withInt("taskId", taskId)
                        .withInt("coinCount", coinCount)
                        .navigation();
                onlineRewardIcon.setImageResource(R.drawable.home_icon_tree);
                stopTreeAnim();
            }
        } else if (id == R.id.person_container) {
            // Element taps only load the unlocked list when the upgrade switch is "1".
            getUnLockedListData(1);
        } else if (id == R.id.iv_house) {
            getUnLockedListData(2);
        } else if (id == R.id.iv_pet) {
            getUnLockedListData(3);
        } else if (id == R.id.bubble_1) {
            // Bubble ids map to array indexes 0 to 3, matching the rewardBubbles order.
            clickRewardBubble(0);
        } else if (id == R.id.bubble_2) {
            clickRewardBubble(1);
        } else if (id == R.id.bubble_3) {
            clickRewardBubble(2);
        } else if (id == R.id.bubble_4) {
            clickRewardBubble(3);
        } else if (id == R.id.iv_upgrade) {
            upgrade();
        }

    }


    /**
     * Decides the limited-time welfare action from the current cash amount: exactly 0 opens the
     * red-packet dialog, whose result starts the red-package animation screen with type 120, and
     * any other amount opens the gold-coin task page.
     */
    private void onClickLimitedTimeWelfare() {
        final ICashService cashService = (ICashService) ARouter
                .getInstance().build("/cash/ICashService")
                .navigation();

        if (cashService != null) {
            cashService.fetchCashTaskInfo(new ResultCallback<CashTaskInfo>() {
                @Override
                public void onResult(final int errorCode, Exception e, final CashTaskInfo taskInfo) {
                    if (errorCode != 0 || taskInfo == null) {
                        return;
                    }

                    ThreadUtils2.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            final float curAmount = taskInfo.curCashAmount;
                            Logger.d("CrazyIdiom", "限时任务当前金额: " + curAmount);
                            // Compares a float with 0.0F exactly, so any non-zero amount, however
                            // small, goes to the task page.
                            if (curAmount == 0.0F) {
                                RedPacketDialog2 dialog =
                                new RedPacketDialog2(getActivity(), 0, 1,
                                -1);
                                dialog.show();
                                dialog.setListener(new LoadCallback() {
                                    @Override
                                    public void onResult(int errorCode, boolean show) {
                                        Intent intent = new Intent(getActivity(), ReceiveRedPackageAnimationActivity.class);
                                        intent.putExtra("animation_type", 120);
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onComplete() {

                                    }

                                    @Override
                                    public void onError(int e, Exception msg) {

                                    }
                                });
                            } else {
                                if (goldCoinService != null) {
                                    goldCoinService.showGoldCoinTaskPage(getActivity(), false);
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Restarts the withdrawal barrage with fresh records; an empty or null list leaves the current
     * barrage running.
     */
    public void getHomeWithDrawBarrageInfo() {
        if (goldCoinService != null) {
            goldCoinService.fetchGoldCoinRecords(new ResultCallback<List<CoinModel.WithdrawalRecordItem>>() {
                @Override
                public void onResult(final int errorCode, final Exception e, final List<CoinModel.WithdrawalRecordItem> list) {
                    if (list != null && list.size() > 0) {
                        // The barrage gets its own copy of the records rather than the list the
                        // callback received.
                        List<CoinModel.WithdrawalRecordItem> newList = new ArrayList<>(list);
                        barrageView.stop();
                        barrageView.start(newList);
                    }

                }
            });
        }

    }

    /**
     * Maps a game type to a screen. Other packages open a separate activity for 1 to 4; the rest
     * open the level list for 1 to 3, passing the type as ways_of_playing_idiom, and the answer
     * game for 4. Any other value does nothing, so the guess button's 2 opens GuessGameActivity in
     * one case and the level list with mode 2 in the other.
     */
    public void jumpToGamePageByType(final int idiomGuess) {
        if (PluginConfig.isOtherPackage()) {
            switch (idiomGuess) {
                case 1:
                    ARouter.getInstance().build("/idiom_solitaire/GameActivity")
                            .navigation(getActivity());
                    break;
                case 2:
                    ARouter.getInstance().build("/idiom_guess/GuessGameActivity")
                            .navigation(getActivity());
                    break;
                case 3:
                    ARouter.getInstance().build("/idiom_eliminate/EliminateGameActivity")
                            .navigation(getActivity());
                    break;
                case 4:
                    ARouter.getInstance().build("/idiom_answer/AnswerGameActivity")
                            .navigation(getActivity());
                    break;
                default:
                    break;
            }
        } else {
            switch (idiomGuess) {
                case 1:
                case 2:
                case 3:
                    ARouter.getInstance().build("/idiom_solitaire/GameLevelActivity")
                            .withInt("ways_of_playing_idiom", idiomGuess)
                            .navigation(getActivity());
                    break;
                case 4:
                    ARouter.getInstance()
                            .build("/idiom_answer/AnswerGameActivity").navigation(getActivity());
                    break;
                default:
                    break;
            }
        }


    }

    /**
     * Draws one element from its level info: the person needs both head and body URLs, otherwise
     * both base pictures are used, and the house and pet use imageUrl with their base picture as
     * the fallback; other types are ignored.
     */
    private void setCurrentLevelPic(UpgradeModel.LevelInfo levelInfo) {
        if (levelInfo.type == 1) {
            if (!TextUtils.isEmpty(levelInfo.headUrl) && !TextUtils.isEmpty(levelInfo.bodyUrl)) {
                Glide.with(this).load(levelInfo.headUrl).into(headImage);
                Glide.with(this).load(levelInfo.bodyUrl).into(bodyImage);
            } else {
                headImage.setImageResource(R.drawable.base_head);
                bodyImage.setImageResource(R.drawable.base_body);
            }
        } else if (levelInfo.type == 2) {
            if (!TextUtils.isEmpty(levelInfo.imageUrl)) {
                Glide.with(this).load(levelInfo.imageUrl).into(houseImage);
            } else {
                houseImage.setImageResource(R.drawable.base_house);
            }
        } else if (levelInfo.type == 3) {
            if (!TextUtils.isEmpty(levelInfo.imageUrl)) {
                Glide.with(this).load(levelInfo.imageUrl).into(petImage);
            } else {
                petImage.setImageResource(R.drawable.base_pet);
            }
        }
    }

    /**
     * Walks the elements in order person, house, pet: the first state that can upgrade shows the
     * animated upgrade button and becomes pendingUpgrade, otherwise the next type is checked. For
     * example, if the person cannot upgrade but the house can, checkUpgrade(2) returns a state
     * with canUpgrade and the button targets the house.
     */
    private void checkUpgradeData(UpgradeModel.UpgradeState data) {
        if (data.canUpgrade) {
            upgradeButton.setVisibility(View.VISIBLE);
            if (upgradeButtonAnimation != null) {
                upgradeButtonAnimation.stop();
            }
            upgradeButtonAnimation = startUpgradeAnimation();
            pendingUpgrade = data;
            upgradeButton.setClickable(true);
        } else {
            if (data.type == 1) {
                homeViewModel.checkUpgrade(2);
            } else if (data.type == 2) {
                homeViewModel.checkUpgrade(3);
            } else if (data.type == 3) {
                // When even the pet cannot upgrade, the button is hidden only if an upgrade
                // animation controller exists.
                if (upgradeButtonAnimation != null) {
                    upgradeButtonAnimation.stop();
                    upgradeButton.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Opens the confirm dialog for pendingUpgrade; the button stays unclickable until the dialog
     * is cancelled or a later check again reports an upgradable element.
     */
    private void upgrade() {
        if (pendingUpgrade == null) {
            return;
        }
        upgradeButton.setClickable(false);
        new UpgradeConfirmDialog(getActivity(), pendingUpgrade, (elementType, levelLimit) -> {
            // A -1 for either value means no upgrade was chosen, so the button becomes usable
            // again; otherwise the result comes back through the getUpgradeResult observer.
            if (elementType == -1 || levelLimit == -1) {
                upgradeButton.setClickable(true);
                return;
            }
            homeViewModel.upgrade(elementType, levelLimit);
        }).show();
        StatsReporter.logUpgradePopEvent("show", "upgrade_pop", getTypeAttr(pendingUpgrade.type));
    }

    /**
     * Sways the head around the Y axis from 4 to 0 to -4 degrees in 1000 ms and back in REVERSE,
     * so one full swing takes 2000 ms; it returns null if the head view is missing.
     */
    private Animator startHeadAnimation() {
        if (headImage != null) {
            final ObjectAnimator animator = ObjectAnimator.ofFloat(headImage, "rotationY", 4, 0, -4)
                    .setDuration(1000);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.start();
            return animator;
        }
        return null;
    }

    // 宠物循环缩放的动画
    private Animator startPetAnimation() {
        // 将动画分解成4个阶段
        Keyframe keyframe0 = Keyframe.ofFloat(0, 1f); // 启始状态
        Keyframe keyframe1 = Keyframe.ofFloat(0.4f, 1.04f); // 进度40%时放大到1.04倍
        Keyframe keyframe2 = Keyframe.ofFloat(0.8f, 1f); // 进度80%时恢复到原始状态
        Keyframe keyframe3 = Keyframe.ofFloat(1f, 1f);// 结束前保持不变

        // 设置pivot为图片底部的中间位置
        petImage.setPivotX(petImage.getWidth() / 2.0f);
        // getWidth and getHeight are 0 before the view is laid out, which is why onStart posts
        // this call instead of running it inline.
        petImage.setPivotY(petImage.getHeight());

        // 构建缩放的PropertyValuesHolder
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe("scaleX",
                keyframe0, keyframe1, keyframe2, keyframe3);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe("scaleY",
                keyframe0, keyframe1, keyframe2, keyframe3);
        // 缩放的objectAnimator
        ObjectAnimator scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(petImage, scaleX, scaleY);
        // With keyframes at 0, 0.4, 0.8 and 1, one 2000 ms cycle grows the pet for 800 ms, shrinks
        // it for 800 ms and holds it for 400 ms before RESTART.
        scaleAnimator.setDuration(2000); // 动画周期为2s
        scaleAnimator.setInterpolator(new LinearInterpolator());
        scaleAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnimator.setRepeatMode(ValueAnimator.RESTART);
        scaleAnimator.start();
        return scaleAnimator;
    }

    /**
     * Makes the bubble visible and floats it up 20 dp and back down over 2000 ms; at a density of
     * 3 that is 60 px.
     */
    private Animator startBubbleCoinAnimation(View bubble) {
        if (bubble != null) {
            bubble.setVisibility(View.VISIBLE);
            final ObjectAnimator animator = ObjectAnimator.ofFloat(bubble, "translationY", 0,
                    -(float) DisplayUtils.dpToPx(getActivity(), 20f), 0).setDuration(2000);
            animator.setInterpolator(new LinearInterpolator());
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
            animator.start();
            return animator;
        }
        return null;
    }

    /**
     * Returns the controller so checkUpgradeData can stop it before starting another one or hide
     * the button.
     */
    private LottieController startUpgradeAnimation() {
        LottieController controller = new LottieController();
        controller.setAnimPath("btn_update_yellow.json")
                .setRepeatCount(-1)
                .setImageView(upgradeButton)
                .play();
        return controller;
    }

    /**
     * Cancels the head sway so it does not mix with the upgrade scaling; the scaling's end
     * listener starts the sway again.
     */
    private void personUpgrade() {
        if (headAnimator != null && headAnimator.isRunning()) {
            headAnimator.cancel();
        }
        LottieController controller = new LottieController();
        controller.setAnimPath("upgrade.json")
                .setImageView(personUpgradeImage)
                .play();
        startUpgradeAnimation(personContainer, 1);
    }

    /**
     * The house has no idle animator, so only the overlay and scaling play.
     */
    private void houseUpgrade() {
        LottieController controller = new LottieController();
        controller.setAnimPath("upgrade.json")
                .setImageView(houseUpgradeImage)
                .play();

        startUpgradeAnimation(houseImage, 2);
    }

    /**
     * Cancels the pet's idle scaling, which would otherwise fight the upgrade scaling on the same
     * view; the end listener restarts it.
     */
    private void petUpgrade() {
        if (petAnimator != null && petAnimator.isRunning()) {
            petAnimator.cancel();
        }
        LottieController controller = new LottieController();
        controller.setAnimPath("upgrade.json")
                .setImageView(petUpgradeImage)
                .play();

        startUpgradeAnimation(petImage, 3);
    }

    /**
     * 点击某个元素，查看信息
     */
    public void getUnLockedListData(int type) {
        // Does nothing unless the upgrade switch is "1"; the list comes back through the
        // getUnlockedList observer, which opens the dialog.
        if (!TextUtils.isEmpty(upgradeSwitch) && upgradeSwitch.equals("1")) {
            homeViewModel.loadUnlockedList(type);
            StatsReporter.report("click", getTypeAttr(type));
        }

    }

    /**
     * Scales the element over 2000 ms: it holds at full size until 200 ms, snaps to 0 at 10 %,
     * grows back to 1 by 360 ms, overshoots to 1.05 at 520 ms, settles at 680 ms and holds until
     * the end.
     */
    private void startUpgradeAnimation(View view, int type) {
        // A one-element array gives the lambda a flag it can change, so the pictures are swapped
        // only on the first frame at or past 10 %.
        final boolean[] canChange = {true};
        Keyframe f0 = Keyframe.ofFloat(0, 1f);
        Keyframe f1 = Keyframe.ofFloat(0.1f, 1f);
        Keyframe f2 = Keyframe.ofFloat(0.1f, 0f);
        Keyframe f3 = Keyframe.ofFloat(0.18f, 1f);
        Keyframe f4 = Keyframe.ofFloat(0.26f, 1.05f);
        Keyframe f5 = Keyframe.ofFloat(0.34f, 1f);
        Keyframe f6 = Keyframe.ofFloat(1f, 1f);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe("scaleX",
                f0, f1, f2, f3, f4, f5, f6);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe("scaleY",
                f0, f1, f2, f3, f4, f5, f6);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY);
        animator.addUpdateListener(valueAnimator -> {
            float p = valueAnimator.getAnimatedFraction();
            // At a fraction of 0.1 the view is scaled to 0, so the new pictures from
            // pendingUpgrade load while the element cannot be seen.
            if (p >= 0.1f && canChange[0]) {
                canChange[0] = false;
                //缩到最小时切换图片
                if (type == 1) {
                    Glide.with(getActivity()).load(pendingUpgrade.levelInfo.headUrl).into(headImage);
                    Glide.with(getActivity()).load(pendingUpgrade.levelInfo.bodyUrl).into(bodyImage);
                } else if (type == 2) {
                    Glide.with(getActivity()).load(pendingUpgrade.levelInfo.imageUrl).into(houseImage);
                } else if (type == 3) {
                    Glide.with(getActivity()).load(pendingUpgrade.levelInfo.imageUrl).into(petImage);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                //动画结束
                if (type == 1) {
                    headAnimator = startHeadAnimation();
                } else if (type == 3) {
                    petAnimator = startPetAnimation();
                }
                // The check resumes from this element's type; after a house upgrade only house and
                // pet are checked, so the person is not checked again here.
                homeViewModel.checkUpgrade(type);
            }
        });
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(2000);
        animator.start();
    }

    /**
     * Replaces all shown bubbles with the given list: each bubble takes the view at its position,
     * stores itself as the view's tag, gets a background by type, and starts floating on a
     * staggered delay. A null or empty list leaves every bubble hidden.
     */
    private void showRewardBubble(List<RewardBubbleData.RewardBubble> datas) {
        resetRewardBubbles();
        if (datas == null || datas.size() < 1) {
            return;
        }
        // 气泡依次延迟500ms开始动画
        long delay = 0;
        rewardBubbleList = datas;
        for (int i = 0; i < datas.size(); i++) {
            final RewardBubbleData.RewardBubble bubble = datas.get(i);
            // bubble.position must be 0 to 3; it indexes the four-view array built in initView.
            final ImageView imageView = rewardBubbles[bubble.position];
            imageView.setTag(bubble);
            if (bubble.type == 1) {
                imageView.setBackgroundResource(R.drawable.bubble_coin);
            } else if (bubble.type == 2) {
                imageView.setBackgroundResource(R.drawable.bubble_redbag);
            }
            // Starts are scheduled with bubbleAnimators as the token; with three bubbles they
            // begin at 0, 500 and 1000 ms, and resetRewardBubbles can cancel the ones still
            // pending.
            mainHandler.postAtTime(() -> bubbleAnimators.add(startBubbleCoinAnimation(imageView)),
                    bubbleAnimators, SystemClock.uptimeMillis() + delay);
            delay += 500;
        }
    }


    /**
     * Hides every bubble and clears its tag so a tap on an empty slot is ignored, then cancels
     * pending starts before ending running animators and emptying the list.
     */
    private void resetRewardBubbles() {
        if (rewardBubbles == null) {
            return;
        }
        for (ImageView bubble : rewardBubbles) {
            bubble.setVisibility(View.INVISIBLE);
            bubble.setTag(null);
        }
        mainHandler.removeCallbacksAndMessages(bubbleAnimators);
        stopBubbleAnimators();
        bubbleAnimators.clear();
    }

    /**
     * Claims the bubble stored in the tapped view's tag: type 1 opens the coin dialog and type 2
     * the red-packet dialog with the bubble's amount; after a claim the bubble is removed, the
     * rest are redrawn and the remainder saved as JSON under RANDOM_REWARD_DATA.
     */
    private void clickRewardBubble(final int id) {
        if (rewardBubbles[id] == null) {
            return;
        }
        ImageView imageView = rewardBubbles[id];
        if (imageView == null || imageView.getTag() == null) {
            return;
        }
        if (!(imageView.getTag() instanceof RewardBubbleData.RewardBubble)) {
            return;
        }
        final RewardBubbleData.RewardBubble bubble = (RewardBubbleData.RewardBubble) imageView.getTag();
        if (bubble.type == 1) {
            final OnlineRewardDialog dialog = new OnlineRewardDialog(getActivity(), bubble.amount, new ResultCallback<Integer>() {
                @Override
                public void onResult(int errorCode, Exception e, Integer integer) {
                    // Only errorCode 0 removes the coin bubble; any other code keeps it and shows
                    // the failure toast.
                    if (errorCode == 0) {
                        rewardBubbleList.remove(bubble);
                        showRewardBubble(rewardBubbleList);
                        PrefsUtils.put("RANDOM_REWARD_DATA", new Gson().toJson(rewardBubbleList));
                    } else {
                        ToastUtils.show(ContextHolder.getContext(), "领取失败");
                    }
                }
            });
            dialog.show();
            StatsReporter.logUpgradeElementEvent("click", "pet_reward", "0");
        } else if (bubble.type == 2) {
            final RedPacketDialog2 dialog = new RedPacketDialog2(getActivity(), 0, 0,
                    -1, bubble.amount);
            dialog.setListener(new LoadCallback() {
                @Override
                public void onResult(int errorCode, boolean show) {
                    // The red-packet path removes the bubble on any onResult call, whatever
                    // errorCode it carries; onError only shows the toast.
                    rewardBubbleList.remove(bubble);
                    showRewardBubble(rewardBubbleList);
                    PrefsUtils.put("RANDOM_REWARD_DATA", new Gson().toJson(rewardBubbleList));
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onError(int errorCode, Exception exception) {
                    ToastUtils.show(ContextHolder.getContext(), "领取失败");
                }
            });
            dialog.show();
            StatsReporter.logUpgradeElementEvent("click", "pet_reward", "1");
        }
    }

    /**
     * Ends rather than cancels, so each running bubble animation finishes at its end value; the
     * list is left intact for the caller to clear.
     */
    private void stopBubbleAnimators() {
        for (int i = 0; i < bubbleAnimators.size(); i++) {
            if (bubbleAnimators.get(i).isRunning()) {
                bubbleAnimators.get(i).end();
            }
        }
    }

    /**
     * Type 4 opens the answer game in both branches of jumpToGamePageByType.
     */
    public void tryJumpToAnswerGame() {
        jumpToGamePageByType(4);
    }

    /**
     * Shows the other-package treasure box: a tap opens the chip screen, a looping Lottie plays on
     * the box, and the container slides across the screen.
     */
    private void showTreasureBox() {
        final ImageView treasureBox = (ImageView) findViewById(R.id.treasureBox);
        treasureBoxContainer.setOnClickListener(v -> {
            StatsReporter.report("click", "welfare_centre");
            ARouter.getInstance().build("/chip/ChipActivity")
                    .navigation();
        });
        treasureBoxAnimation = new LottieController();
        treasureBoxAnimation.setAnimPath("home_treasure.json")
                .setRepeatCount(-1)
                .setImageView(treasureBox);
        treasureBoxAnimation.play();
        startTreasureBoxTranslationAni(treasureBoxContainer);
    }

    /**
     * Slides the box from the left padding to the right edge minus its width and padding and back
     * every 8000 ms. For example, on a 1080 px screen at density 3, padding is 48 px and width 264
     * px, so it moves between 48 and 1080 - 264 - 48 = 768 px, taking 4000 ms each way.
     */
    private void startTreasureBoxTranslationAni(FrameLayout treasureBoxContainer) {
        final int padding = DisplayUtils.dpToPx(getActivity(), 16f);
        final int typeWidth = DisplayUtils.dpToPx(getActivity(), 88f);
        final int maxWidth = (Integer) DisplayUtils.getScreenSizeMap().get("width");
        treasureBoxAnimator = ObjectAnimator.ofFloat(treasureBoxContainer, "translationX", padding, maxWidth
                - typeWidth - padding, padding);
        treasureBoxAnimator.setDuration(8000);
        treasureBoxAnimator.setRepeatMode(ValueAnimator.RESTART);
        treasureBoxAnimator.setRepeatCount(ValueAnimator.INFINITE);
        treasureBoxAnimator.setInterpolator(new LinearInterpolator());
        treasureBoxAnimator.start();
    }

    /**
     * Called from onStop; showTreasureBox creates the animation and animator again on the next
     * start.
     */
    private void stopTreasureBoxAnim() {
        if (treasureBoxAnimation != null) {
            treasureBoxAnimation.stop();
        }
        if (treasureBoxAnimator != null) {
            treasureBoxAnimator.end();
        }
    }

    /**
     * Turns an element type into the label used in stats events; any type other than 1, 2 or 3
     * gives an empty string.
     */
    public String getTypeAttr(int type) {
        String typeAttr = "";
        if (type == 1) {
            typeAttr = "person";
        } else if (type == 2) {
            typeAttr = "building";
        } else if (type == 3) {
            typeAttr = "pet";
        }
        return typeAttr;
    }

}
