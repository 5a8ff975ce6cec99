/*
 * Shows a task's coin reward in a full-screen dialog that cannot be cancelled, with a banner ad
 * and three buttons. Close just dismisses; receive claims type 0 at once and then dismisses;
 * double dismisses and starts a video ad whose close claims type 2. Both ads are loaded against
 * activityRef.get() from the base dialog.
 */
package com.elvotro.crazyidiom.reward.task;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.qihoo360.crazyidiom.ad.AdInfo;
import com.qihoo360.crazyidiom.ad.AdManager;
import com.qihoo360.widget.view.GradientStrokeTextView;

import drabetia.AdEventListener;
import drabetia.BaseDialog;
import com.elvotro.crazyidiom.R;
import drabetia.StatsReporter;

import java.util.List;

/**
 * Uses the online reward popup layout, with ids from R. Claims go through
 * TaskRewardManager.receiveReward.
 */
public class TaskRewardDialog extends BaseDialog implements View.OnClickListener {

    /**
     * The task being claimed; its coins fill the count view and it is passed as-is to
     * receiveReward.
     */
    private TaskRewardInfo rewardItem;
    private FrameLayout adContainer;

    public TaskRewardDialog(final Activity context, TaskRewardInfo rewardItem) {
        super(context, R.style.done_dialog);

        setContentView(R.layout.layout_online_reward_dialog);

        this.rewardItem = rewardItem;

        setupWindow();
        bindCoinCount();
        bindButtons();

        loadAd();

        StatsReporter.logGoldPopEvent("show", "gold_pop");
    }

    private void setupWindow() {
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        // Neither an outside touch nor back cancels the dialog, so it ends only through its
        // buttons.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void bindCoinCount() {
        GradientStrokeTextView coinsCountView = (GradientStrokeTextView) findViewById(R.id.coins_count);
        // Shows the coins with a plus sign, e.g. 30 as +30.
        coinsCountView.setText("+" + rewardItem.coins);

        adContainer = (FrameLayout) findViewById(R.id.ad_container);
    }

    private void bindButtons() {
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.receive_double).setOnClickListener(this);
        findViewById(R.id.receive).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        if (vid == R.id.close) {
            dismiss();

            StatsReporter.logGoldPopEvent("click", "close");
        } else if (vid == R.id.receive_double) {
            // The doubled path dismisses first, then starts the video ad; the reward is claimed
            // only from onAdClose.
            dismiss();
            reward(2);

            StatsReporter.logGoldPopEvent("click", "double_receive");
        } else if (vid == R.id.receive) {
            // The plain claim is requested before dismissing; the dialog does not wait for its
            // result.
            reward(0);
            dismiss();

            StatsReporter.logGoldPopEvent("click", "receive");
        }
    }

    private void loadAd() {
        AdManager.getInstance().loadAd(activityRef.get(),
                "task_center_reward",
                new AdEventListener() {
                    @Override
                    public void onAdLoaded(AdInfo adInfo, List<View> adViewList) {
                        super.onAdLoaded(adInfo, adViewList);
                        // Only the first ad view is used; earlier ones are removed so a repeated
                        // load does not stack them.
                        if (adContainer != null && adViewList.size() > 0) {
                            adContainer.removeAllViews();
                            adContainer.addView(adViewList.get(0));
                        }
                    }
                });
    }

    private void reward(final int rewardType) {
        // Only 0 and 2 are handled; any other type claims nothing.
        if (rewardType == 0) {
            TaskRewardManager.getInstance().receiveReward(rewardItem, rewardType);
        } else if (rewardType == 2) {
            // The listener captures rewardItem and rewardType, so the claim can run after the
            // dialog is dismissed.
            AdManager.getInstance().loadVideoAd(activityRef.get(),
                    "task_center_double_reward",
                    new AdEventListener() {
                        @Override
                        public void onAdClose(AdInfo adInfo) {
                            super.onAdClose(adInfo);
                            TaskRewardManager.getInstance().receiveReward(rewardItem, rewardType);
                        }
                    });
        }
    }
}
