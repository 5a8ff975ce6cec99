/*
 * Runs one level of an idiom-filling game: tapping characters in a candidate grid fills a row of
 * blank radio buttons, which are split into four-character idioms. Option data and verdicts come
 * from EliminateGameViewModel through LiveData observers. The fragment tracks which blank is
 * checked and tags each four-button group as filled or not. It asks the view model to check one
 * idiom, and then the whole board once every group is filled. Hint and rearrange uses come from
 * counters kept in preferences, with video ads once they run out. One plugin flag picks between
 * two layouts and two ways of leaving a passed level, and blankGroups stays empty until the first
 * marquee animation has loaded.
 */
package com.elvotro.crazyidiom.idiom_eliminate.activity;

import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvotro.crazyidiom.idiom_eliminate.data.TagArrayList;
import com.elvotro.crazyidiom.idiom_eliminate.model.EliminateGameViewModel;
import com.elvotro.crazyidiom.idiom_eliminate.widget.view.InclusiveRadioGroup;
import com.qihoo.utils.ThreadUtils2;
import com.qihoo.utils.ToastUtils;
import com.qihoo.utils.DisplayUtils;
import com.qihoo.utils.ClickUtils;
import com.qihoo.utils.Logger;
import com.qihoo.utils.PrefsUtils;
import com.qihoo360.crazyidiom.ad.AdManager;
import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.base.fragment.BaseExportFragment;
import com.qihoo360.crazyidiom.common.animation.ReceiveRedPackageAnimationActivity;
import com.qihoo360.crazyidiom.common.interfaces.CloudConfigService;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.qihoo360.crazyidiom.common.interfaces.LoadCallback;
import com.qihoo360.crazyidiom.common.model.AnswerGameBean;
import com.qihoo360.crazyidiom.common.model.GameAnswerData;
import com.qihoo360.crazyidiom.common.ui.AnswerComboLayout;
import com.qihoo360.crazyidiom.common.ui.GameContainerFragment;
import com.qihoo360.crazyidiom.common.ui.GameTitleLayout;
import com.qihoo360.crazyidiom.common.ui.RedPackageNumView;
import com.qihoo360.image_loader.ImageLoader;
import com.qihoo360.widget.view.GradientStrokeRadioButton;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.alibaba.android.arouter.launcher.ARouter;
import com.elvotro.crazyidiom.R;
import drabetia.IdiomOptionAdapter2;
import drabetia.StatsReporter;
import drabetia.RedPacketDialog2;
import drabetia.GameState;
import drabetia.GameLevelUtils;
import drabetia.GameProgressStore;
import drabetia.AdEventListener;
import drabetia.Counter;
import drabetia.PluginConfig;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class EliminateGameFragment extends BaseExportFragment implements View.OnClickListener, InclusiveRadioGroup.OnCheckedChangeListener {
    /**
     * 根布局
     */
    private View rootView;
    /**
     * 返回按钮
     */
    private ImageView backButton;
    /**
     * 回到主页按钮
     */
    private ImageView homeButton;
    /**
     * 过关等级
     */
    private TextView levelTitleView;
    /**
     * 填充的空位
     */
    private InclusiveRadioGroup blankRadioGroup;
    /**
     * 候选词选择
     */
    private GridView optionGridView;
    /**
     * 候选词适配器
     */
    private IdiomOptionAdapter2 optionAdapter;
    /**
     * 填空区域父布局
     */
    private RelativeLayout blankParent;
    /**
     * 连对显示层
     */
    private AnswerComboLayout comboLayout;
    /**
     * 每组成语
     */
    private List<TagArrayList<GradientStrokeRadioButton>> blankGroups = new ArrayList<>();
    /**
     * 候选项列表
     */
    private List<GameState> options = new ArrayList<>();
    /**
     * Main-looper handler that runs the delayed rearrange after an ad closes; onDestroy clears its
     * pending callbacks.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * 配置服务
     */
    private CloudConfigService cloudConfigService;
    /**
     * 体力服务
     */
    private IStrengthService strengthService;
    /**
     * 音效服务
     */
    private ISoundEffectService soundEffectService;
    /**
     * 当前等级
     */
    private int level;
    /**
     * 连对的等级
     */
    private int comboLevel;
    /**
     * 重排次数
     */
    private TextView reloadCountView;
    /**
     * 重排广告显示位
     */
    private ImageView reloadAdView;
    /**
     * 提示的剩余次数
     */
    private TextView hintCountView;
    /**
     * 提示广告显示位
     */
    private ImageView hintAdView;
    /**
     * 游戏数据的viewModel
     */
    private EliminateGameViewModel viewModel;

    /**
     * One drawable shared by every blank: each new selection cancels it, loads another composition
     * into it and attaches it to the checked button as its button drawable.
     */
    LottieDrawable marqueeDrawable;
    /**
     * The latest composition load; each selection replaces it, and onDestroy detaches it from its
     * listener.
     */
    private LottieTask<LottieComposition> marqueeTask;
    private LottieListener<LottieComposition> marqueeListener;
    /**
     * 红包弹窗
     */
    private RedPacketDialog2 redPacketDialog;
    /**
     * 红包是否领取
     */
    private boolean redPacketClaimed;
    /**
     * Width in pixels that the marquee assets are scaled against: density times 70, so the
     * drawable scale is the button width divided by this value. With density 3 it is 210, and a
     * 210-pixel-wide button gets scale 1.0.
     */
    float animScale;


    /**
     * Stores the launching intent in the fragment arguments under "intent"; onViewCreated reads it
     * back and passes it to handleIntent, which needs it to pick the level.
     */
    public static EliminateGameFragment getInstance(Intent intent) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("intent", intent);
        EliminateGameFragment fragment = new EliminateGameFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The same isOtherPackage flag also decides, in initView, handleIntent and
        // onAllIdiomCompleted, which views are used and where a pass leads. Both layouts must
        // therefore hold every id those branches look up.
        if (PluginConfig.isOtherPackage()) {
            rootView = inflater.inflate(R.layout.activity_mixture_eliminate_game, container, false);
        } else {
            rootView = inflater.inflate(R.layout.activity_eliminate_game, container, false);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imageView = rootView.findViewById(R.id.background_img);
        if (PluginConfig.isOtherPackage()) {
            ImageLoader.load(this, imageView, R.drawable.mixture_game_bg);
        } else {
            ImageLoader.load(this, imageView, R.drawable.eliminate_game_bg);
        }
        // initView must run before initViewModel and handleIntent, because the observers and the
        // level title write into the views it finds.
        initView();
        initViewModel(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            Intent intent = arguments.getParcelable("intent");
            if (intent != null) {
                handleIntent(intent, savedInstanceState);
            }
        }
        StatsReporter.logKeyBehaviorEvent("start_game", "user_action2", "return");

    }

    /**
     * Creates the view model lazily, scoped to this fragment and built by a factory from the
     * application, so initViewModel and handleIntent share one instance.
     */
    private EliminateGameViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this, new EliminateGameViewModel.Factory(getActivity().getApplication()))
                    .get(EliminateGameViewModel.class);
        }
        return viewModel;
    }

    private void initView() {
        //返回
        backButton = rootView.findViewById(R.id.back);
        //回到首页
        homeButton = rootView.findViewById(R.id.home);
        //填空区域
        blankRadioGroup = rootView.findViewById(R.id.gp_blank);
        //候选词区域
        optionGridView = rootView.findViewById(R.id.option_data);
        //填空区域父布局
        blankParent = rootView.findViewById(R.id.blank_parent);
        //重排次数
        reloadCountView = rootView.findViewById(R.id.reload_count);
        //重排广告
        reloadAdView = rootView.findViewById(R.id.reload_ad);
        //提示次数
        hintCountView = rootView.findViewById(R.id.hint_count);
        //提示广告
        hintAdView = rootView.findViewById(R.id.hint_ad);
        //关卡信息
        levelTitleView = rootView.findViewById(R.id.level_title);
        //第一个成语块
        GradientStrokeRadioButton markingButton = rootView.findViewById(R.id.blank_one);

        // Grid taps are forwarded with the adapter position, which onGridViewItemClick uses to
        // index the adapter's items.
        optionGridView.setOnItemClickListener((parent, view, position, id) -> {
            onGridViewItemClick(parent, view, position, id);
        });
        blankRadioGroup.setOnCheckedChangeListener(this);
        backButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        rootView.findViewById(R.id.realign_area).setOnClickListener(this);
        rootView.findViewById(R.id.hint_area).setOnClickListener(this);

        //返回的父布局
        ViewGroup viewGroupBack = rootView.findViewById(R.id.view_group_back);
        //红包次数显示
        RedPackageNumView redPackageNumView = rootView.findViewById(R.id.red_package_num_view);

        // In the plugin layout the combo layout, the combined back area and the game title are
        // used, and the separate back button, home button and red-packet counter are hidden. The
        // other layout shows those three and hides the combined back area.
        if (PluginConfig.isOtherPackage()) {
            comboLayout = rootView.findViewById(R.id.view_group_combo);
            comboLayout.setGameType(3);
            comboLayout.setClickComboViewListener(() -> {
                //点击红包火苗
                AnswerGameBean answerGameBean = new AnswerGameBean();
                // A fresh AnswerGameBean is created only to read its combo count, which is
                // reported as "1" when above zero and "0" otherwise.
                String hasRP = answerGameBean.getComboOkCount() > 0 ? "1" : "0";
                StatsReporter.logEliminateAttrEvent("click", "red_envelope", hasRP);
            });
            backButton.setVisibility(View.GONE);
            viewGroupBack.setOnClickListener(this);
            homeButton.setVisibility(View.GONE);
            redPackageNumView.setVisibility(View.GONE);
            ((GameTitleLayout) rootView.findViewById(R.id.game_title_layout)).setGameType(3);
        } else {

            backButton.setVisibility(View.VISIBLE);
            homeButton.setVisibility(View.VISIBLE);
            viewGroupBack.setVisibility(View.GONE);
            redPackageNumView.setVisibility(View.VISIBLE);
        }

        // Services are looked up through the router by path. The sound and config services are
        // null-checked wherever they are used below.
        strengthService = (IStrengthService) ARouter.getInstance().build("/strength/StrengthServiceImpl").navigation();
        soundEffectService = (ISoundEffectService) ARouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
        cloudConfigService = (CloudConfigService) ARouter.getInstance().build("/cloud_config/CloudConfigServiceImpl").navigation();
        StatsReporter.logEliminateEvent("show", "idiom_eliminate");
        //第一个填空区域的边框动画
        markingButton.post(() -> {
            //匹配边框缩放比例
            animScale = DisplayUtils.getDensity() * 70.0F;
            // Posted to the first blank so it runs after layout, when the button's width is known
            // for scaling. The left-edge marquee is loaded first because the first blank starts an
            // idiom.
            marqueeDrawable = new LottieDrawable();
            marqueeTask = LottieCompositionFactory.fromAsset(markingButton.getContext(), "marquee_left.json");
            marqueeListener = new LottieListener<LottieComposition>() {
                @Override
                public void onResult(LottieComposition composition) {
                    marqueeDrawable.setComposition(composition);
                    // A repeat count of -1 makes the Lottie animation loop without end.
                    marqueeDrawable.setRepeatCount(-1);
                    marqueeDrawable.setScale(markingButton.getWidth() / animScale);
                    Logger.d("EliminateGameActivity", "onResult: 动画缩放比例:" + animScale + "--View宽度:" + markingButton.getWidth());
                    marqueeDrawable.playAnimation();
                    // The blanks are grouped only here, after the first composition arrives.
                    // Passing null makes grouping start a new group at index 0.
                    radioButtonGrouping(null);
                }
            };
            marqueeTask.addListener(marqueeListener);

        });
        // The counters are shown before any level data arrives, so the badges display the stored
        // counts or the ad icons from the start.
        initReloadAndHintCount();
    }

    /**
     * Both counters live in preferences with a default of 2, so they carry across levels. A count
     * of zero or less swaps the number badge for the ad icon.
     */
    private void initReloadAndHintCount() {
        int reloadCount = (int) PrefsUtils.get("sp_elimineat_game_realign_count", 2);
        int hintCount = (int) PrefsUtils.get("sp_elimineat_game_hint_count", 2);
        if (reloadCount > 0) {
            reloadCountView.setVisibility(View.VISIBLE);
            reloadAdView.setVisibility(View.GONE);
            reloadCountView.setText(String.valueOf(reloadCount));
        } else {
            reloadCountView.setVisibility(View.GONE);
            reloadAdView.setVisibility(View.VISIBLE);
        }
        if (hintCount > 0) {
            hintCountView.setVisibility(View.VISIBLE);
            hintAdView.setVisibility(View.GONE);
            hintCountView.setText(String.valueOf(hintCount));
        } else {
            hintCountView.setVisibility(View.GONE);
            hintAdView.setVisibility(View.VISIBLE);
        }
    }

    protected void initViewModel(Bundle savedInstanceState) {
        viewModel = getViewModel();
        //初始化候选项列表
        viewModel.getOptionData().observe(this, dataHolder -> {
            if (optionAdapter == null) {
                optionAdapter = new IdiomOptionAdapter2();
            }
            options.clear();
            options.addAll(dataHolder.getData());
            GameState gameState = new GameState();
            gameState.maxScore = 2;
            options.add(gameState);
            // The adapter gets the level only in the non-plugin package, and only when the cash
            // service exists and reports rewards enabled. The level is already assigned, because
            // handleIntent sets it before calling loadLevel.
            ICashService service = (ICashService) ARouter.getInstance().build("/cash/ICashService").navigation();
            if (!PluginConfig.isOtherPackage()) {
                if (service != null && service.isRewardEnabled()) {
                    optionAdapter.setLevel(level);
                }
            }
            // On the first delivery the items are loaded without a notify and the adapter is then
            // attached. Later deliveries refresh through setItems on the adapter already attached.
            if (optionGridView.getAdapter() != null) {
                optionAdapter.setItems(options);
            } else {
                optionAdapter.setItemsWithoutNotify(options);
                optionGridView.setAdapter(optionAdapter);
            }
        });
        //点击候选词
        viewModel.getFilledOption().observe(this, gameState -> {
            onBlankTextChanged(gameState);
        });
        //一个成语填写完成
        viewModel.getSingleIdiomResult().observe(this, tagList -> {
            onSingleIdiomCompleted(tagList);
        });
        //全部成语填写完成
        viewModel.getAllIdiomResult().observe(this, result -> {
            onAllIdiomCompleted(result);
        });
        //提示
        viewModel.getHintMessage().observe(this, msg -> {
            // An empty message means a hint was applied. One hint use is reported to cloud config
            // and the stored counter drops by one, and at zero or below the ad icon replaces the
            // number. A non-empty message is only shown as a toast and uses no count.
            if (TextUtils.isEmpty(msg)) {
                if (cloudConfigService != null) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("param_key", "tip_num");
                    params.put("param_value", 1);
                    params.put("game_type", 65);
                    cloudConfigService.applyConfig(params);
                }
                int currentHintCount = (int) PrefsUtils.get("sp_elimineat_game_hint_count", 2);
                currentHintCount -= 1;
                PrefsUtils.put("sp_elimineat_game_hint_count", currentHintCount);
                if (currentHintCount <= 0) {
                    hintCountView.setVisibility(View.GONE);
                    hintAdView.setVisibility(View.VISIBLE);
                } else {
                    hintCountView.setVisibility(View.VISIBLE);
                    hintAdView.setVisibility(View.GONE);
                    hintCountView.setText(String.valueOf(currentHintCount));
                }
            } else {
                ToastUtils.show(getActivity(), msg);
            }
        });
    }

    /**
     * In the plugin branch, level is the passed level for game type 3 plus one, while the title
     * shows comboLevel, the overall progress plus one, so the two can differ. The other branch
     * takes the "LEVEL" extra, defaulting to 1. Either way loadLevel(level) starts the data flow
     * that the observers receive.
     */
    protected void handleIntent(Intent intent, Bundle savedInstanceState) {
        if (PluginConfig.isOtherPackage()) {
            level = GameLevelUtils.getPassedLevel(3) + 1;

            comboLevel = GameProgressStore.getPassedLevel() + 1;

            GameProgressStore.preloadAdByLevel(getActivity(), comboLevel);
            levelTitleView.setText("第 " + comboLevel + " 关");
            AnswerGameBean answerGameBean = new AnswerGameBean();
            answerGameBean.checkCombo();
            comboLayout.bindGameBean(answerGameBean);

            // The success dialog is set up only when the extra is positive; a missing extra reads
            // as -1.
            int showGameSuccessDialog = intent.getIntExtra("key_show_game_success_dialog", -1);
            if (showGameSuccessDialog > 0) {
                GameProgressStore.initDialog(getActivity(), 3);
            }
        } else {
            level = intent.getIntExtra("LEVEL", 1);
            levelTitleView.setText("第 " + level + " 关");
        }
        getViewModel().loadLevel(level);

    }


    /**
     * Receives the idiom group the view model just checked. It plays a sound and shows a toast
     * according to correctness, then has each button show the verdict, with a per-position
     * animation when the idiom is correct.
     */
    private void onSingleIdiomCompleted(TagArrayList<GradientStrokeRadioButton> groups) {
        int tagListSize = groups.size();
        boolean completed = groups.isCorrect();
        Logger.d("EliminateGameActivity", "onSingleIdiomCompleted: 单个成语状态" + completed);
        if (!completed) {
            if (soundEffectService != null) {
                soundEffectService.playEffect(16, 0);
            }
            ToastUtils.show(getActivity(), "猜错了,再试一次吧");
        } else {
            if (soundEffectService != null) {
                soundEffectService.playEffect(15, 0);
            }
        }
        // flg stays true only if the first tagListSize entries of blankGroups are all tagged as
        // filled. With four buttons per idiom these are groups 0 to 3, and only then is the whole
        // board sent for checking.
        boolean flg = true;
        for (int i = 0; i < tagListSize; i++) {
            GradientStrokeRadioButton groupButton = groups.get(i);
            groupButton.showResult(completed, groupButton.getIndex());
            if (completed) {
                groupButton.playCorrectAnimation(i);
            }

            if (!(boolean) blankGroups.get(i).getTag()) {
                flg = false;
            }
        }

        //判断全部成语是否填入完成,false-未填入完成 true-填入完成
        if (flg) {
            //所有成语是否全部正确
            viewModel.checkAllIdioms(blankGroups);
        }
    }

    /**
     * Walks the blank children in order, numbering each by its child index and cutting them into
     * groups of four: 0-3 form group 0, 4-7 form group 1, and so on. This is why index / 4
     * elsewhere finds a button's group; index 9, for example, is in group 2. A group starts tagged
     * false and is appended only when its fourth button (index % 4 == 3) is reached. The method
     * ends by simulating a tap on the first blank, making it the active one.
     */
    final void radioButtonGrouping(TagArrayList<GradientStrokeRadioButton> tempTagList) {
        int childCount = blankParent.getChildCount();
        TagArrayList<GradientStrokeRadioButton> tempGroup = tempTagList;
        for (int index = 0; index < childCount; index++) {
            GradientStrokeRadioButton radioButton = (GradientStrokeRadioButton) blankParent.getChildAt(index);
            radioButton.setIndex(index);
            if (index % 4 == 0) {
                tempGroup = new TagArrayList<>();
                tempGroup.setTag(false);
            }
            radioButton.setOnClickListener(this);

            tempGroup.add(radioButton);

            if (index % 4 == 3) {
                blankGroups.add(tempGroup);
            }

        }
        onRadioGroupItemClick(rootView.findViewById(R.id.blank_one));
    }

    private void onAllIdiomCompleted(Boolean allCompleted) {
        Logger.d("EliminateGameActivity", "changeBlankAreaBackground: 所有成语填写完成,是否全部正确:" + allCompleted);
        //获取当前的blank对象
        GradientStrokeRadioButton blankPrimary = rootView.findViewById(blankRadioGroup.getCheckedRadioButtonId());
        // Sets the private mChecked field, three superclasses above the button's runtime class, to
        // false through reflection. This writes the field directly instead of calling setChecked,
        // and any lookup failure is only printed.
        try {
            Field mChecked = blankPrimary.getClass().getSuperclass().getSuperclass().getSuperclass().getDeclaredField("mChecked");
            mChecked.setAccessible(true);
            mChecked.set(blankPrimary, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Only a correct board leads anywhere. The level is saved as the passed level and a
        // Counter event is posted on the default EventBus before the level is left. A wrong board
        // only loses its checked state.
        if (allCompleted) {
            StatsReporter.logEliminateEvent("pass", "");
            StatsReporter.logEvent("_ZS_fkdcy_gg", "pass");
            StatsReporter.logEliminateEvent("return", "screen_success_" + level);
            //保存当前过关的等级
            PrefsUtils.put("s_p_k_idiom_eliminate_passed_level", level);
            EventBus.getDefault().post(new Counter(level));
            if (soundEffectService != null) {
                soundEffectService.playEffect(0, 0);
            }
            ToastUtils.show(getActivity(), "恭喜您成功通关");
            GameAnswerData data = new GameAnswerData();
            data.setGameType(3);
            data.setAnswerList(viewModel.getAnswerList());
            data.setLevel(level);
            // The plugin branch records the result for game type 3, stores comboLevel as the
            // passed overall level, and asks the container to switch to the step chosen for the
            // stored progress plus one. The other branch routes to a success screen with the
            // answers, passing level as COMBO_LEVEL with no transition animation.
            if (PluginConfig.isOtherPackage()) {
                GameProgressStore.recordLevelResult(3, level);
                GameProgressStore.setPassedLevel(comboLevel);
                int nextPosition = GameProgressStore.getPassedLevel() + 1;
                GameContainerFragment.nextGameFragment(GameProgressStore.chooseStep(nextPosition), true, this);
                AnswerGameBean answerGameBean = new AnswerGameBean();
                answerGameBean.addCombo();
                StatsReporter.logGamePageEvent("return", "screen_success_" + comboLevel, "idiom_eliminate");
            } else {
                ARouter.getInstance().build("/idiom_solitaire/GameSuccessActivity")
                        .withParcelable("ANSWER_DATA", data)
                        .withInt("COMBO_LEVEL", level).withTransition(0, 0).navigation(getActivity());
            }
        }
    }

    /**
     * 判断单个成语是否填入完成
     *
     * @param position 填入成语的下标
     * @param refresh  是否刷新
     * @return boolean
     */
    private boolean estimateSinglenessIdiomFilled(int position, boolean refresh) {
        // The blank's group is position / 4, so position 6 is in group 1. flg is true only when
        // every button in the group reports filled, and the loop stops at the first empty one.
        // With refresh, a full group is tagged true and sent to checkSingleIdiom, whose verdict
        // returns through the single-idiom observer; otherwise the group is tagged false.
        int modIndex = position / 4;
        TagArrayList<GradientStrokeRadioButton> tempTagList = blankGroups.get(modIndex);
        if (tempTagList != null) {
            int tagSize = tempTagList.size();
            boolean flg = true;
            for (int i = 0; i < tagSize; i++) {
                GradientStrokeRadioButton temp = tempTagList.get(i);
                if (!temp.isFilled()) {
                    flg = false;
                    break;
                }
            }

            if (refresh) {
                if (flg) {
                    tempTagList.setTag(true);
                    viewModel.checkSingleIdiom(tempTagList);
                } else {
                    tempTagList.setTag(false);
                }
            }

            return flg;
        }

        return true;
    }

    private void onBlankTextChanged(GameState gameState) {
        int blankButtonId = blankRadioGroup.getCheckedRadioButtonId();
        GradientStrokeRadioButton radioButton = rootView.findViewById(blankButtonId);

        // If no blank is checked, checkNext first checks the earliest unfilled one and the lookup
        // is repeated. If there is still none, the candidate is dropped.
        if (radioButton == null) {
            checkNext();
            blankButtonId = blankRadioGroup.getCheckedRadioButtonId();
            radioButton = rootView.findViewById(blankButtonId);
        }

        if (radioButton != null) {
            int index = radioButton.getIndex();
            //填写内容
            radioButton.setText(gameState.name);
            radioButton.setButtonDrawable(null);
            // The GameState stored as the view tag lets onRadioGroupItemClick hand the character
            // back to the grid when this blank is tapped again.
            radioButton.setTag(gameState);
            //判断当前成语填写完成
            estimateSinglenessIdiomFilled(index, true);
            Logger.d("EliminateGameActivity", "onBlankTextChanged: button下标为:" + index);

            // After a fill, the selection moves to the first unfilled blank in child order, which
            // may come before the one just filled.
            checkNext();
        }
    }

    /**
     * Checks the first unfilled blank, after clearing its background and button drawable. When
     * every blank is filled, nothing is checked.
     */
    private void checkNext() {
        int blankButtonCount = blankParent.getChildCount();
        for (int index = 0; index < blankButtonCount; index++) {
            GradientStrokeRadioButton radioButton = (GradientStrokeRadioButton) blankParent.getChildAt(index);
            if (radioButton.isFilled()) {
                continue;
            }
            Log.i("EliminateGameActivity", index + "onBlankTextChanged: " + radioButton.getId());
            radioButton.setBackground(null);
            radioButton.setButtonDrawable(null);
            radioButton.setChecked(true);
            break;
        }
    }

    /**
     * Stops any speech first. maxScore 0 is a normal character, and one already placed (isWin
     * true) ignores taps. maxScore 2 is the red-packet cell appended in initViewModel. Any other
     * value does nothing.
     */
    private void onGridViewItemClick(AdapterView<?> parent, View view, int position, long id) {
        GameProgressStore.stopSpeech();
        GameState gameState = (GameState) optionAdapter.getItems().get(position);
        if (gameState.maxScore == 0) {//点击普通汉字
            if (gameState.isWin) {//是否被选中,true-是 false-否
                return;
            }
            if (soundEffectService != null) {
                soundEffectService.playEffect(2, 0);
            }
            viewModel.selectOption(position, true);
        } else if (gameState.maxScore == 2) {//点击红包
            StatsReporter.logEliminateEvent("click", "red_envelop");
            showRedPacketDialog();
        }

    }

    /**
     * 显示红包弹窗
     */
    private void showRedPacketDialog() {
        // A dialog is created only while the field is null. While one exists, a tap either shows
        // the already-claimed toast or does nothing. Type 1 is used on levels 1, 5 and 10, and
        // type 0 on all others.
        if (redPacketDialog == null) {
            int type = (level == 1 || level == 5 || level == 10) ? 1 : 0;
            redPacketDialog = new RedPacketDialog2(getActivity(),1, type, level);
            redPacketDialog.show();
            redPacketDialog.setListener(new LoadCallback() {
                @Override
                public void onError(int errorCode, Exception error) {

                }

                @Override
                public void onComplete() {
                    // Clearing the field on completion lets the next red-packet tap build a new
                    // dialog.
                    redPacketClaimed = false;
                    redPacketDialog = null;
                }

                @Override
                public void onResult(int amount, boolean extraAmount) {
                    // The grant changes views and starts an activity, so it is posted to the UI
                    // thread.
                    ThreadUtils2.runOnUiThread(() -> { grantRedPacket(amount); });
                }

                private void grantRedPacket(int amount) {
                    // When the amount is 0, the animation screen starts with request code 1 and
                    // "level:2" is stored under the red-packet state key. Every option whose
                    // maxScore is not 0 (the red-packet cell) is then marked isWin and the grid is
                    // redrawn. Any other amount clears the dialog so it can be opened again.
                    if(amount == 0) {
                        Intent intent = new Intent(getContext(), ReceiveRedPackageAnimationActivity.class);
                        intent.putExtra("animation_type", 130);
                        startActivityForResult(intent, 1);
                        //开启该红包
                        PrefsUtils.put("sp_game_eliminate_red_packet_state", level + ":" + 2);

                        redPacketClaimed = true;
                        for (GameState option : options) {
                            if (option.maxScore == 0) {
                                continue;
                            } else {
                                option.isWin = true;
                            }
                        }
                        optionAdapter.setItems(options);
                        redPacketClaimed = true;
                    } else {
                        redPacketClaimed = false;
                        redPacketDialog = null;
                    }

                }

            });
        } else if (redPacketClaimed) {
            ToastUtils.show(getActivity(), "本关红包已领取");
        }
    }

    /**
     * Picks the marquee asset by the blank's place in its four-cell idiom: index 0, 4, 8 or 12
     * takes the left asset, 3, 7, 11 or 15 the right, and any other index the center, so index 6
     * gets the center asset. The shared drawable is cancelled first and is given to the button
     * only when the new composition loads.
     */
    private void setRadioButtonAnimation(GradientStrokeRadioButton markingButton) {
        marqueeDrawable.cancelAnimation();
        int markPosition = markingButton.getIndex();
        if (markPosition == 0 || markPosition == 4 || markPosition == 8 || markPosition == 12) {
            marqueeTask = LottieCompositionFactory.fromAsset(markingButton.getContext(), "marquee_left.json");
        } else if (markPosition == 3 || markPosition == 7 || markPosition == 11 || markPosition == 15) {
            marqueeTask = LottieCompositionFactory.fromAsset(markingButton.getContext(), "marquee_right.json");
        } else {
            marqueeTask = LottieCompositionFactory.fromAsset(markingButton.getContext(), "marquee_center.json");
        }
        marqueeListener = new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition composition) {
                marqueeDrawable.setComposition(composition);
                marqueeDrawable.setRepeatCount(-1);
                marqueeDrawable.setScale(markingButton.getWidth() / animScale);
                marqueeDrawable.playAnimation();
                markingButton.setButtonDrawable(marqueeDrawable);
            }
        };
        marqueeTask.addListener(marqueeListener);
    }

    /**
     * Runs when the group's checked id changes. The newly checked button is flagged with
     * setCheckedChange, so onRadioGroupItemClick clears the flag instead of flipping its state.
     * Its idiom group is reopened as unfilled and not correct. Every blank is then revisited: the
     * checked one gets the marquee and loses its background, and the others lose their button
     * drawable. Buttons in groups tagged unfilled get setSelector with their own index.
     */
    @Override
    public void onCheckedChanged(InclusiveRadioGroup group, int checkedId) {
        int blankCount = blankParent.getChildCount();
        GradientStrokeRadioButton radioButton = rootView.findViewById(checkedId);
        if (radioButton != null) {
            radioButton.setCheckedChange(true);
            //当前选中空位的位置
            int blankGroupPosition = radioButton.getIndex();
            //成语状态
            TagArrayList<GradientStrokeRadioButton> idiomGroup = blankGroups.get(blankGroupPosition / 4);
            idiomGroup.setTag(false);
            idiomGroup.setCorrect(false);
            for (int i = 0; i < blankCount; i++) {
                GradientStrokeRadioButton blankButton = (GradientStrokeRadioButton) blankParent.getChildAt(i);
                int blankPosition = blankButton.getIndex();
                TagArrayList<GradientStrokeRadioButton> tempGroup = blankGroups.get(blankPosition / 4);
                if (blankButton.getId() == checkedId) {
                    setRadioButtonAnimation(blankButton);
                    blankButton.setBackground(null);
                } else {
                    blankButton.setButtonDrawable(null);
                }
                if (!((boolean) tempGroup.getTag())) {
                    blankButton.setSelector(blankButton.getIndex());
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back and home ids are tested before the type check, so blanks are recognised as any
        // GradientStrokeRadioButton. Only rearrange is guarded against fast repeated clicks.
        int id = v.getId();
        if (id == R.id.back || id == R.id.view_group_back) {
            playButtonClickedSoundEffect();
            StatsReporter.logEliminateEvent("click", "back");
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (id == R.id.home) {
            playButtonClickedSoundEffect();
            StatsReporter.logEliminateEvent("click", "home");
            ARouter.getInstance().build("/home_page/HomeActivity").navigation();
        } else if (v instanceof GradientStrokeRadioButton) {
            GameProgressStore.stopSpeech();
            //气泡文字按钮点击
            onRadioGroupItemClick(v);
        } else if (id == R.id.realign_area) {
            //重排布局
            if (ClickUtils.isFastClick()) {
                return;
            }
            GameProgressStore.stopSpeech();
            if (PluginConfig.isOtherPackage()) {
                StatsReporter.logGamePageEvent("click", "rearrange", "idiom_eliminate");
            }
            StatsReporter.logEliminateEvent("click", "rearrange");
            onRealignClick();
        } else if (id == R.id.hint_area) {//提示布局
            GameProgressStore.stopSpeech();
            if (PluginConfig.isOtherPackage()) {
                StatsReporter.logGamePageEvent("click", "hint", "idiom_eliminate");
            }
            StatsReporter.logEliminateEvent("click", "hint");
            onHintClick();
        }
    }

    /**
     * 播放 点击事件 音效
     */
    public static void playButtonClickedSoundEffect() {
        // Being static, it looks up the sound service afresh on every call instead of using the
        // instance field.
        ISoundEffectService service = (ISoundEffectService) ARouter
                .getInstance()
                .build("/sound_effect/SoundEffectService")
                .navigation();
        if (service != null) {
            service.playEffect(8, 0L);
        }
    }

    /**
     * 点击提示布局
     */
    private void onHintClick() {
        // While uses remain, the hint is requested for the current groups, and the hint-message
        // observer spends the count when the hint applies. With no uses left, a video ad is loaded
        // and the hint is requested on the UI thread once the ad closes.
        int hintCount = (int) PrefsUtils.get("sp_elimineat_game_hint_count", 2);
        if (hintCount > 0) {
            viewModel.showHint(blankGroups);
        } else {
            AdManager.getInstance().loadVideoAd(getActivity(), "idiom_eliminate_hint",
                    new AdEventListener() {
                        @Override
                        public void onAdClose(AdInfo adInfo) {
                            super.onAdClose(adInfo);
                            ThreadUtils2.runOnUiThread(() -> {
                                onHintRewarded();
                            });
                        }

                        private void onHintRewarded() {
                            viewModel.showHint(blankGroups);
                        }

                    });
        }
    }

    /**
     * 点击重排布局
     */
    private void onRealignClick() {
        // A use is spent only when realign returns true, so a failed rearrange keeps the count and
        // sends no report. On the ad path the grid is realigned 300 ms after the ad closes,
        // through mainHandler, without touching the stored count.
        int realignCount = (int) PrefsUtils.get("sp_elimineat_game_realign_count", 2);
        if (realignCount > 0) {
            if (viewModel.realign(optionAdapter)) {
                realignCount -= 1;
                PrefsUtils.put("sp_elimineat_game_realign_count", realignCount);
                //统计云控数据 运营任务数加1
                if (cloudConfigService != null) {
                    HashMap<String, Object> params = new HashMap<>();
                    params.put("param_key", "rerank_num");
                    params.put("param_value", 1);
                    params.put("game_type", 65);
                    cloudConfigService.applyConfig(params);
                }
                if (realignCount <= 0) {
                    reloadCountView.setVisibility(View.GONE);
                    reloadAdView.setVisibility(View.VISIBLE);
                } else {
                    reloadCountView.setVisibility(View.VISIBLE);
                    reloadAdView.setVisibility(View.GONE);
                    reloadCountView.setText(String.valueOf(realignCount));
                }
            }
        } else {
            AdManager.getInstance().loadVideoAd(getActivity(), "idiom_eliminate_realign",
                    new AdEventListener() {
                        @Override
                        public void onAdClose(AdInfo adInfo) {
                            super.onAdClose(adInfo);
                            mainHandler.postDelayed(() -> {
                                onRealignRewarded();
                            }, 300L);
                        }

                        private void onRealignRewarded() {
                            viewModel.realign(optionAdapter);
                        }

                    });

        }
    }

    /**
     * Handles a tap on a blank; radioButtonGrouping also calls it for the first blank. It clears
     * the button's decorations and reopens its idiom group as unfilled and not correct, so filling
     * it again triggers a fresh check.
     */
    private void onRadioGroupItemClick(View view) {
        if (soundEffectService != null) {
            soundEffectService.playEffect(6, 0);
        }
        GradientStrokeRadioButton clickedRadioButton = (GradientStrokeRadioButton) view;
        //记录当前被点击位置所在的组,方便在点击这个组中的字后,把这个组的tag设置为false
        clickedRadioButton.setBackground(null);
        clickedRadioButton.setButtonDrawable(null);
        int clickedRadioButtonIndex = clickedRadioButton.getIndex();
        TagArrayList<GradientStrokeRadioButton> tempTagList = blankGroups.get(clickedRadioButtonIndex / 4);
        if (tempTagList != null) {
            //表示这个常处于填写中的状态,设置tag为false
            tempTagList.setTag(false);
            tempTagList.setCorrect(false);
        }
        //检查点击的位置是否已经被选中过,如果被选中,只让他是选中的
        if (!clickedRadioButton.isCheckedChange()) {
            clickedRadioButton.setChecked(!clickedRadioButton.isChecked());
        } else {
            clickedRadioButton.setCheckedChange(false);
        }

        //检查点击位置是否有数据，有的话，需要移动这个数据
        if (clickedRadioButton.isFilled()) {
            clickedRadioButton.setText("");//清除数据
            Object tag = view.getTag();
            if (tag != null) {
                GameState state = (GameState) tag;
                state.isWin = false;
                Logger.d("EliminateGameActivity", "onRadioGroupItmeClick: option:" + state.name);
                viewModel.selectOption(state.score, false);
            }
        }
    }

    @Override
    public void onEnter() {
        super.onEnter();
        if (PluginConfig.isOtherPackage()) {
            StatsReporter.enterPage("idiom_eliminate");
            StatsReporter.logGamePageEvent("show", "game_page", "idiom_eliminate");
        }
        GameProgressStore.startSpeechDelayed(getString(R.string.game_tip_speech));
    }

    @Override
    public void onLeave() {
        super.onLeave();
        StatsReporter.enterPageWithRefer("idiom_eliminate", null);
        GameProgressStore.stopSpeech();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (marqueeDrawable != null) {
            if (marqueeDrawable.isAnimating()) {
                marqueeDrawable.cancelAnimation();
            }
            marqueeDrawable.endAnimation();
            marqueeDrawable.clearComposition();
        }
        this.mainHandler.removeCallbacksAndMessages(null);
        if (marqueeTask != null) {
            marqueeTask.removeListener(marqueeListener);
            marqueeListener = null;
            marqueeTask = null;
        }
        viewModel.release();
        if (redPacketDialog != null) {
            redPacketDialog.dismiss();
        }
    }
}
