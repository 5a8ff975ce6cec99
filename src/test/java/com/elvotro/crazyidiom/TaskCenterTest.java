/*
 * Drives the reward task center against the backend. Tasks are loaded through TaskRewardManager,
 * the center is opened by its route, and rows are found in its RecyclerView by task id. One test
 * completes the video task through its ad and claims it, and the balance must rise by the task's
 * coins. The other marks the match task done and claimed on the server first, then checks that the
 * device's own events are refused and pay nothing.
 */
package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elvotro.crazyidiom.reward.task.TaskCenterActivity;
import com.elvotro.crazyidiom.reward.task.TaskRewardInfo;
import com.elvotro.crazyidiom.reward.task.TaskRewardManager;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import drabetia.StatsReporter;

@RunWith(RobolectricTestRunner.class)
public class TaskCenterTest {

    private static IGoldCoinService coins() {
        return (IGoldCoinService) ARouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
    }

    /**
     * The task center from its route, over this test's account's daily tasks (loaded first, so the
     * list does not open on those an earlier test loaded).
     */
    private static Activity openTaskCenter(AppRunner runner) throws InterruptedException {
        // A snapshot of the daily list before the reload. The wait below ends when the list is
        // non-empty and its first task is not in this snapshot (judged by TaskRewardInfo's
        // equals), or after 20 rounds of 250 ms.
        List<TaskRewardInfo> earlier = TaskRewardManager.getInstance().getTasksByType(0);
        TaskRewardManager.getInstance().loadTasks();
        for (int i = 0; i < 20 && (TaskRewardManager.getInstance().getTasksByType(0).isEmpty()
                || earlier.contains(TaskRewardManager.getInstance().getTasksByType(0).get(0))); i++) {
            runner.settle(Duration.ofMillis(250));
        }
        ARouter.getInstance().build("/reward_task/TaskCenterActivity").navigation();
        return runner.await(TaskCenterActivity.class);
    }

    private static View row(Activity center, String taskId) {
        List<TaskRewardInfo> daily = TaskRewardManager.getInstance().getTasksByType(0);
        int position = -1;
        for (int i = 0; i < daily.size(); i++) {
            if (daily.get(i).taskId.equals(taskId)) position = i;
        }
        RecyclerView list = ((FragmentActivity) center).getSupportFragmentManager().getFragments().get(0)
                .getView().findViewById(R.id.recycler_view);
        // With no real screen the list has no rows laid out, so it is measured and laid out by
        // hand at 1080 by 4000 px. The tall height lets every daily row get a view holder. A
        // taskId not in the list leaves position at -1, for which no holder exists.
        list.requestLayout();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Claims the task of the row through its claim button and the reward dialog. */
    private static void claim(AppRunner runner, Activity center, String taskId) throws InterruptedException {
        runner.settle(Duration.ofSeconds(1));
        row(center, taskId).findViewById(R.id.tv_action).performClick();
        // The claim click opens the reward dialog, and its receive button sends the claim. The 2 s
        // settle lets the answer arrive.
        Dialog reward = ShadowDialog.getLatestDialog();
        reward.findViewById(R.id.receive).performClick();
        runner.settle(Duration.ofSeconds(2));
    }

    /**
     * The "go" button of the video task plays the video; the event it reports completes the task,
     * the server takes the report, and the claim pays the task's coins.
     */
    @Test
    public void taskWhoseEventHappenedIsClaimedAndPays() throws Exception {
        AppRunner.freshRouter();
        AppRunner runner = new AppRunner();
        runner.launchUntilLevelsLoaded();
        Activity center = openTaskCenter(runner);
        assertEquals(5, TaskRewardManager.getInstance().getTasksByType(0).size());
        assertEquals(2, TaskRewardManager.getInstance().getTasksByType(1).size());
        TaskRewardInfo video = null;
        for (TaskRewardInfo task : TaskRewardManager.getInstance().getTasksByType(0)) {
            if ("watch_video".equals(task.jumpUrl)) video = task;
        }
        assertEquals(2, video.getStatus());
        coins().refreshGoldCoin();
        runner.settle(Duration.ofSeconds(1));
        // The balance is read after a refresh and settle, so it matches the server before the
        // claim.
        int before = coins().getGoldCoinCount();

        row(center, video.taskId).findViewById(R.id.tv_action).performClick();
        runner.settle(Duration.ofSeconds(1));
        // Closing the ad dialog is what reports the task's event. The loop then waits up to 5 s
        // for doneTimes to reach 1.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("stand_in_ad_close").performClick();
        for (int i = 0; i < 20 && video.doneTimes != 1; i++) {
            runner.settle(Duration.ofMillis(250));
        }
        assertEquals(4, video.getStatus());
        assertEquals(1, video.doneTimes);

        claim(runner, center, video.taskId);
        assertEquals(1, video.rewardTimes);
        // For example, a balance of 100 and a task worth 20 coins must read 120 here.
        assertEquals(before + video.coins, coins().getGoldCoinCount());
    }

    /**
     * Another device has done and claimed the match task since the list was loaded: the server
     * refuses this device's report of it, so nothing is counted or paid, and the reloaded list
     * has the task done.
     */
    @Test
    public void taskWhoseReportIsRefusedPaysNothing() throws Exception {
        AppRunner.freshRouter();
        AppRunner runner = new AppRunner();
        runner.launchUntilLevelsLoaded();
        Activity center = openTaskCenter(runner);
        TaskRewardInfo match = null;
        for (TaskRewardInfo task : TaskRewardManager.getInstance().getTasksByType(0)) {
            if ("go_cyxxl".equals(task.jumpUrl)) match = task;
        }
        assertEquals(2, match.getStatus());
        String server = System.getProperty(BackendListener.SETTING);
        for (String path : new String[]{"/task/doTask", "/task/recvAward"}) {
            // Both requests go straight to the server with this task's id, as another device's
            // would. Reading each whole body lets one request finish before the next is sent.
            try (InputStream in = new URL(server + path + "?source=6&double_bonus=0&task_id=" + match.taskId).openStream()) {
                in.readAllBytes();
            }
        }
        // The balance is read after those direct calls, so any award they gave is already in
        // before.
        coins().refreshGoldCoin();
        runner.settle(Duration.ofSeconds(1));
        int before = coins().getGoldCoinCount();

        // One pass event is logged per step the task needs. The server refuses the report, so
        // neither count moves.
        for (int i = 0; i < match.totalSteps; i++) {
            StatsReporter.logEliminateEvent("pass", "");
        }
        runner.settle(Duration.ofSeconds(2));
        assertEquals(0, match.doneTimes);
        assertEquals(0, match.rewardTimes);

        // Reopening reloads the list, so match is looked up again by id among the fresh tasks.
        openTaskCenter(runner);
        runner.settle(Duration.ofSeconds(1));
        for (TaskRewardInfo task : TaskRewardManager.getInstance().getTasksByType(0)) {
            if (task.taskId.equals(match.taskId)) match = task;
        }
        assertEquals(1, match.getStatus());
        coins().refreshGoldCoin();
        runner.settle(Duration.ofSeconds(1));
        assertEquals(before, coins().getGoldCoinCount());
    }
}
