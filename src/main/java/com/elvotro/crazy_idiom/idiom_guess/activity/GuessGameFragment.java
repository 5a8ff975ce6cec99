/*
 * Runs one picture-guessing level at a time. handleIntent picks the starting level, the view model
 * loads the picture and the answer options, and the LiveData observers set up in initViewModel
 * push the results back into the answer grid and the four blank radio buttons. Picking a grid item
 * asks the view model to select it; the returned text fills the checked blank, and once every
 * blank reports filled the four texts are joined and sent for checking. A correct answer moves on
 * to the next fragment, a red packet dialog or the success screen, while a wrong one resets the
 * blanks after 600 ms. Hint and decouple allowances are kept in preferences and fall back to
 * rewarded video ads once they reach zero.
 */
package com.elvotro.crazy_idiom.idiom_guess.activity;

import com.elvotro.crazyidiom.R;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.arch.lifecycle.ViewModelProvider;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.elvotro.crazy_idiom.idiom_guess.model.GuessGameViewModel;
import com.qihoo.utils.DisplayUtils;
import com.qihoo.utils.Logger;
import com.qihoo.utils.PrefsUtils;
import com.qihoo.utils.ThreadUtils2;
import com.qihoo.utils.ToastUtils;
import com.qihoo360.crazyidiom.ad.AdManager;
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

import drabetia.AdEventListener;
import drabetia.Counter;
import drabetia.GameLevelUtils;
import drabetia.GameState;
import drabetia.IdiomOptionAdapter;
import drabetia.GameProgressStore;
import drabetia.PluginConfig;
import drabetia.RedPacketDialog2;
import com.alibaba.android.arouter.launcher.ARouter;
import drabetia.StateHolder;
import drabetia.StatsReporter;
import drabetia.RoundedCornersTransformation;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieDrawable;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;
import org.greenrobot.eventbus.EventBus;

/**
 * Picture-guessing game screen. The player fills four blanks from an answer grid, and the view
 * model checks the joined text. When PluginConfig.isOtherPackage() is true it runs inside the
 * mixture game: levels come from GameLevelUtils and GameProgressStore, and passing moves to the
 * next game fragment. Otherwise it runs standalone, with red packets and a success activity.
 */
