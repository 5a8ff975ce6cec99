/*
 * Shows the level map for one of four idiom play modes, chosen by an int extra. onCreate registers
 * for events, asks the cloud config service to fetch, then reads the mode. It then binds the level
 * layout and listeners, loads that mode's passed level from preferences, and draws the map. A
 * LevelPassEvent later replaces the passed level and redraws the map.
 */
package com.qihoo360.crazyidiom.idiombarrier.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.qihoo360.crazyidiom.common.interfaces.CloudConfigService;
import com.qihoo360.crazyidiom.common.model.LevelModel;
import com.qihoo360.crazyidiom.idiombarrier.common.widget.view.GameLevelLayout;
import com.qihoo.utils.ClickUtils;
import com.qihoo.utils.Logger;
import com.qihoo.utils.PrefsUtils;

import crazy_idiom_10503.Analytics;
import crazy_idiom_10503.BaseActivity;
import crazy_idiom_10503.LevelBoxDialog;
import crazy_idiom_10503.LevelPassEvent;
import crazy_idiom_10503.LevelState;
import com.elvotro.crazyidiom.R;
import com.alibaba.android.arouter.launcher.ARouter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关卡界面
 */
public class IdiomLevelActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Draws the levels from the passed level and the play mode.
     */
    private GameLevelLayout levelLayout;

    // 成语玩法  1:成语接龙  2:看图猜成语  3：成语消消消  4:成语答题
    private int waysOfPlaying;
    /**
     * Holds the passed level; loadPassedLevel replaces it with a new object on each call.
     */
    private LevelState levelState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration comes before the rest of setup and is undone in onDestroy.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_idiom_level);
        CloudConfigService cloudConfigService = (CloudConfigService) ARouter.getInstance().build("/cloud_config/CloudConfigServiceImpl").navigation();
        if (cloudConfigService != null) {
            cloudConfigService.fetchConfig();
        }
        loadPlayMode();
        bindLevelLayout();
        initClickListeners();
        loadPassedLevel();
        refreshLevels();
    }

    /**
     * 传过来不同的成语玩法：
     * 1:成语接龙  2:看图猜成语  3：成语消消消  4:成语答题   要进入各自的关卡模式
     */
    private void loadPlayMode() {
        Intent mIntent = getIntent();
        if (mIntent != null) {
            // A missing extra gives 0, which matches no branch in loadPassedLevel.
            waysOfPlaying = mIntent.getIntExtra("ways_of_playing_idiom", 0);
            Logger.d("CrazyIdiom", "loadData: 成语玩法：" + waysOfPlaying);
        }
    }

    private void bindLevelLayout() {
        levelLayout = (GameLevelLayout) findViewById(R.id.level_layout);
    }

    private void initClickListeners() {
        findViewById(R.id.btn_return).setOnClickListener(this);
        findViewById(R.id.btn_box).setOnClickListener(this);
    }

    /**
     * 读取当前关卡，不同玩法读取自己的 sp
     */
    public void loadPassedLevel() {
        levelState = new LevelState();
        // Each mode reads its own preference key with a default of 0. Any other mode value leaves
        // passedLevel at LevelState's default.
        if (waysOfPlaying == 1) {
            levelState.passedLevel = (Integer) PrefsUtils.get("PASSED_LEVEL", 0);
            Logger.d("CrazyIdiom", "loadData: 初始化成语接龙关卡，最后通过的关卡：" + levelState.passedLevel);
        }else if (waysOfPlaying == 2) {
            levelState.passedLevel = (Integer) PrefsUtils.get("s_p_k_idiom_guess_passed_level", 0);
            Logger.d("CrazyIdiom", "loadData: 初始化看图猜成语关卡，最后通过的关卡：" + levelState.passedLevel);
        }else if (waysOfPlaying == 3) {
            levelState.passedLevel = (Integer) PrefsUtils.get("s_p_k_idiom_eliminate_passed_level", 0);
            Logger.d("CrazyIdiom", "loadData: 初始化成语消消消关卡，最后通过的关卡：" + levelState.passedLevel);
        }else if(waysOfPlaying == 4) {
            levelState.passedLevel = (Integer) PrefsUtils.get("s_p_k_idiom_answer_passed_level", 0);
            Logger.d("CrazyIdiom", "loadData: 初始化成语答题关卡，最后通过的关卡：" + levelState.passedLevel);
        }
    }

    private void refreshLevelLayout() {
        levelLayout.bindLevels(levelState.passedLevel, waysOfPlaying);
    }

    public void refreshLevels() {
        refreshLevelLayout();
    }

    /**
     * Only the model's passedLevel is read; the null check covers an event that arrives before
     * loadPassedLevel has run.
     */
    public void updatePassedLevel(LevelModel model) {
        if (levelState != null) {
            levelState.passedLevel = model.passedLevel;
            refreshLevelLayout();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    public void onEventMainThread(LevelPassEvent event) {
        // The level from the event is wrapped with the current play mode and then applied as the
        // passed level.
        updatePassedLevel(new LevelModel(event.level, 1, waysOfPlaying));
    }

    @Override
    protected void onDestroy() {
        // Unregistering before super.onDestroy stops events from reaching an activity that is
        // being torn down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Taps that come too fast are dropped before any action runs.
        if (ClickUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_box) {
            Analytics.trackLevelPageEvent("click", "box");
            new LevelBoxDialog(this).show();
        }else if (id == R.id.btn_return) { // 返回
            // This guard stops finish from being called again on an activity that is already
            // closing.
            if (!isFinishing()) {
                finish();
            }
        }
    }
}
