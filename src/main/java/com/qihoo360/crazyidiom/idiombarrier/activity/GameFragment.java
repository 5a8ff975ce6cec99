/*
 * Runs one idiom-solitaire round. It inflates one of two layouts, hands the grid and answer panels
 * to the shared SolitaireGameManager, and reacts to that manager's live data. In onViewCreated,
 * the views are bound first, then the manager is reset and observers are attached. Only after that
 * is the level requested from GameViewModel, through a Handler post that reads the launching
 * intent. A loaded level goes to bindLevel, and combo updates drive a countdown bar. A met
 * requirement records progress and then either swaps in the next game fragment or opens the
 * success screen, depending on PluginConfig.isOtherPackage(). The manager is a process-wide
 * singleton, so this fragment releases it on view setup and again in onDestroy.
 */
package com.qihoo360.crazyidiom.idiombarrier.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.Group;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.utils.ClickUtils;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdManager;
import com.qihoo360.crazyidiom.ad.JumpAdListener;
import com.qihoo360.crazyidiom.base.fragment.BaseExportFragment;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.qihoo360.crazyidiom.common.model.AnswerGameBean;
import com.qihoo360.crazyidiom.common.model.GameAnswerData;
import com.qihoo360.crazyidiom.common.ui.AnswerComboLayout;
import com.qihoo360.crazyidiom.common.ui.GameContainerFragment;
import com.qihoo360.crazyidiom.common.ui.GameTitleLayout;
import com.qihoo360.crazyidiom.common.ui.RedPackageNumView;
import com.qihoo360.crazyidiom.idiombarrier.widget.view.HintView;
import com.qihoo360.crazyidiom.idiombarrier.viewmodel.GameViewModel;
import com.qihoo360.crazyidiom.idiombarrier.viewmodel.data.LevelClearRequirement;
import com.qihoo360.crazyidiom.idiombarrier.viewmodel.data.LevelProgress;

import drabetia.AdEventListener;
import drabetia.AnimatorHelper;
import drabetia.Counter;
import drabetia.GameLevelUtils;
import drabetia.GameProgressStore;
import drabetia.PluginConfig;
import com.elvotro.crazyidiom.R;
import com.alibaba.android.arouter.launcher.ARouter;
import drabetia.SolitaireGameManager;
import drabetia.StatsReporter;

import org.greenrobot.eventbus.EventBus;

/**
 * 实际承载接龙逻辑的fragment
 */
public class GameFragment extends BaseExportFragment implements View.OnClickListener, HintView.HintClickListener {

    private TextView levelText;
    private HintView hintView;
    private ProgressBar comboProgress;
    private ImageView comboTag;
    private TextView comboCount;
    private GameViewModel viewModel;
    /**
     * Countdown animator of the running combo; each combo update cancels and replaces it.
     */
    private ValueAnimator comboAnimator;
    private View rootView;
    /**
     * Level number shown in the title in the other-package mode. It is written when a level loads
     * and saved as the passed level when that level's requirement is met.
     */
    private int currentLevel;
    /**
     * Filled in handleIntent in the default mode only, and passed to the success screen as
     * COMBO_LEVEL.
     */
    private int comboLevel;
    private GridLayout gamePanel;
    private GridView answerPanel;
    /**
     * Same object as SolitaireGameManager.getInstance(); some methods use this field, others call
     * getInstance() directly.
     */
    private SolitaireGameManager gameController;
    private AnswerComboLayout comboLayout;

