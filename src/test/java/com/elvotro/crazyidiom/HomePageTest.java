package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elvotro.crazyidiom.reward.online.activity.OnlineRewardDialogActivity;
import com.elvotro.crazyidiom.reward.task.TaskCenterActivity;
import com.qihoo.utils.DateUtils;
import com.qihoo.utils.PrefsUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.homepage.NewUserRedPacketActivity;

import drabetia.GameLevelUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import com.qihoo360.crazyidiom.userinfo.UserCenterActivity;

/** The home page fragment as a host embeds it (job 23), and the new-user red packet (job 22). */
@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() {
        AppRunner.freshRouter();
    }

    /** The host's activity shows the home page; its task icon opens the task center, its avatar the user center. */
    @Test
    public void embeddedHomePageShowsAndOpensItsScreens() throws Exception {
        Activity host = runner.start(new Intent(AppRunner.context(), HomeHostExample.class));
        runner.settle(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, host.findViewById(R.id.btn_idiom_answer).getVisibility());
        assertEquals(View.VISIBLE, host.findViewById(R.id.bubble_1).getVisibility());

        host.findViewById(R.id.btn_task_center).performClick();
        runner.await(TaskCenterActivity.class);
        host.findViewById(R.id.btn_we_chat).performClick();
        runner.await(UserCenterActivity.class);
    }

    /**
     * The online countdown (job 17): once the first task's reward is claimed, and its dialog has
     * gone, the next task counts down; it stops while the app is in the background and goes on in
     * front.
     */
    @Test
    public void onlineCountdownGoesOnAfterAClaimAndPausesInTheBackground() throws Exception {
        ActivityController<HomeHostExample> host = Robolectric.buildActivity(HomeHostExample.class).setup();
        TextView countDown = host.get().findViewById(R.id.tv_count_down_time_text);
        for (int i = 0; i < 90 && !countDown.getText().toString().equals("免费领取"); i++) {
            runner.settle(Duration.ofSeconds(1));
        }
        host.get().findViewById(R.id.online_reward).performClick();
        Activity dialog = runner.await(OnlineRewardDialogActivity.class);
        dialog.findViewById(R.id.receive).performClick();
        runner.settle(Duration.ofSeconds(2));
        runner.controllers.get(dialog).pause().stop().destroy();
        String next = countDown.getText().toString();
        runner.settle(Duration.ofSeconds(3));
        assertNotEquals(next, countDown.getText().toString());

        host.pause().stop();
        String paused = countDown.getText().toString();
        runner.settle(Duration.ofSeconds(5));
        assertEquals(paused, countDown.getText().toString());
        host.restart().resume();
        runner.settle(Duration.ofSeconds(3));
        assertNotEquals(paused, countDown.getText().toString());
    }

    /**
     * A red-packet bubble of the day opens through its video, pays the stand-in's packet into the
     * cash account and goes from the page and from the day's kept bubbles.
     */
    @Test
    public void redPacketBubbleOpensPaysAndGoes() throws Exception {
        PrefsUtils.put("RANDOM_REWARD_DATE", DateUtils.format(System.currentTimeMillis(), DateUtils.DAY_FORMAT));
        PrefsUtils.put("RANDOM_REWARD_DATA", "[{\"position\":0,\"type\":2,\"amount\":1}]");
        Activity host = runner.start(new Intent(AppRunner.context(), HomeHostExample.class));
        runner.settle(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, host.findViewById(R.id.bubble_1).getVisibility());

        host.findViewById(R.id.bubble_1).performClick();
        runner.openRedPacket();

        ICashService cash = (ICashService) ARouter.getInstance().build("/cash/ICashService").navigation();
        assertEquals(0.3f, cash.getCashAmount(), 0.001);      // the stand-in's second packet (the new-user gift has the first)
        assertFalse(host.findViewById(R.id.bubble_1).isShown());
        assertEquals("[]", PrefsUtils.get("RANDOM_REWARD_DATA", ""));
    }

    /**
     * Started after the new-user gift has kept its task id, the new-user red packet offers its
     * packet; opened (after its video), it pays the stand-in's first packet and goes on to a game.
     */
    @Test
    public void newUserRedPacketOffersItsPacketAndPays() throws Exception {
        PrefsUtils.put(GameLevelUtils.getTaskIdKey(47), 502);
        Activity gift = runner.start(new Intent(AppRunner.context(), NewUserRedPacketActivity.class));
        runner.settle(Duration.ofSeconds(2));
        runner.openRedPacket();

        ICashService cash = (ICashService) ARouter.getInstance().build("/cash/ICashService").navigation();
        assertEquals(1.5f, cash.getCashAmount(), 0);
        assertTrue(gift.isFinishing());
    }
}
