/*
 * Shows the level-selection list for one play mode, taken from the intent extra
 * ways_of_playing_idiom, and scrolls the row holding the next unplayed level toward the middle of
 * the screen. The list is a reversed, end-stacked RecyclerView, and adapter position passedLevel /
 * 13 is treated as the current row. After each refresh, the next level's on-screen position sets a
 * threshold. The scroll listener compares its summed offset against that threshold to show a
 * jump-back tip above or below. A Counter event only flags the list, and the actual refresh waits
 * for the next onResume. Strength and the recovery countdown come from UserInfoBarViewModel, whose
 * play-animation flag is on only between onStart and onStop.
 */
package com.qihoo360.crazyidiom.idiombarrier.activity;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.DisplayUtils;
import com.qihoo.utils.StatusBarUtils;
import com.qihoo360.crazyidiom.base.activity.BaseActivity2;
import com.qihoo360.crazyidiom.common.animation.StrengthAnimationActivity;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.qihoo360.crazyidiom.common.ui.UserInfoBarViewModel;
import com.qihoo360.crazyidiom.idiombarrier.common.widget.view.LevelItemView;
import com.qihoo360.widget.view.GradientStrokeTextView;

import drabetia.Counter;
import drabetia.GameLevelUtils;
import drabetia.LevelAdapter;
import com.elvotro.crazyidiom.R;
import com.alibaba.android.arouter.launcher.ARouter;
import drabetia.StatsReporter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关卡选择页
 */
public class GameLevelActivity extends BaseActivity2 implements View.OnClickListener {
    private RecyclerView levelRecycler;
    private ImageView backButton;
    /**
     * 当前关卡行数
     */
    private int currentRow ;
    private TextView titleText;
    private RelativeLayout strengthButton;
    /**
     * Set in configureWindow and applied as top-bar padding in initViews; it stays 0 if initViews
     * runs first.
     */
    private int statusBarHeight = 0;
    private GradientStrokeTextView strengthNum;
    private TextView strengthCountdown;

    /**
     * 当前关卡玩法
     */
    private int playMode;
    /**
     * Set by a Counter event and cleared by refreshLevels; onResume refreshes only while it is
     * set.
     */
    private boolean needsRefresh = false;
    private LinearLayoutManager layoutManager;
    private LevelAdapter levelAdapter;
    /**
     * Reused buffer for getLocationOnScreen, where index 1 is the screen y.
     */
    private int[] location = new int[2];
    /**
     *  提示文字显示
     *  1 顶部显示
     *  0 底部显示
     *  其他 隐藏
     */
    private static int tipsMode = -1;
    private LinearLayout upTipsContainer, downTipsContainer;
    private GradientStrokeTextView upTipsTitle, downTipsTitle, upTipsAction, downTipsAction;