    /**
     * Wraps the launching intent in the arguments under "intent", so onViewCreated can read it
     * back; handleIntent reads LEVEL, COMBO_LEVEL and key_show_game_success_dialog from it.
     */
    public static GameFragment getInstance(Intent outIntent) {
        GameFragment fragment = new GameFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent", outIntent);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        StatsReporter.logKeyBehaviorEvent("start_game", "user_action2", "return");
        // initView uses the views it looks up without null checks, and it reads the ids of both
        // modes' branches, so each layout must supply all of them.
        if (PluginConfig.isOtherPackage()) {
            rootView = inflater.inflate(R.layout.activity_mixture_game, container, false);
        } else {
            rootView = inflater.inflate(R.layout.activity_game, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        // Order matters: initView fills the view fields that the observers in initViewModel write
        // to, and handleIntent starts the level load those observers react to.
        initView();
        initViewModel(savedInstanceState);
        // Arguments are absent when the fragment was not built through getInstance, and then no
        // level is loaded here.
        Bundle bundle = getArguments();
        if (bundle != null) {
            Intent intent = bundle.getParcelable("intent");
            if (intent != null) {
                handleIntent(intent);
            }
        }
    }

    @NonNull
    private GameViewModel getViewModel() {
        // Created on first use with a factory that receives the Application, so getActivity() must
        // already be non-null when this first runs.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this, new GameViewModel.Factory(getActivity().getApplication())).get(GameViewModel.class);
        }
        return viewModel;
    }

    protected void initView() {

        gamePanel = rootView.findViewById(R.id.gamePanel);
        answerPanel = rootView.findViewById(R.id.answerPanel);
        // A transparent ColorDrawable replaces the grid's default pressed highlight.
        answerPanel.setSelector(new ColorDrawable(0));

        ImageView back = rootView.findViewById(R.id.back);
        ImageView anchor = rootView.findViewById(R.id.iv_home);
        hintView = rootView.findViewById(R.id.hintview);
        hintView.setHintClickListener(this);
        comboProgress = rootView.findViewById(R.id.comboProgress);
        comboTag = rootView.findViewById(R.id.comboTag);
        comboCount = rootView.findViewById(R.id.comboCount);
        levelText = rootView.findViewById(R.id.tv_level);
        ViewGroup viewGroupBack = rootView.findViewById(R.id.view_group_back);
        Group cg = rootView.findViewById(R.id.group_combo);
        RedPackageNumView redPackageView = rootView.findViewById(R.id.red_package_num_view);
        ImageView bgImage = rootView.findViewById(R.id.bg_img);
        // The two modes toggle the same views in opposite ways: the other-package mode shows the
        // combo layout and the combined back area, while the default mode shows the back and home
        // buttons, the red-package count and the combo group.
        if (PluginConfig.isOtherPackage()) {
            comboLayout = rootView.findViewById(R.id.view_group_comb);
            comboLayout.setGameType(1);
            comboLayout.setClickComboViewListener(() -> StatsReporter.logJielongAttrEvent("click", "red_envelope", (new AnswerGameBean()).getComboOkCount() > 0 ? "1" : "0"));
            redPackageView.setVisibility(View.GONE);
            cg.setVisibility(View.GONE);
            back.setVisibility(View.GONE);
            viewGroupBack.setOnClickListener(this);
            anchor.setVisibility(View.GONE);
            com.qihoo360.image_loader.ImageLoader.load(this, bgImage, R.drawable.mixture_game_bg);
        } else {
            viewGroupBack.setVisibility(View.GONE);
            cg.setVisibility(View.VISIBLE);
            back.setVisibility(View.VISIBLE);
            anchor.setVisibility(View.VISIBLE);
            redPackageView.setVisibility(View.VISIBLE);
            back.setOnClickListener(this);
            anchor.setOnClickListener(this);
            com.qihoo360.image_loader.ImageLoader.load(this, bgImage, R.drawable.bg_idiom_solitaire);
        }
        StatsReporter.logJielongEvent("show", "idiom_jielong");
        // Game type 1 is the same value this fragment passes to GameLevelUtils and
        // GameProgressStore, and GameLevelActivity titles mode 1 as solitaire.
        if (PluginConfig.isOtherPackage()) {
            GameTitleLayout layout = (GameTitleLayout) findViewById(R.id.game_title_layout);
            layout.setGameType(1);
        }
    }

    protected void initViewModel(Bundle outState) {
        // The shared manager is released and then given the saved bundle, in that order, before
        // any observer is attached.
        gameController = SolitaireGameManager.getInstance();
        gameController.release();
        gameController.onRestoreInstance(outState);
        // Each loaded level arrives here. A null, highest-level or data-error result returns
        // before bindLevel, and the latter two show a toast.
        getViewModel().getLiveResult().observe(this, levelConfig -> {
            if (levelConfig == null) {
                return;
            }
            if (levelConfig.reachedHighestLevel) {
                ToastUtils.show(getContext(), getResources().getString(R.string.complete_highest_level));
                return;
            }
            if (levelConfig.dataError) {
                ToastUtils.show(getContext(), getResources().getString(R.string.level_data_error_message));
                return;
            }
            gameController.bindLevel(getActivity(), gamePanel, answerPanel, levelConfig);
            if (PluginConfig.isOtherPackage()) {
                // In this mode the title shows GameProgressStore's passed count plus one, not
                // levelConfig.level. For example, 4 passed shows level 5. currentLevel is set only
                // here, and onPassLimitReceive later stores it as the passed level.
                currentLevel = GameProgressStore.getPassedLevel() + 1;
                GameProgressStore.preloadAdByLevel(getActivity(), currentLevel);
                levelText.setText(getString(R.string.level, currentLevel));
                comboLayout.bindGameBean(new AnswerGameBean());
            } else {
                // The default mode titles the screen with the config's own number.
                levelText.setText(getString(R.string.level, levelConfig.number));
            }
        });
        // Combo updates are observed only in the default mode, so onComboUpdate never runs in the
        // other mode, where combo state goes through comboLayout and AnswerGameBean instead.
        if (!PluginConfig.isOtherPackage())
            gameController.getProgressLiveData().observe(this, this::onComboUpdate);
        // Requirement updates are observed in both modes; onActivityResult also calls
        // notifyRequirement on the manager after request code 2 returns.
        gameController.getRequirementLiveData().observe(this, this::onPassLimitReceive);
    }

    /**
     * The Handler binds to the calling thread's looper, so the posted load runs after the current
     * message, once onViewCreated has returned.
     */
    public void handleIntent(Intent intent) {
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (PluginConfig.isOtherPackage()) {
                    // In the other-package mode the intent's LEVEL is ignored. The level is
                    // GameLevelUtils' passed count for type 1 plus one, so 7 passed loads level 8,
                    // and strength is changed by -1 up front when the service is found.
                    AnswerGameBean bean = new AnswerGameBean();
                    bean.checkCombo();
                    comboLayout.bindGameBean(bean);
                    IStrengthService strengthService = (IStrengthService) ARouter.getInstance().build("/strength/StrengthServiceImpl").navigation();
                    if (strengthService != null) {
                        strengthService.addCurrentValue(-1);
                    }
                    getViewModel().loadLevel(GameLevelUtils.getPassedLevel(1) + 1);
                    // A missing extra reads as -1, so the dialog setup runs only for a positive
                    // value.
                    int extra = intent.getIntExtra("key_show_game_success_dialog", -1);
                    if (extra > 0) {
                        GameProgressStore.initDialog(getActivity(), 1);
                    }
                } else {
                    // The level the current run of solitaire passes started at, handed on to the success screen.
                    comboLevel = intent.getIntExtra("COMBO_LEVEL", intent.getIntExtra("LEVEL", 1));
                    // LEVEL defaults to 1, and comboLevel above falls back to the same value when
                    // COMBO_LEVEL is missing.
                    getViewModel().loadLevel(intent.getIntExtra("LEVEL", 1));
                }
            }
        });

    }

    /**
     * 直接使用提示填充答案
     */
    @Override
    public void onHintUsed() {
        // Returns before speech is stopped or a blank filled when ClickUtils reports a fast click.
        if (ClickUtils.isFastClick()) return;
        GameProgressStore.stopSpeech();
        SolitaireGameManager.getInstance().fillBlank();
        if (PluginConfig.isOtherPackage())
            StatsReporter.logGamePageEvent("click", "hint", "idiom_jielong");
    }

    /**
     * 观看广告后使用提示填充答案
     */
    @Override
    public void onNoHintsLeft() {
        // Unlike onHintUsed, nothing is filled here; the blank is filled only in the ad listener's
        // close callback.
        if (ClickUtils.isFastClick()) return;
        GameProgressStore.stopSpeech();
        if (PluginConfig.isOtherPackage())
            StatsReporter.logGamePageEvent("click", "hint", "idiom_jielong");
        AdManager.getInstance().loadVideoAd((Activity) getActivity(), "game_hint", (JumpAdListener) new AdEventListener() {
            @Override
            public void onAdClose(final AdInfo adInfo) {
                super.onAdClose(adInfo);
                // The blank is filled when the video closes, after the base listener has handled
                // the close.
                SolitaireGameManager.getInstance().fillBlank();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 2 is handled, and OK and cancelled results lead to the same
        // notifyRequirement call; any other code does nothing beyond the super call.
        switch (requestCode) {
            case 2:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                    case Activity.RESULT_CANCELED:
                        //请求完成后
                        gameController.notifyRequirement();
                        break;
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The click sound plays for every click, before the id is checked.
        ISoundEffectService soundEffectService = (ISoundEffectService) ARouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
        if (soundEffectService != null) {
            soundEffectService.playEffect(8, 0L);
        }
        // back and view_group_back belong to different modes but share this path. getActivity() is
        // null once the fragment is detached, hence the check.
        if (id == R.id.back || id == R.id.view_group_back) {
            StatsReporter.logJielongEvent("click", "back");
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        }
        // The home button is shown only in the default mode; this method routes to HomeActivity
        // without finishing the current activity.
        if (id == R.id.iv_home) {
            StatsReporter.logJielongEvent("click", "home");
            ARouter.getInstance().build("/home_page/HomeActivity").navigation();
        }
    }

    /**
     * Solitaire 连击动画
     */
    private void onComboUpdate(@Nullable LevelProgress progress) {
        // Listeners are removed before cancel because ValueAnimator.cancel also fires
        // onAnimationEnd. Without this, the old countdown would call resetCombo on the combo that
        // just arrived.
        if (comboAnimator != null) {
            comboAnimator.removeAllUpdateListeners();
            comboAnimator.removeAllListeners();
            comboAnimator.cancel();
        }
        // A null progress or one without a combo hides all three combo views.
        if (progress == null || !progress.hasCombo()) {
            comboTag.setVisibility(View.GONE);
            comboCount.setVisibility(View.GONE);
            comboProgress.setVisibility(View.GONE);
            return;
        }
        comboTag.setVisibility(View.VISIBLE);
        comboCount.setVisibility(View.VISIBLE);

        // The bar restarts at 0 even when it stays hidden.
        comboProgress.setProgress(0);
        if (progress.showCountdown) {
            comboProgress.setVisibility(View.VISIBLE);
            // The bar fills from 0 to 100 over 5000 ms, about 50 ms per percent, and reaching 100
            // calls resetCombo on the manager.
            comboAnimator = ValueAnimator.ofInt(0, 100);
            comboAnimator.setDuration(5000);
            comboAnimator.addUpdateListener(animation -> {
                int cur = (int) animation.getAnimatedValue();
                ProgressBar bar = comboProgress;
                if(bar != null)
                    bar.setProgress(cur);
            });
            comboAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Reached only on a natural finish, since a cancel from the next update comes
                    // after every listener has been removed.
                    SolitaireGameManager.getInstance().resetCombo();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            comboAnimator.start();
        } else {
            comboProgress.setVisibility(View.GONE);
        }
        // The count pops from scale 0 to 2 and back to 1 on both axes together, over 300 ms.
        comboCount.setText(getString(R.string.idiom_combo_count, progress.getComboCount()));
        AnimatorHelper.getInstance().play(ObjectAnimator.ofFloat(comboCount, "scaleX", 0f, 2f, 1f))
                .with(ObjectAnimator.ofFloat(comboCount, "scaleY", 0f, 2f, 1f))
                .setTotalDuration(300).start();
    }

    /**
     * 接龙达标
     */
    private void onPassLimitReceive(@Nullable LevelClearRequirement requirement) {
        // Null updates are ignored. An unfinished requirement only changes strength, and only in
        // the default mode.
        if (requirement == null) return;
        if (requirement.isFinished()) {
            StatsReporter.logEvent("_ZS_fkdcy_gg", "pass");
            StatsReporter.logJielongEvent("pass", "");
            StatsReporter.logJielongEvent("return", "screen_success_" + requirement.getLevel());
            // GameLevelActivity subscribes to Counter and refreshes its level list on its next
            // resume.
            EventBus.getDefault().post(new Counter(requirement.getLevel()));
            // The stored passed level only grows: replaying level 3 when 10 are passed leaves 10.
            if (requirement.getLevel() > GameLevelUtils.getPassedLevel(1)) {
                GameLevelUtils.setPassedLevel(1, requirement.getLevel());
            }
            // The answer data is built in both modes but used only by the default-mode success
            // screen.
            GameAnswerData data = new GameAnswerData();
            data.setGameType(1);
            data.setAnswerList(requirement.getIdiomList());
            data.setLevel(requirement.getLevel());
            if (PluginConfig.isOtherPackage()) {
                GameProgressStore.recordLevelResult(1, requirement.getLevel());
                // currentLevel was set to the passed count plus one when this level loaded.
                // chooseStep then receives the passed count read back after this save, plus one.
                GameProgressStore.setPassedLevel(currentLevel);
                GameContainerFragment.nextGameFragment(GameProgressStore.chooseStep(GameProgressStore.getPassedLevel() + 1), true, GameFragment.this);
                //换一道题后再内存增加连击数
                AnswerGameBean bean = new AnswerGameBean();
                bean.addCombo();
                StatsReporter.logGamePageEvent("return", "screen_success_" + currentLevel, "idiom_jielong");
            } else
                ARouter.getInstance().build("/idiom_solitaire/GameSuccessActivity").withParcelable("ANSWER_DATA", data).withInt("COMBO_LEVEL", comboLevel).withTransition(0, 0).navigation(getContext());
        } else {
            // The other-package mode already took its strength point when the level loaded in
            // handleIntent.
            if (!PluginConfig.isOtherPackage()) {
                IStrengthService strengthService = (IStrengthService) ARouter.getInstance().build("/strength/StrengthServiceImpl").navigation();
                if (strengthService != null)
                    strengthService.addCurrentValue(-1);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This bundle is the one that later reaches the manager's onRestoreInstance, from
        // initViewModel and from onViewStateRestored.
        SolitaireGameManager.getInstance().onResume(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // This restore runs after initViewModel has already applied the same bundle during
        // onViewCreated.
        SolitaireGameManager.getInstance().onRestoreInstance(savedInstanceState);
    }

    @Override
    public void onEnter() {
        super.onEnter();
        if (PluginConfig.isOtherPackage()) {
            StatsReporter.enterPage("idiome_jielong");
            StatsReporter.logGamePageEvent("show", "game_page", "idiom_jielong");
        }
        // Speech starts delayed on each entry; onLeave and either hint path stop it.
        GameProgressStore.startSpeechDelayed(getString(R.string.game_tip_speech));
    }

    @Override
    public void onLeave() {
        super.onLeave();
        StatsReporter.enterPageWithRefer("idiome_jielong", null);
        GameProgressStore.stopSpeech();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the shared manager as the fragment is destroyed, matching the release in
        // initViewModel.
        SolitaireGameManager.getInstance().release();
    }


}
