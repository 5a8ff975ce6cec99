package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo.utils.PrefsUtils;
import com.qihoo360.crazyidiom.common.ui.GameContainerFragment;
import com.qihoo360.crazyidiom.homepage.HomeActivity;

import drabetia.GameProgressStore;
import drabetia.RedPacketDialog;
import drabetia.StatsReporter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    @After
    public void tearDown() {
        StatsReporter.listener = null;
    }

    /**
     * Home opened through its route, as the splash does: the container shows the game of the next
     * mixed level (the answer quiz with the default steps) when its fragment is routed, else stays
     * empty; and the launch popups run in order: the new-user gift's red packet, once received,
     * reports back before the interstitial task runs.
     */
    @Test
    public void routeOpensHomeWithGameContainerAndPopupsInOrder() throws Exception {
        List<String> interstitialTimeAtGift = new ArrayList<>();
        StatsReporter.listener = (event, params) -> {
            if ("_ZS_fkdcy_newuser_gift".equals(event) && "gift".equals(params.get("type"))) {
                interstitialTimeAtGift.add(String.valueOf(PrefsUtils.get("s_p_k_home_interstitial_time", -1L)));
            }
        };
        AppRunner runner = new AppRunner();
        ARouter.getInstance().build("/home_page/HomeActivity").navigation(AppRunner.context());
        Activity home = runner.settle(Duration.ofSeconds(2));

        assertTrue(home instanceof HomeActivity);
        Fragment container = ((FragmentActivity) home).getSupportFragmentManager().findFragmentById(R.id.root_layout);
        assertTrue(container instanceof GameContainerFragment);
        assertNotNull(container.getView());
        assertEquals(4, GameProgressStore.chooseStep(GameProgressStore.getPassedLevel() + 1));
        boolean answerGameRouted = ARouter.getInstance().build("/idiom_answer/AnswerGameFragment").navigation() != null;
        assertEquals(answerGameRouted, container.getChildFragmentManager().findFragmentById(R.id.game_container) != null);

        assertEquals(1, (int) (Integer) PrefsUtils.get("s_p_k_new_user", 0));
        assertEquals("[-1]", interstitialTimeAtGift.toString());
        AppRunner.shown(RedPacketDialog.class, home).findViewById(R.id.redStartTv).performClick();
        runner.settle(Duration.ofSeconds(1));
        assertTrue((Long) PrefsUtils.get("s_p_k_home_interstitial_time", -1L) > 0);
    }
}