    class ScrollTipsListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // Called for every scroll step of levelRecycler. It only picks tipsMode, and the text
            // of the shown tip comes from updateTipsVisibility.
            scrollOffset += dy;
            // scrollOffset sums dy since highlightLevel last reset it. Past tipsThreshold plus
            // 130dp (390px at density 3) the top tip (mode 1) shows; past the list height minus
            // tipsThreshold in the other direction, the bottom tip (mode 0). Otherwise mode 2 hides both tips.
            if (scrollOffset > tipsThreshold + (int) (DisplayUtils.getDisplayMetrics3().density * 130)) {
                tipsMode = 1;
                updateTipsVisibility();
            } else {
                if (-scrollOffset > (recyclerView.getHeight() - tipsThreshold)) {
                    tipsMode = 0;
                    updateTipsVisibility();
                } else {
                    tipsMode = 2;
                    updateTipsVisibility();
                }
            }
        }
    }

    /**
     * Pixels scrolled since highlightLevel last reset it to 0.
     */
    private int scrollOffset;
    /**
     * Screen y of the next level's item minus 84dp, set in highlightLevel; it stays 0 until an
     * item is found.
     */
    private int tipsThreshold;
    private ScrollTipsListener scrollListener;

    /**
     * Lays content out behind a transparent status bar and keeps the bar's height, so the top bar
     * can be padded below it.
     */
    @Override
    public void configureWindow(Activity activity) {
        Window window = activity.getWindow();
        statusBarHeight = StatusBarUtils.getStatusBarHeight(getBaseContext());
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first so a Counter posted while this screen exists sets needsRefresh;
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_game_level);
        // playMode must be read before initViews sets the title and refreshLevels loads that
        // mode's levels.
        loadIntentParams();
        initViews();
        refreshLevels();
        userInfoViewModel = ViewModelProviders.of(this).get(UserInfoBarViewModel.class);
        userInfoViewModel.getStrengthLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                updateStrength((UserInfoBarViewModel.StrengthState) o);
            }

            public void updateStrength(UserInfoBarViewModel.StrengthState state) {
                strengthNum.setText(String.valueOf(state.strength));
                if (state.showAnimation) {
                    // 播放恢复体力的动画
                    Intent intent = new Intent(GameLevelActivity.this, StrengthAnimationActivity.class);
                    intent.putExtra("strength_action", 1);
                    startActivity(intent);
                }
            }
        });
        userInfoViewModel.getTimeLiveData().observe(this, new Observer() {
            @Override
            public void onChanged(Object o) {
                setCountdownText((String) o);
            }

            public void setCountdownText(String text) {
                strengthCountdown.setText(text);
            }
        });

        // init runs only after both observers are attached.
        userInfoViewModel.init();
        StatsReporter.logLevelPageEvent("show", "levelpage", String.valueOf(playMode));
    }

    /**
     * 初始化传入的参数
     */
    private void loadIntentParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives 0, which matches no title case, so the layout's own title
            // stays.
            playMode = intent.getIntExtra("ways_of_playing_idiom", 0);
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        findViewById(R.id.top_bar).setPadding(0, statusBarHeight, 0, 0);
        levelRecycler = findViewById(R.id.gameRecycle);

        backButton = findViewById(R.id.iv_gamelevel_back);
        backButton.setOnClickListener(this);
        titleText = findViewById(R.id.title);

        strengthCountdown = findViewById(R.id.tv_strength_countdown);
        strengthNum = findViewById(R.id.tv_strength_num);
        strengthButton = findViewById(R.id.btn_strength);
        strengthButton.setOnClickListener(this);

        upTipsContainer = findViewById(R.id.up_tips_container);
        upTipsTitle = findViewById(R.id.up_tips_title);
        upTipsAction = findViewById(R.id.up_tips_action);
        upTipsAction.setOnClickListener(this);
        downTipsContainer = findViewById(R.id.down_tips_container);
        downTipsTitle = findViewById(R.id.down_tips_title);
        downTipsAction = findViewById(R.id.down_tips_action);
        downTipsAction.setOnClickListener(this);

        setTitleForMode(playMode);
        layoutManager = new LinearLayoutManager(this);
        // With reverse layout and stack-from-end, position 0 is drawn at the bottom, so lower rows
        // appear lower on screen.
        layoutManager.setStackFromEnd(true);
        layoutManager.setReverseLayout(true);
        levelRecycler.setLayoutManager(layoutManager);
        scrollListener = new ScrollTipsListener();
        levelRecycler.addOnScrollListener(scrollListener);
    }

    private void setTitleForMode(int playMode) {
        String title = null;
        switch (playMode) {
            case 1:
                title = "成语接龙";
                break;
            case 2:
                title = "看图猜成语";
                break;
            case 3:
                title = "成语消消消";
                break;
            case 4:
                title = "成语答题";
                break;
        }
        // Unknown modes leave title null, and the text is left unchanged.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    private void updateTipsVisibility() {
        // Both tips name the next level, the passed count plus one.
        if (tipsMode == 1) {
            upTipsContainer.setVisibility(View.VISIBLE);
            upTipsTitle.setText(getString(R.string.level, GameLevelUtils.getPassedLevel(playMode) + 1));
            downTipsContainer.setVisibility(View.GONE);
        } else if (tipsMode == 0) {
            downTipsContainer.setVisibility(View.VISIBLE);
            downTipsTitle.setText(getString(R.string.level, GameLevelUtils.getPassedLevel(playMode) + 1));
            upTipsContainer.setVisibility(View.GONE);
        } else {
            upTipsContainer.setVisibility(View.GONE);
            downTipsContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.iv_gamelevel_back) {
            // 返回按钮
            StatsReporter.logLevelPageEvent("click", "back", String.valueOf(playMode));
            finish();
        } else if (viewId == R.id.btn_strength) {
            // 体力区域
            StatsReporter.logLevelPageEvent("click", "vit", String.valueOf(playMode));
            ISoundEffectService soundEffectService = (ISoundEffectService) ARouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
            if (soundEffectService != null) {
                soundEffectService.playEffect(8, 0L);
            }
            IStrengthService strengthService = (IStrengthService) ARouter.getInstance().build("/strength/StrengthServiceImpl").navigation();
            if (strengthService != null) {
                strengthService.showStrengthInsufficiencyDialog(GameLevelActivity.this);
            }
        } else if (viewId == R.id.up_tips_action || viewId == R.id.down_tips_action) {
            // Tapping either tip stops any fling and reruns refreshLevels, which scrolls back to
            // the current row and hides both tips through highlightLevel.
            levelRecycler.stopScroll();
            refreshLevels();
        }
    }

    public void refreshLevels() {
        needsRefresh = false;
        int maxLevel = GameLevelUtils.getMaxGameLevel(playMode);
        int passedLevel = GameLevelUtils.getPassedLevel(playMode);
        if (levelAdapter == null) {
            levelAdapter = new LevelAdapter(this, maxLevel, passedLevel, playMode);
            levelRecycler.setAdapter(levelAdapter);
        } else {
            levelAdapter.setData(maxLevel, passedLevel, playMode);
        }
        // For example, passedLevel 30 gives row 2, with 30 % 13 = 4 levels already passed in that
        // row.
        currentRow = passedLevel / 13;
        // 按720宽度换算item高度
        int itemHeight = DisplayUtils.getDisplayMetrics3().widthPixels * 112 / 720;
        int effectiveHeight = DisplayUtils.getDisplayMetrics3().heightPixels;
        // On a 1080×1920 screen the item height is 1080*112/720 = 168. With 4 levels passed,
        // scrollHeight is 4*168*1.8 = 1209, so the offset is 960-1209 = -249.
        int scrollHeight = (int) (passedLevel % 13 * itemHeight * 1.8F);
        int lastVisibleItemPosition = currentRow;
        // 把当前关卡所在行置于可视范围的中央附近
        int offset = effectiveHeight / 2 - scrollHeight;
        ((LinearLayoutManager) levelRecycler.getLayoutManager()).scrollToPositionWithOffset(lastVisibleItemPosition, offset);
        // Highlighting is posted so it runs after the pending scroll has been laid out.
        levelRecycler.post(() -> highlightLevel(passedLevel));
    }

    private void highlightLevel(int passedLevel) {
        // If the row view is not attached after the scroll, nothing is reset and the tips keep
        // their last state.
        ViewGroup currentRowView = (ViewGroup) layoutManager.findViewByPosition(currentRow);
        if (currentRowView == null) {
            return;
        }
        for (int i = 0; i < currentRowView.getChildCount(); i++) {
            if (currentRowView.getChildAt(i) instanceof LevelItemView) {
                LevelItemView itemView = (LevelItemView) currentRowView.getChildAt(i);
                if (itemView.getLevel() == passedLevel + 1) {
                    // 计算提示的显示Y坐标
                    itemView.getLocationOnScreen(location);
                    // 84dp at density 3 is 252px, so an item at y 1000 gives a threshold of 748.
                    tipsThreshold = location[1] - (int) (DisplayUtils.getDisplayMetrics3().density * 84);
                    scrollOffset = 0;
                    tipsMode = 2;
                    updateTipsVisibility();
                    break;
                }
            }
        }
    }

    /**
     * 刷新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEventMainThread(Counter num) {
        // Only sets a flag, so a level passed while this screen sits in the back stack is shown on
        // return through onResume.
        needsRefresh = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (needsRefresh) {
            refreshLevels();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private UserInfoBarViewModel userInfoViewModel;

    @Override
    protected void onStart() {
        super.onStart();
        if (userInfoViewModel != null) {
            // The play-animation flag is true only while this activity is started.
            userInfoViewModel.setShowPlayAnimation(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (userInfoViewModel != null) {
            userInfoViewModel.setShowPlayAnimation(false);
        }
    }
}
