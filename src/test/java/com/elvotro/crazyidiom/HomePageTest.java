package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.elvotro.crazyidiom.reward.task.TaskCenterActivity;
import com.qihoo360.crazyidiom.homepage.NewUserRedPacketActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
     * Started, the new-user red packet opens over its dimmed screen and stays; its gift dialog
     * needs the cash service, which is unrouted here, so none shows.
     */
    @Test
    public void newUserRedPacketOpensAndShows() throws Exception {
        Activity gift = runner.start(new Intent(AppRunner.context(), NewUserRedPacketActivity.class));
        runner.settle(Duration.ofSeconds(2));
        assertFalse(gift.isFinishing());
        assertTrue(((ViewGroup) gift.findViewById(android.R.id.content)).getChildAt(0).isShown());
    }
}