public class GuessGameFragment extends BaseExportFragment implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Used as the tag of every Logger call in this class.
     */
    private static final String TAG = GuessGameActivity.class.getSimpleName();
    /**
     * Created lazily by getViewModel and assigned in initViewModel; the click handlers and
     * callbacks call it directly, so they depend on onViewCreated having run first.
     */
    private GuessGameViewModel viewModel;

    private ImageView decoupleAd;
    private ImageView hintAd;
    private TextView decoupleCountText;
    private TextView hintCountText;

    private ImageView idiomImage;
    /**
     * Holds the bitmap delivered through the image LiveData, so onDestroy recycles only that
     * bitmap and leaves any Glide-loaded image to Glide.
     */
    private Bitmap shownBitmap;
    private GridView answerGrid;
    private IdiomOptionAdapter answerAdapter;
    private RadioGroup blankGroup;
    GradientStrokeRadioButton blankOne;
    private GradientStrokeRadioButton blankTwo;
    private GradientStrokeRadioButton blankThree;
    private GradientStrokeRadioButton blankFour;

    /**
     * Main-thread handler for the 600 ms reset after a wrong answer; onDestroy removes all of its
     * callbacks so a pending reset cannot touch views after destruction.
     */
    private Handler handler = new Handler();

    /**
     * True once all four blanks hold text or the answer was accepted, and grid picks are ignored
     * while it is true; initButton, tapping a filled blank and the clear button set it back to
     * false.
     */
    private boolean blankAreaFilled;

    /**
     * Level counter for this game type, passed to the view model for loading, stored in
     * preferences on a pass and shown in the standalone title.
     */
    private int level;
    /**
     * Used only in mixture mode: the position in the whole mixed sequence, shown in the title
     * there and stored through GameProgressStore when the level is passed.
     */
    private int roundLevel;
    /**
     * Last image URL received from the view model; the refresh button retries it with Glide and
     * the success screen receives it.
     */
    private String singleAnswerUrl;

    private RedPacketDialog2 redPacketDialog;
    private ISoundEffectService soundEffectService;
    private IStrengthService strengthService;
    private CloudConfigService cloudConfigService;
    private ICashService cashService;
    private TextView loadText;
    private LinearLayout loadErrorArea;
    private ImageView errorImage;
    private Button refreshButton;
    private Button blankClearButton;
    /**
     * Counts Glide failures that are not network errors; the third one triggers a level-data
     * reload and resets the count to zero.
     */
    private int imageLoadFailCount;
    /**
     * Counts null image payloads since the last reload; the third one reloads the level data and
     * resets the count. A delivered bitmap does not reset it.
     */
    private int dataLoadFailCount;
    /**
     * 1 after a network failure reported as an Integer, 2 after a null payload, 0 until either
     * happens; the refresh button uses it to choose between asking the view model to reload the
     * image and retrying the last URL with Glide.
     */
    private int loadErrorType;
    private Animation rotateAnimation;

    private AnswerComboLayout comboLayout;
    private TextView levelTitle;
    private View rootView;

    /**
     * Stores the launching Intent in the arguments bundle under "intent", so it survives fragment
     * re-creation; onViewCreated reads it back and hands it to handleIntent.
     */
    public static GuessGameFragment getInstance(Intent intent) {

        Bundle bundle = new Bundle();
        bundle.putParcelable("intent", intent);
        GuessGameFragment fragment = new GuessGameFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Mixture and standalone modes inflate different layouts. initView then looks up the same
        // ids in both, plus view_group_comb and game_title_layout only in mixture mode, so each
        // layout must contain the ids its mode uses.
        if (PluginConfig.isOtherPackage()) {
            rootView = inflater.inflate(R.layout.activity_mixture_guess_game, container, false);
        } else {
            rootView = inflater.inflate(R.layout.activity_guess_game, container, false);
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
            ImageLoader.load(this, imageView, R.drawable.game_bg);
        }

        StatsReporter.logKeyBehaviorEvent("start_game", "user_action2", "return");
        StatsReporter.logPictureEvent("show", "idiom_picture");

        // The order matters: initView binds the views that the observers registered in
        // initViewModel write to, and handleIntent, which needs levelTitle and the view model,
        // sets the level and schedules the first load after both have run.
        initView();
        initViewModel(savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            Intent intent = bundle.getParcelable("intent");
            if (intent != null) {
                handleIntent(intent, savedInstanceState);
            }
        }
    }

    /**
     * Scopes the view model to this fragment through ViewModelProviders with the custom factory,
     * so the same instance comes back after a configuration change; later calls return the cached
     * field.
     */
    private GuessGameViewModel getViewModel() {
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this, getViewModelFactory()).get(getViewModelClass());
        }
        return viewModel;
    }

    /**
     * Protected hook, kept together with getViewModelFactory, so a subclass can supply another
     * view model class.
     */
    protected Class<GuessGameViewModel> getViewModelClass() {
        return GuessGameViewModel.class;
    }

    protected ViewModelProvider.Factory getViewModelFactory() {
        // Needs an attached activity, because the factory is built from
        // getActivity().getApplication().
        return new GuessGameViewModel.Factory(getActivity().getApplication());
    }

    private void initView() {
        idiomImage = rootView.findViewById(R.id.idiom_img);
        blankGroup = rootView.findViewById(R.id.idiom_blank);
        answerGrid = rootView.findViewById(R.id.answerPanel);
        blankOne = rootView.findViewById(R.id.blank_one);
        blankTwo = rootView.findViewById(R.id.blank_two);
        blankThree = rootView.findViewById(R.id.blank_three);
        blankFour = rootView.findViewById(R.id.blank_four);
        refreshButton = rootView.findViewById(R.id.ib_refresh);
        errorImage = rootView.findViewById(R.id.idiom_img_error);
        loadErrorArea = rootView.findViewById(R.id.load_error_area);
        loadText = rootView.findViewById(R.id.load_text);
        levelTitle = rootView.findViewById(R.id.level_title);
        decoupleCountText = rootView.findViewById(R.id.decouple_count);
        hintCountText = rootView.findViewById(R.id.hint_count);
        decoupleAd = rootView.findViewById(R.id.decouple_ad);
        hintAd = rootView.findViewById(R.id.hint_ad);
        blankClearButton = rootView.findViewById(R.id.blank_clear);

        // The clear button stays hidden until at least one blank holds text; onCheckedChanged and
        // onRadioGroupItmeClick show it again.
        blankClearButton.setVisibility(View.GONE);
        blankClearButton.setOnClickListener(this);
        blankOne.setOnClickListener(this);
        blankTwo.setOnClickListener(this);
        blankThree.setOnClickListener(this);
        blankFour.setOnClickListener(this);
        // Grid taps are routed to onGridViewItemClick. The grid-click LiveData calls the same
        // method with a null parent and view, so it may rely only on the position.
        answerGrid.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            onGridViewItemClick(parent, view, position, id);
        });
        blankGroup.setOnCheckedChangeListener(this);
        refreshButton.setOnClickListener(this);
        ImageView back = rootView.findViewById(R.id.back);
        ImageView home = rootView.findViewById(R.id.home);
        ViewGroup backViewGroup = rootView.findViewById(R.id.view_group_back);
        ViewGroup decoupleViewGroup = rootView.findViewById(R.id.decouple_area);
        ViewGroup hintViewGroup = rootView.findViewById(R.id.hint_area);
        ViewGroup answerViewGroup = rootView.findViewById(R.id.answer_area);
        RedPackageNumView redPackageFrame = rootView.findViewById(R.id.red_package_num_view);
        decoupleViewGroup.setOnClickListener(this);
        hintViewGroup.setOnClickListener(this);
        answerViewGroup.setOnClickListener(this);

        // In mixture mode the combo layout is set up, back and home are replaced by
        // view_group_back, and the decouple area and red packet counter are hidden. Standalone
        // mode does the reverse.
        if (PluginConfig.isOtherPackage()) {
            comboLayout = rootView.findViewById(R.id.view_group_comb);
            comboLayout.setGameType(2);
            comboLayout.setClickComboViewListener(() -> {
                AnswerGameBean bean = new AnswerGameBean();
                // The flag sent with the click event is "1" when the bean reports a positive
                // combo-ok count, otherwise "0".
                boolean showReceiveModel = bean.getComboOkCount() > 0;
                StatsReporter.logPictureAttrEvent("click", "red_envelope", showReceiveModel ? "1" : "0");
            });
            back.setVisibility(View.GONE);
            backViewGroup.setOnClickListener(this);
            home.setVisibility(View.GONE);
            decoupleViewGroup.setVisibility(View.GONE);
            redPackageFrame.setVisibility(View.GONE);
            GameTitleLayout titleLayout = rootView.findViewById(R.id.game_title_layout);
            titleLayout.setGameType(2);
        } else {
            back.setVisibility(View.VISIBLE);
            home.setVisibility(View.VISIBLE);
            decoupleViewGroup.setVisibility(View.VISIBLE);
            backViewGroup.setVisibility(View.GONE);
            back.setOnClickListener(this);
            home.setOnClickListener(this);
            redPackageFrame.setVisibility(View.VISIBLE);
        }

        // Posted so that blankOne is laid out and getWidth() is no longer zero when the marquee is
        // scaled. The scale is the blank width divided by density times 80; for example, density 3
        // and a 240 px blank give 240 / 240 = 1.0. The first initButton call happens here, once
        // the composition has loaded.
        blankOne.post(() -> {
            compositionTask = LottieCompositionFactory.fromAsset(blankOne.getContext(),
                    "marquee_select.json");
            marqueeDrawable = new LottieDrawable();
            scaleFactor = DisplayUtils.getDensity() * 80.0F;
            compositionListener = new LottieListener<LottieComposition>() {
                @Override
                public void onResult(LottieComposition result) {
                    marqueeDrawable.setComposition(result);
                    // -1 is Lottie's infinite repeat count, so the marquee loops until it is
                    // cancelled.
                    marqueeDrawable.setRepeatCount(-1);
                    marqueeDrawable.setScale(blankOne.getWidth() / scaleFactor);
                    marqueeDrawable.playAnimation();
                    initButton();
                }
            };
            compositionTask.addListener(compositionListener);
        });
        // Services are looked up through ARouter and may come back null; sound effects, cloud
        // config and the cash service are null-checked before use.
        strengthService = (IStrengthService) ARouter.getInstance().build("/strength/StrengthServiceImpl").navigation();
        soundEffectService = (ISoundEffectService) ARouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
        cloudConfigService = (CloudConfigService) ARouter.getInstance().build("/cloud_config/CloudConfigServiceImpl").navigation();
        cashService = (ICashService) ARouter.getInstance().build("/cash/ICashService").navigation();
        // A linear interpolator keeps the repeating rotation of the loading icon at an even speed,
        // with no easing at each turn.
        rotateAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotaterepeat);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);
        initDecoupleAndHintCount();
    }

    private void initViewModel(Bundle savedInstanceState) {
        viewModel = getViewModel();
        // The image payload type selects the path: null means a data failure, a Bitmap is shown
        // directly, a String is a URL handed to Glide, and an Integer means a network failure. For
        // example, the first two nulls only show the error panel, and the third calls
        // reloadLevelData(level) and resets the count to 0.
        viewModel.getImageLiveData().observe(this, imageData -> {
            if (imageData == null) {
                Logger.debug(TAG, "data==null");
                imageLoadError(true);
                loadErrorType = 2;
                dataLoadFailCount++;
                if (dataLoadFailCount >= 3) {
                    StatsReporter.logLoadPic();
                    viewModel.reloadLevelData(level);
                    dataLoadFailCount = 0;
                }
            } else if (imageData instanceof Bitmap) {
                shownBitmap = (Bitmap) imageData;
                idiomImage.setImageBitmap((Bitmap) imageData);
                imageLoadError(false);
            } else if (imageData instanceof String) {
                singleAnswerUrl = (String) imageData;
                glideLoadImage(singleAnswerUrl);
            } else if (imageData instanceof Integer) {
                Logger.debug(TAG, "网络原因导致失败");
                imageLoadError(true);
                loadErrorType = 1;
            } else if (Logger.isDebugEnabled()) {
                Logger.error(TAG, "initViewModel: [savedInstanceState]", new Throwable());
            }
        });
        // One adapter is created and reused across levels; only its items are replaced, and
        // setAdapter runs just the first time, so the grid keeps its adapter between levels.
        viewModel.getAnswerLiveData().observe(this, data -> {
            if (answerAdapter == null) {
                answerAdapter = new IdiomOptionAdapter();
            }
            answerAdapter.setItems(data.getData());
            if (answerGrid.getAdapter() == null) {
                answerGrid.setAdapter(answerAdapter);
            }
            rootView.findViewById(R.id.answer_area).setVisibility(View.VISIBLE);
        });
        viewModel.getBlankTextLiveData().observe(this, data -> blankTextChanged(data));
        viewModel.getBlankStateLiveData().observe(this, data -> changeBlankAreaBackground(data));
        // Lets the view model simulate a grid pick. GameState.score is used as the grid position,
        // so the pick goes through the same isWin and blankAreaFilled checks as a user tap.
        viewModel.getGridClickLiveData().observe(this, data -> {
            if (data != null) {
                onGridViewItemClick(null, null, data.score, 0);
            }
        });
        // Advances to the next level: level goes up by one and the standalone title is updated. In
        // mixture mode the title keeps roundLevel. The new level is then loaded and the blanks are
        // reset.
        viewModel.getNextLevelLiveData().observe(this, data -> {
            level += 1;
            if (!PluginConfig.isOtherPackage()) levelTitle.setText("第" + level + "关");
            viewModel.loadLevel(level, getActivity());
            initButton();
        });
    }

    @SuppressLint("ResourceAsColor")
    final void initButton() {
        Logger.debug(TAG, "initButton: 重新加载");
        // Cleared on every reset, so on levels without a red packet showRedPacketDialog falls
        // through to the success screen.
        redPacketDialog = null;
        for (int i = 0; i < blankGroup.getChildCount(); i++) {
            GradientStrokeRadioButton button = (GradientStrokeRadioButton) blankGroup.getChildAt(i);
            button.setSelector(R.drawable.bg_idiom_guess_selector);
            button.setDrawImg(false);
            button.setText("");
            button.setIndex(i);
            if (i == 0) button.setChecked(true);
        }
        if (!PluginConfig.isOtherPackage()) {
            if (cashService != null && cashService.isRewardEnabled()) {
                // 第1关及每5关在随机一个空格上放置红包
                if (level % 5 == 0 || level == 1) {
                    // Math.random() * 4 lies in [0, 4), so the cast gives 0 to 3. The index is
                    // picked only while it is -1, and the same blank is then reused for later red
                    // packet levels.
                    if (redPacketIndex == -1) {
                        redPacketIndex = (int) (0 + Math.random() * 4);
                    }
                    switch (redPacketIndex) {
                        case 0:
                            blankOne.setDrawImg(true);
                            // Blank one is the checked blank after a reset, so it receives the
                            // animated marquee; setRadioButtonAnimation switches to the red packet
                            // asset when isRedPacket() is true. The other three blanks get the
                            // static red packet drawable.
                            setRadioButtonAnimation(blankOne);
                            break;
                        case 1:
                            blankTwo.setDrawImg(true);
                            blankTwo.setButtonDrawable(getResources().getDrawable(R.drawable.red_packet));
                            break;
                        case 2:
                            blankThree.setDrawImg(true);
                            blankThree.setButtonDrawable(getResources().getDrawable(R.drawable.red_packet));
                            break;
                        case 3:
                            blankFour.setDrawImg(true);
                            blankFour.setButtonDrawable(getResources().getDrawable(R.drawable.red_packet));
                            break;
                        default:
                            break;
                    }
                    rootView.findViewById(R.id.red_packet).setVisibility(View.GONE);
                    // The third argument is 1 for levels 1, 5 and 10 and 0 otherwise; for example,
                    // level 15 still gets a red packet but passes 0.
                    redPacketDialog = new RedPacketDialog2(getActivity(), 1,
                            level == 1 || level == 5 || level == 10 ? 1 : 0, level);
                }
            }
        }
        blankAreaFilled = false;
        blankClearButton.setVisibility(View.GONE);
    }

    private int redPacketIndex = -1;

    /**
     * Mixture mode starts from the levels already passed plus one, for both the game-type level
     * and the round. For example, four passed picture levels give level 5. Standalone mode reads
     * the LEVEL extra, which defaults to 0.
     */
    protected void handleIntent(Intent intent, Bundle savedInstanceState) {
        if (PluginConfig.isOtherPackage()) {
            level = GameLevelUtils.getPassedLevel(2) + 1;
            roundLevel = GameProgressStore.getPassedLevel() + 1;
            GameProgressStore.preloadAdByLevel(getActivity(), roundLevel);
            levelTitle.setText("第" + roundLevel + "关");
            AnswerGameBean bean = new AnswerGameBean();
            bean.checkCombo();
            comboLayout.bindGameBean(bean);
            // A positive key_show_game_success_dialog extra asks GameProgressStore to show its
            // dialog for game type 2 when the fragment opens.
            if (intent.getIntExtra("key_show_game_success_dialog", -1) > 0) {
                GameProgressStore.initDialog(getActivity(), 2);
            }
        } else {
            level = intent.getIntExtra("LEVEL", 0);
            levelTitle.setText("第" + level + "关");
        }
        // The first load is posted to the main looper, so it runs after onViewCreated returns, not
        // inside it.
        new Handler().post(() -> {
            getViewModel().loadLevel(level, getActivity());
        });
    }

    /**
     * Both allowances default to 2 when the preference is absent. A positive count shows the
     * number; zero shows the ad icon in its place.
     */
    private void initDecoupleAndHintCount() {
        int decoupleCount = (Integer) PrefsUtils.get("sp_guess_game_decouple_count", 2);
        int hintCount = (Integer) PrefsUtils.get("sp_guess_game_hint_count", 2);

        if (decoupleCount > 0) {
            decoupleCountText.setVisibility(View.VISIBLE);
            decoupleAd.setVisibility(View.GONE);
            decoupleCountText.setText(String.valueOf(decoupleCount));
        } else {
            decoupleCountText.setVisibility(View.GONE);
            decoupleAd.setVisibility(View.VISIBLE);
        }

        if (hintCount > 0) {
            hintCountText.setVisibility(View.VISIBLE);
            hintAd.setVisibility(View.GONE);
            hintCountText.setText(String.valueOf(hintCount));
        } else {
            hintCountText.setVisibility(View.GONE);
            hintAd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the spinner, then loads the URL into idiomImage with 8-radius rounded corners, the
     * memory cache skipped and only source data kept on disk. Both listener callbacks return
     * false, so Glide still updates the target itself.
     */
    private void glideLoadImage(String imageUrl) {
        Logger.debug(TAG, "图片url:" + imageUrl);
        startImageAnimation();
        RequestBuilder<Drawable> request = Glide.with(getContext()).load(imageUrl);
        request.apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(getContext(), 8)));
        request.apply(RequestOptions.skipMemoryCacheOf(true));
        request.apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA));
        request.listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(final GlideException ex,
                                        final Object model, Target<Drawable> target,
                                        boolean isFirstResource) {
                // Takes the first root cause so that a network exception wrapped by Glide is still
                // recognized. It falls back to the GlideException itself, which may be null.
                final Throwable e = ex != null && !ex.getRootCauses().isEmpty() ? ex.getRootCauses().get(0) : ex;
                ThreadUtils2.postDelayed(() -> {
                    boolean needLoadLocalImage = false;
                    // Network errors show the error panel at once and are not counted. Other
                    // failures are counted: the first two show the panel, and the third reloads
                    // the level data without showing it and resets the count.
                    if (e instanceof UnknownHostException
                            || e instanceof ConnectTimeoutException
                            || e instanceof SocketTimeoutException) {
                        needLoadLocalImage = true;
                    } else {
                        imageLoadFailCount++;
                        if (imageLoadFailCount >= 3) {
                            StatsReporter.logLoadPic();
                            viewModel.reloadLevelData(level);
                            imageLoadFailCount = 0;
                        } else {
                            needLoadLocalImage = true;
                        }
                    }

                    if (needLoadLocalImage) {
                        imageLoadError(true);
                    }
                }, 0L);
                Logger.debug(TAG, "图片加载失败 :" + (e != null ? e.toString() : ""));
                return false;
            }

            @Override
            public boolean onResourceReady(final Drawable resource,
                                           final Object model, Target<Drawable> target,
                                           final DataSource dataSource,
                                           final boolean isFirstResource) {
                ThreadUtils2.postDelayed(() -> {
                    Logger.debug(TAG, isFirstResource + "==" + resource.getState() + "图片加载成功  是否是缓存:" + (dataSource == DataSource.MEMORY_CACHE));
                    // A successful load resets the failure count, so only failures since the last
                    // success add up to the three-failure reload.
                    imageLoadFailCount = 0;
                    imageLoadError(false);
                }, 0L);
                return false;
            }
        });
        request.into(idiomImage);
    }

    /**
     * Hides the picture and shows the spinning loading icon and its text. The refresh button stays
     * hidden and the panel is padded 54 dp from the top.
     */
    private void startImageAnimation() {
        idiomImage.setVisibility(View.GONE);
        errorImage.setImageResource(R.drawable.image_loading);
        loadErrorArea.setVisibility(View.VISIBLE);
        loadText.setVisibility(View.VISIBLE);
        loadText.setText("图片加载中…");
        refreshButton.setVisibility(View.GONE);
        loadErrorArea.setPadding(0, DisplayUtils.dpToPx(getContext(), 54.0F), 0, 0);
        errorImage.startAnimation(rotateAnimation);
    }

    private void stopImageAnimation() {
        errorImage.clearAnimation();
    }

    /**
     * Always stops the spinner first. Errors show the refresh button and the error icon with 40 dp
     * top padding; success shows the picture and hides the panel.
     */
    private void imageLoadError(boolean showError) {
        stopImageAnimation();
        if (showError) {
            loadErrorArea.setVisibility(View.VISIBLE);
            loadErrorArea.setPadding(0, DisplayUtils.dpToPx(getContext(), 40.0F), 0, 0);
            refreshButton.setVisibility(View.VISIBLE);
            idiomImage.setVisibility(View.GONE);
            loadText.setText("图片加载失败,点击按钮刷新一下吧~");
            errorImage.setImageResource(R.drawable.image_load_error);
        } else {
            idiomImage.setVisibility(View.VISIBLE);
            loadErrorArea.setVisibility(View.GONE);
        }
    }

    private void blankTextChanged(GameState data) {
        // Writes the chosen option into whichever blank is checked, and stores its GameState as
        // the tag so that tapping the blank later can release that option. If no blank is checked,
        // nothing is written, but fill detection still runs.
        int checkedRadioButtonId = blankGroup.getCheckedRadioButtonId();
        if (checkedRadioButtonId == blankOne.getId()) {
            blankOne.setText(data.name);
            blankOne.setTag(data);
        } else if (checkedRadioButtonId == blankTwo.getId()) {
            blankTwo.setText(data.name);
            blankTwo.setTag(data);
        } else if (checkedRadioButtonId == blankThree.getId()) {
            blankThree.setText(data.name);
            blankThree.setTag(data);
        } else if (checkedRadioButtonId == blankFour.getId()) {
            blankFour.setText(data.name);
            blankFour.setTag(data);
        }
        estimateBlankAreaFilled();
    }

    /**
     * 判断空白区域是否填满，所有RadioButton的Text内容都不和空字符
     */
    private void estimateBlankAreaFilled() {
        // Checks the first blank that isFilled() reports empty, so the next pick goes there. For
        // example, with blanks one, two and four filled, blank three becomes checked. When all
        // four are filled, the check is cleared and the four texts are joined in order and sent to
        // checkAnswer.
        blankAreaFilled = true;
        for (int i = 0; i < blankGroup.getChildCount(); i++) {
            GradientStrokeRadioButton button = (GradientStrokeRadioButton) blankGroup.getChildAt(i);
            if (!button.isFilled()) {
                button.setChecked(true);
                blankAreaFilled = false;
                break;
            }
        }
        if (blankAreaFilled) {
            blankGroup.clearCheck();
            StringBuffer sb = new StringBuffer();
            for (int i = 0, size = blankGroup.getChildCount(); i < size; i++) {
                sb.append(((GradientStrokeRadioButton) blankGroup.getChildAt(i)).getText());
            }
            viewModel.checkAnswer(sb.toString());
        }
    }

    /**
     * 根据成语检查结果，改变空白区域背景
     */
    private void changeBlankAreaBackground(StateHolder data) {
        // Sound 15 and the success toast mark a pass. The passed level is saved, a Counter event
        // is posted, and blankAreaFilled is set to block further grid picks. A wrong answer plays
        // sound 16, and after 600 ms asks the view model to reset the blank text and runs
        // initButton.
        int soundId;
        String content;
        if (data.enabled) {
            StatsReporter.logPictureEvent("pass", "");
            StatsReporter.logEvent("_ZS_fkdcy_gg", "pass");
            soundId = 15;
            content = "恭喜您成功答对";
            PrefsUtils.put("s_p_k_idiom_guess_passed_level", level);
            EventBus.getDefault().post(new Counter(level));
            blankAreaFilled = true;
            StatsReporter.logPictureEvent("return", "screen_success_" + level);
            if (PluginConfig.isOtherPackage()) {
                // In mixture mode the result is recorded, the round is stored as passed, and the
                // step type is chosen for the round after the stored one. The container then
                // switches to that game's fragment, and a combo is added.
                GameProgressStore.recordLevelResult(2, level);
                GameProgressStore.setPassedLevel(roundLevel);
                int type = GameProgressStore.chooseStep(GameProgressStore.getPassedLevel() + 1);
                GameContainerFragment.nextGameFragment(type, true, this);
                AnswerGameBean bean = new AnswerGameBean();
                bean.addCombo();
                StatsReporter.logGamePageEvent("return", "screen_success_" + roundLevel, "idiom_picture");
            } else {
                showRedPacketDialog();
            }
        } else {
            soundId = 16;
            content = "猜错了,再试一次吧";
            handler.postDelayed(() -> {
                viewModel.resetBlankText(data.text);
                initButton();
            }, 600);
        }

        if (soundEffectService != null) {
            soundEffectService.playEffect(soundId, 0);
        }
        ToastUtils.show(getContext(), content);

        // Every blank shows the result state, including on a pass, where the blanks stay filled.
        for (int i = 0; i < blankGroup.getChildCount(); i++) {
            GradientStrokeRadioButton button = (GradientStrokeRadioButton) blankGroup.getChildAt(i);
            button.setAnswerState(data.enabled);
        }
    }

    private void showRedPacketDialog() {
        // A dialog exists only on red packet levels. A result of 0 starts the receive animation
        // with request code 2, and onActivityResult continues from there. Any other result, or
        // completion, goes straight to the success screen; errors are ignored.
        if (redPacketDialog != null) {
            redPacketDialog.show();
            redPacketDialog.setListener(new LoadCallback() {
                @Override
                public void onResult(int which, boolean cancelable) {
                    if (which == 0) {
                        Intent intent = new Intent(getContext(), ReceiveRedPackageAnimationActivity.class);
                        intent.putExtra("animation_type", 130);
                        startActivityForResult(intent, 2);
                    } else {
                        startGameSuccessActivity();
                    }

                }

                @Override
                public void onComplete() {
                    startGameSuccessActivity();
                }

                @Override
                public void onError(int progress, Exception e) {
                }
            });
        } else {
            startGameSuccessActivity();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED, so the success screen follows the
        // red packet animation whether it was finished or cancelled.
        if (requestCode == 2 && (resultCode == -1 || resultCode == 0)) {
            startGameSuccessActivity();
        }
    }

    private void startGameSuccessActivity() {
        // Packs game type 2, the view model's answer list, the picture URL and the level, and
        // opens the success activity with no transition animation.
        GameAnswerData gameAnswerData = new GameAnswerData();
        gameAnswerData.setGameType(2);
        gameAnswerData.setAnswerList(viewModel.getAnswerList());
        gameAnswerData.setSingleAnswerUrl(singleAnswerUrl);
        gameAnswerData.setLevel(level);
        Logger.debug(TAG, "startGameSuccessActivity: " + level);
        ARouter.getInstance().build("/idiom_solitaire/GameSuccessActivity")
                .withParcelable("ANSWER_DATA", gameAnswerData)
                .withInt("COMBO_LEVEL", level)
                .withTransition(0, 0)
                .navigation(getContext());
    }

    /**
     * 点击了答案面板中的某一项
     */
    private void onGridViewItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Options whose isWin is set, and any tap while the blanks are full, are ignored.
        // Otherwise a click sound plays and the view model is asked to select the option at that
        // position, with true as the flag.
        GameProgressStore.stopSpeech();
        GameState info = answerAdapter.getItems().get(position);
        if (info.isWin) return;
        if (blankAreaFilled) return;
        if (soundEffectService != null) {
            soundEffectService.playEffect(2, 0);
        }
        viewModel.selectAnswer(position, true);

    }

    /**
     * 观看广告看答案
     */
    private void onWatchAnswerClick() {
        // The answer is shown only after the rewarded video closes. A failed ad shows a toast with
        // the ad's message, and the answer stays hidden.
        AdManager.getInstance().loadVideoAd((Activity) getActivity(), "idiom_guess_watch_answer", new AdEventListener() {
            @Override
            public void onAdClose(com.qihoo360.crazyidiom.ad.AdInfo adInfo) {
                super.onAdClose(adInfo);
                StatsReporter.logPictureEvent("video_watched", "look_answer");
                ThreadUtils2.postDelayed(() -> {
                    viewModel.showAnswer();
                }, 0);
            }

            @Override
            public void onAdFailed(com.qihoo360.crazyidiom.ad.AdInfo adInfo, int code, String msg) {
                super.onAdFailed(adInfo, code, msg);
                ToastUtils.show(getContext(), "广告请求失败" + msg);
            }
        });
    }

    private void onHintClick() {
        // Needs a checked blank; with none checked, for example just after all four were filled,
        // the tap does nothing.
        GradientStrokeRadioButton button = rootView.findViewById(blankGroup.getCheckedRadioButtonId());
        if (button == null) return;
        int hintCount = (Integer) PrefsUtils.get("sp_guess_game_hint_count", 2);

        if (hintCount > 0) {
            if (cloudConfigService != null) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("param_key", "tip_num");
                map.put("param_value", 1);
                map.put("game_type", 64);
                cloudConfigService.applyConfig(map);
            }
            // The stored count drops only when the view model allows a hint on the checked blank's
            // index. For example, a count of 1 with the hint allowed goes to 0, and the ad icon
            // replaces the number. When the count is already zero, a video ad runs instead, and
            // the hint is tried when it closes without changing the count.
            if (viewModel.isHintAllowed(button.getIndex())) {
                hintCount--;
                PrefsUtils.put("sp_guess_game_hint_count", hintCount);
            } else {
                ToastUtils.show(getContext(), "请清空之后再进行提示");
            }
            if (hintCount <= 0) {
                hintCountText.setVisibility(View.GONE);
                hintAd.setVisibility(View.VISIBLE);
            } else {
                hintCountText.setVisibility(View.VISIBLE);
                hintAd.setVisibility(View.GONE);
                hintCountText.setText(String.valueOf(hintCount));
            }
        } else {
            AdManager.getInstance().loadVideoAd((Activity) getActivity(), "idiom_guess_hint", new AdEventListener() {
                @Override
                public void onAdClose(com.qihoo360.crazyidiom.ad.AdInfo adInfo) {
                    super.onAdClose(adInfo);
                    if (!viewModel.isHintAllowed(button.getIndex())) {
                        ToastUtils.show(getContext(), "请清空之后再进行提示");
                    }
                }
            });
        }
    }

    private void onDecoupleClick() {
        int decoupleCount = (Integer) PrefsUtils.get("sp_guess_game_decouple_count", 2);

        if (decoupleCount > 0) {
            // The count and the cloud config report change only when decouple() returns true. With
            // no count left, a rewarded video runs, and decouple is called when it closes.
            if (viewModel.decouple()) {
                if (cloudConfigService != null) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("param_key", "decouple_num");
                    map.put("param_value", 1);
                    map.put("game_type", 64);
                    cloudConfigService.applyConfig(map);
                }
                decoupleCount--;
                PrefsUtils.put("sp_guess_game_decouple_count", decoupleCount);
            }

            if (decoupleCount <= 0) {
                decoupleCountText.setVisibility(View.GONE);
                decoupleAd.setVisibility(View.VISIBLE);
            } else {
                decoupleCountText.setVisibility(View.VISIBLE);
                decoupleAd.setVisibility(View.GONE);
                decoupleCountText.setText(String.valueOf(decoupleCount));
            }
        } else {
            AdManager.getInstance().loadVideoAd((Activity) getActivity(), "idiom_guess_decouple", new AdEventListener() {
                @Override
                public void onAdClose(com.qihoo360.crazyidiom.ad.AdInfo adInfo) {
                    super.onAdClose(adInfo);
                    viewModel.decouple();
                }
            });
        }
    }

    /**
     * Tapping an empty blank only plays the sound. A filled blank is emptied, the clear button
     * stays visible while any blank still holds text, and the option stored in its tag gets isWin
     * cleared and is passed to selectAnswer with false, the opposite flag from a grid pick.
     */
    private void onRadioGroupItmeClick(View view) {
        if (soundEffectService != null) {
            soundEffectService.playEffect(2, 0);
        }
        GradientStrokeRadioButton radioButton = (GradientStrokeRadioButton) view;
        if (!radioButton.isFilled()) return;
        radioButton.setText("");
        boolean isFilled = false;
        for (int i = 0; i < blankGroup.getChildCount(); i++) {
            GradientStrokeRadioButton button = (GradientStrokeRadioButton) blankGroup.getChildAt(i);
            if (button.isFilled()) {
                isFilled = true;
                break;
            }
        }
        if (isFilled) {
            blankClearButton.setVisibility(View.VISIBLE);
        } else {
            blankClearButton.setVisibility(View.GONE);
        }
        Object obj = view.getTag();
        if (obj != null) {
            GameState info = (GameState) obj;
            info.isWin = false;
            blankAreaFilled = false;
            viewModel.selectAnswer(info.score, blankAreaFilled);
        }
    }

    @Override
    public void onClick(View v) {
        // Routes every click registered in initView by view id. Most branches stop the speech tip
        // first, and mixture mode logs extra game-page events.
        int id = v.getId();
        if (id == R.id.answer_area) {
            GameProgressStore.stopSpeech();
            if (PluginConfig.isOtherPackage()) {
                StatsReporter.logGamePageEvent("click", "look_answer", "idiom_picture");
            }
            StatsReporter.logPictureEvent("click", "look_answer");
            onWatchAnswerClick();
        } else if (id == R.id.back || id == R.id.view_group_back) {
            playButtonClickedSoundEffect();
            StatsReporter.logPictureEvent("click", "back");
            if (getActivity() != null) {
                getActivity().onBackPressed();
            }
        } else if (id == R.id.home) {
            playButtonClickedSoundEffect();
            StatsReporter.logPictureEvent("click", "home");
            ARouter.getInstance().build("/home_page/HomeActivity").navigation();
        } else if (id == R.id.blank_one) {
            GameProgressStore.stopSpeech();
            onRadioGroupItmeClick(v);
        } else if (id == R.id.blank_two) {
            GameProgressStore.stopSpeech();
            onRadioGroupItmeClick(v);
        } else if (id == R.id.blank_three) {
            GameProgressStore.stopSpeech();
            onRadioGroupItmeClick(v);
        } else if (id == R.id.blank_four) {
            GameProgressStore.stopSpeech();
            onRadioGroupItmeClick(v);
        } else if (id == R.id.ib_refresh) {
            GameProgressStore.stopSpeech();
            if (PluginConfig.isOtherPackage()) {
                StatsReporter.logGamePageEvent("click", "reload", "idiom_picture");
            }
            StatsReporter.logPictureEvent("click", "reload");
            // Payload failures reload through the view model; otherwise the last URL is retried
            // with Glide. The spinner is restarted either way.
            if (loadErrorType == 1 || loadErrorType == 2) {
                viewModel.reloadImage(level);
            } else {
                glideLoadImage(singleAnswerUrl);
            }
            startImageAnimation();
        } else if (id == R.id.decouple_area) {
            StatsReporter.logPictureEvent("click", "removal_term");
            onDecoupleClick();
        } else if (id == R.id.hint_area) {
            GameProgressStore.stopSpeech();
            if (PluginConfig.isOtherPackage()) {
                StatsReporter.logGamePageEvent("click", "hint", "idiom_picture");
            }
            StatsReporter.logPictureEvent("click", "hint");
            onHintClick();
        } else if (id == R.id.blank_clear) {
            GameProgressStore.stopSpeech();
            if (PluginConfig.isOtherPackage()) {
                StatsReporter.logGamePageEvent("click", "empty", "idiom_picture");
            }
            StatsReporter.logPictureEvent("click", "empty");
            // The view model clears its blank state and initButton then resets the buttons, so
            // both sides are empty before the next pick.
            viewModel.clearBlanks();
            blankAreaFilled = false;
            initButton();
        }
    }

    /**
     * Static, so it looks the sound service up again on each call instead of using the instance
     * field; effect 8 is the button-click sound.
     */
    public static void playButtonClickedSoundEffect() {
        ISoundEffectService service = (ISoundEffectService) ARouter.getInstance()
                .build("/sound_effect/SoundEffectService").navigation();
        if (service != null) {
            service.playEffect(8, 0);
        }
    }

    /**
     * Kept as fields so onDestroy can detach the last listener from its task.
     */
    private LottieTask<LottieComposition> compositionTask;
    private LottieListener<LottieComposition> compositionListener;
    /**
     * One drawable shared by all blanks, so only one blank animates at a time;
     * setRadioButtonAnimation cancels it before moving it to another button.
     */
    LottieDrawable marqueeDrawable;
    private float scaleFactor;

    /**
     * Loads the red packet or plain marquee asset for the button, then applies the composition on
     * the ThreadUtils2 callback. It is scaled from blankOne's width for every blank and set as
     * that button's drawable.
     */
    private void setRadioButtonAnimation(GradientStrokeRadioButton button) {
        marqueeDrawable.cancelAnimation();
        if (button.isRedPacket()) {
            rootView.findViewById(R.id.red_packet).setVisibility(View.GONE);
            compositionTask = LottieCompositionFactory.fromAsset(button.getContext(),
                    "marquee_red_packet.json");
        } else {
            compositionTask = LottieCompositionFactory.fromAsset(button.getContext(),
                    "marquee_select.json");
        }
        compositionListener = new LottieListener<LottieComposition>() {
            @Override
            public void onResult(LottieComposition result) {
                ThreadUtils2.postDelayed(() -> {
                    marqueeDrawable.setComposition(result);
                    marqueeDrawable.setRepeatCount(-1);
                    marqueeDrawable.setScale(blankOne.getWidth() / scaleFactor);
                    marqueeDrawable.playAnimation();
                    button.setButtonDrawable(marqueeDrawable);
                }, 0);
            }
        };
        compositionTask.addListener(compositionListener);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Clears every button drawable, then gives the checked blank the marquee. Filled unchecked
        // blanks get the filled selector, and the red_packet view appears when that blank holds
        // the red packet index. Empty unchecked red packet blanks get the static icon. The clear
        // button is only shown here, never hidden.
        if (group.getId() == blankGroup.getId()) {
            boolean isFilled = false;
            for (int i = 0; i < blankGroup.getChildCount(); i++) {
                GradientStrokeRadioButton button = (GradientStrokeRadioButton) blankGroup.getChildAt(i);
                button.setButtonDrawable(null);
                if (button.isChecked()) {
                    setRadioButtonAnimation(button);
                } else {
                    if (button.isFilled()) {
                        button.setSelector(R.drawable.bg_idiom_guess_filled_unselected);
                        if (button.getIndex() == redPacketIndex) {
                            rootView.findViewById(R.id.red_packet).setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (button.isRedPacket()) {
                            button.setBackgroundResource(R.drawable.bg_idiom_guess_unselected);
                            button.setButtonDrawable(getResources().getDrawable(R.drawable.red_packet));
                            rootView.findViewById(R.id.red_packet).setVisibility(View.GONE);
                        } else {
                            button.setSelector(R.drawable.bg_idiom_guess_unselected);
                        }
                    }
                }
                isFilled = isFilled || button.isFilled();
            }
            if (isFilled) {
                blankClearButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onEnter() {
        // Page statistics are logged only in mixture mode, and the spoken game tip is scheduled
        // each time the page is entered.
        super.onEnter();
        if (PluginConfig.isOtherPackage()) {
            StatsReporter.enterPage("idiom_picture");
            StatsReporter.logGamePageEvent("show", "game_page", "idiom_picture");
        }
        GameProgressStore.startSpeechDelayed(getString(R.string.idiom_guess_game_tip_speech));
    }

    @Override
    public void onLeave() {
        super.onLeave();
        // Logs leaving the page and stops any speech still playing.
        StatsReporter.enterPageWithRefer("idiom_picture", null);
        GameProgressStore.stopSpeech();
    }

    @Override
    public void onDestroy() {
        // Stops and clears the marquee, detaches the Lottie listener, drops pending resets and
        // releases the view model. The bitmap is recycled only if the image view still shows the
        // one taken from the LiveData, so a bitmap supplied by Glide is left to Glide.
        super.onDestroy();
        if (marqueeDrawable != null) {
            if (marqueeDrawable.isAnimating()) {
                marqueeDrawable.cancelAnimation();
            }
            marqueeDrawable.endAnimation();
            marqueeDrawable.clearComposition();
        }
        if (compositionTask != null) {
            compositionTask.removeListener(compositionListener);
            compositionListener = null;
            compositionTask = null;
        }
        handler.removeCallbacksAndMessages(null);
        viewModel.release();
        soundEffectService = null;
        if (redPacketDialog != null) {
            redPacketDialog.dismiss();
        }
        if (idiomImage.getDrawable() instanceof BitmapDrawable) {
            if (shownBitmap != null && ((BitmapDrawable) idiomImage.getDrawable()).getBitmap() == shownBitmap) {
                ((BitmapDrawable) idiomImage.getDrawable()).getBitmap().recycle();
            }
        }
    }
}
