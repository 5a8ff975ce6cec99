/*
 * Hosts a dimmed task center with two tabs, daily (type 0) and growth (type 1), each a
 * TaskListFragment fed from the TaskRewardManager singleton. The activity listens for manager
 * changes while alive, triggers loadTasks on creation and adds the daily fragment first; the
 * growth fragment is only created on its first tab tap. On each change the visible list is
 * refreshed at once, and pendingRefresh marks that a list must reload when its tab is shown.
 */
package com.elvotro.crazyidiom.reward.task;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.qihoo360.crazyidiom.base.activity.BaseActivity2;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elvotro.crazyidiom.R;
import drabetia.StatsReporter;

public class TaskCenterActivity extends BaseActivity2 implements View.OnClickListener, TaskRewardManager.TaskUpdateListener {

    private TextView dailyTaskTab;
    private TextView growthTaskTab;

    private TaskListFragment dailyTaskFragment;
    private TaskListFragment growthTaskFragment;

    /**
     * Set by every onChanged call and cleared by switchTab, so a fragment that was hidden during
     * an update reloads its list when shown.
     */
    private boolean pendingRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_center);

        setupWindow();
        bindViews();
        registerListeners();
        showDefaultFragment();

        // Called after registerListeners so that any update this load produces reaches onChanged.
        TaskRewardManager.getInstance().loadTasks();

        StatsReporter.logTaskEvent("show", "task", "");
    }

    /**
     * 背景变暗
     */
    private void setupWindow() {
        final Window window = getWindow();
        final WindowManager.LayoutParams winParams = window.getAttributes();
        // Dims whatever lies behind the window to 80% once FLAG_DIM_BEHIND is added.
        winParams.dimAmount = 0.8f;
        window.setAttributes(winParams);
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    private void bindViews() {
        dailyTaskTab = (TextView) findViewById(R.id.tv_daily_task);
        growthTaskTab = (TextView) findViewById(R.id.tv_growth_task);
    }

    private void registerListeners() {
        TaskRewardManager.getInstance().addListener(this);
        dailyTaskTab.setOnClickListener(this);
        growthTaskTab.setOnClickListener(this);
        findViewById(R.id.btn_close).setOnClickListener(this);
    }

    private void showDefaultFragment() {
        // Fragments restored after recreation are reused instead of being added again.
        dailyTaskFragment = (TaskListFragment) getSupportFragmentManager().findFragmentByTag("daily");
        growthTaskFragment = (TaskListFragment) getSupportFragmentManager().findFragmentByTag("growth");
        // With a restored daily fragment nothing is added; growthTaskFragment keeps whatever the
        // lookup found, possibly null.
        if (dailyTaskFragment != null) {
            return;
        }

        if (dailyTaskFragment == null) {
            dailyTaskFragment = TaskListFragment.newInstance(0);
        }

        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_container, dailyTaskFragment, "daily")
                .commit();
    }

    @Override
    protected void onDestroy() {
        // Unregistering here keeps the singleton manager from calling onChanged on a destroyed
        // activity.
        TaskRewardManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onChanged() {
        // The flag is set even when the visible list is refreshed here, because the hidden tab
        // still needs its reload when switchTab shows it.
        pendingRefresh = true;

        // isVisible is only true once the fragment's view, and so its adapter, exists.
        if (dailyTaskFragment != null && dailyTaskFragment.isVisible()) {
            dailyTaskFragment.getAdapter().setTasks(TaskRewardManager.getInstance().getTasksByType(0));
        }

        if (growthTaskFragment != null && growthTaskFragment.isVisible()) {
            growthTaskFragment.getAdapter().setTasks(TaskRewardManager.getInstance().getTasksByType(1));
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.tv_daily_task) {
            // Tapping daily before the growth tab was ever opened does nothing, since switchTab
            // returns on a null from.
            switchTab(growthTaskFragment, dailyTaskFragment, dailyTaskTab, growthTaskTab);

            StatsReporter.logTaskEvent("click", "daily_task", "");
        } else if (vid == R.id.tv_growth_task) {
            // The growth fragment is built lazily on the first tap; switchTab then adds it under
            // the growth tag.
            if (growthTaskFragment == null) {
                growthTaskFragment = TaskListFragment.newInstance(1);
            }
            switchTab(dailyTaskFragment, growthTaskFragment, growthTaskTab, dailyTaskTab);

            StatsReporter.logTaskEvent("click", "growth_task", "");
        } else if (vid == R.id.btn_close) {
            ISoundEffectService soundEffectService = (ISoundEffectService) ARouter.getInstance()
                    .build("/sound_effect/SoundEffectService").navigation();
            if (soundEffectService != null) {
                soundEffectService.playEffect(8, 0L);
            }

            if (!isFinishing()) {
                finish();
            }

            StatsReporter.logTaskEvent("click", "close", "");
        }
    }

    private void switchTab(Fragment from, Fragment to, TextView selectedTab, TextView unselectedTab) {
        // Also returns when the target is already visible, so tapping the current tab changes
        // neither styles nor fragments.
        if (from == null || to == null || to.isVisible()) {
            return;
        }

        selectedTab.setTextColor(getResources().getColor(R.color.tab_title_text_select_color));
        selectedTab.setBackground(getResources().getDrawable(R.drawable.tab_bar_bg_white));
        selectedTab.setTextSize(18);

        unselectedTab.setTextSize(16);
        unselectedTab.setTextColor(getResources().getColor(R.color.white));
        unselectedTab.setBackground(null);

        if (!to.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .hide(from)
                    .add(R.id.fragment_container, to, to == dailyTaskFragment ? "daily" : "growth")
                    .commit();
            // A newly added fragment builds its adapter from the manager in onViewCreated, so it
            // already has the latest list.
            pendingRefresh = false;
        } else {
            getSupportFragmentManager().beginTransaction()
                    .hide(from)
                    .show(to)
                    .commit();

            // The tab being hidden was visible during any onChanged and refreshed there, so
            // reloading just the shown tab brings both up to date.
            if (pendingRefresh) {
                if (to == dailyTaskFragment) {
                    dailyTaskFragment.getAdapter().setTasks(
                            TaskRewardManager.getInstance().getTasksByType(0));
                } else if (to == growthTaskFragment) {
                    growthTaskFragment.getAdapter().setTasks(
                            TaskRewardManager.getInstance().getTasksByType(1));
                }
                pendingRefresh = false;
            }
        }
    }
}
