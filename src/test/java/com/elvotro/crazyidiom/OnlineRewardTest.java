/*
 * Follows the online-time reward from countdown to payout. After launching to home, it hooks a
 * listener into the online task service to record countdown ticks and rewards, then lets 30 s and
 * then 40 more seconds pass. It then claims the reward twice through the dialog route and compares
 * the gold-coin balance each time. The balance is refreshed and read before the first claim, so
 * only that claim's increase is measured.
 */
package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elvotro.crazyidiom.reward.online.activity.OnlineRewardDialogActivity;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.OnlineTaskService;
import com.qihoo360.crazyidiom.homepage.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnlineRewardTest {

    /**
     * Looked up through the router on each call, not cached.
     */
    private static IGoldCoinService coins() {
        return (IGoldCoinService) ARouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
    }

    /**
     * Routes to the reward dialog with the taskId and coinCount extras, waits for it, taps receive
     * and settles 2 s. It returns the dialog so the caller can check that it finished.
     */
    private static Activity claim(AppRunner runner, int taskId, int coinCount) throws InterruptedException {
        ARouter.getInstance().build("/reward_task/OnlineRewardDialogActivity")
                .withInt("taskId", taskId).withInt("coinCount", coinCount).navigation();
        Activity dialog = runner.await(OnlineRewardDialogActivity.class);
        dialog.findViewById(R.id.receive).performClick();
        runner.settle(Duration.ofSeconds(2));
        return dialog;
    }

    /**
     * Started as home starts it, the online timer counts down the first task's seconds while the
     * app is open and then offers its reward; the reward dialog pays it once, a second claim of the
     * same task pays nothing, and the timer moves on to the next task.
     */
    @Test
    public void onlineTimerCountsAndItsRewardPaysOnce() throws Exception {
        AppRunner.freshRouter();
        AppRunner runner = new AppRunner();
        runner.launchUntilLevelsLoaded();
        // home's looping animations move the clock on by themselves while its first frames run
        runner.await(HomeActivity.class);
        List<Integer> progress = new ArrayList<>();
        List<int[]> rewards = new ArrayList<>();
        OnlineTaskService online = (OnlineTaskService) ARouter.getInstance().build("/reward_task/OnlineTaskServiceImp").navigation();
        online.setTaskListener(new OnlineTaskService.TaskListener() {
            public void onTaskStart() { }
            public void onProgress(int current) { progress.add(current); }
            public void onTaskReward(int reward, int count) { rewards.add(new int[]{reward, count}); }
            public void onTaskFinish() { }
            public void onTaskError(int error) { }
            public void onTaskCancel() { }
        });
        online.startTask();
        runner.settle(Duration.ofSeconds(30));
        // At least 25 ticks in 30 s allows for about one tick a second with some slack; a first
        // value above the last shows the timer counts down.
        assertTrue(progress.size() >= 25);
        assertTrue(progress.get(0) > progress.get(progress.size() - 1));
        assertTrue(rewards.isEmpty());
        // About 70 s in all have now passed, and by then exactly one reward must have been
        // reported.
        runner.settle(Duration.ofSeconds(40));
        assertEquals(1, rewards.size());
        // The task id string's last field, checked here as 1 and again as 0 after the claims.
        assertTrue(online.getTaskId().endsWith(",1"));

        coins().refreshGoldCoin();
        runner.settle(Duration.ofSeconds(1));
        int before = coins().getGoldCoinCount();
        // Each recorded pair holds the listener's reward and count in that order; the reward is
        // passed as the coin count and the count as the task id.
        int coinCount = rewards.get(0)[0], taskId = rewards.get(0)[1];
        assertTrue(claim(runner, taskId, coinCount).isFinishing());
        assertEquals(before + coinCount, coins().getGoldCoinCount());

        // A second claim of the same task leaves the balance unchanged, both as held locally and
        // after a refresh.
        claim(runner, taskId, coinCount);
        assertEquals(before + coinCount, coins().getGoldCoinCount());
        coins().refreshGoldCoin();
        runner.settle(Duration.ofSeconds(1));
        assertEquals(before + coinCount, coins().getGoldCoinCount());
        assertTrue(online.getTaskId().endsWith(",0"));
    }
}
