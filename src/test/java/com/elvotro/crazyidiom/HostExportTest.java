package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elvotro.crazy_idiom.idiom_answer.activity.AnswerGameActivity;
import com.elvotro.crazy_idiom.idiom_answer.activity.AnswerGameFragment;
import com.elvotro.crazy_idiom.idiom_answer.view.AnswerOptionsLayout;
import com.elvotro.crazy_idiom.idiom_guess.activity.GuessGameFragment;
import com.qihoo.utils.PrefsUtils;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.common.interfaces.CloudConfigService;
import com.qihoo360.crazyidiom.promotepopup.service.PromotePopupWindowServiceImpl;

import drabetia.GameProgressStore;
import drabetia.PluginConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubs.server.BackendStandIn;

/**
 * Host export and mixed mode (jobs 37, 10), run as the README's host example does it.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExportTest {

    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() {
        AppRunner.freshRouter();
    }

    /**
     * Three mixed rounds passed: the host's jump opens round 4, the answer quiz with the default
     * steps, titled by the round; passing it hands on to the game picked for round 5 (guess the
     * picture) in the same screen. The host got the strength service, the promote service
     * and the account's cash.
     */
    @Test
    public void hostOpensTheMixedGameAndAPassedRoundHandsOnToTheNextGame() throws Exception {
        // the server's config, fetched at the app's start, sets no mixed steps in this app's own
        // package; fetched again with the red-packet switch off, as a host's rounds cannot open one
        // (RedPacketDialog's hidden source colour, README)
        AppRunner.awaitRequests();
        System.setProperty(BackendStandIn.RED_PACKET_SWITCH, "0");
        ICashService cash = (ICashService) ARouter.getInstance().build("/cash/ICashService").navigation();
        try {
            ((CloudConfigService) ARouter.getInstance().build("/cloud_config/CloudConfigServiceImpl").navigation()).fetchConfig();
            cash.fetchCashTask(0, (code, e, packet) -> cash.withdrawCash(packet, 0, 0, 0, null));   // the account's cash
            AppRunner.awaitRequests();
            AppRunner.awaitRequests();
        } finally {
            System.clearProperty(BackendStandIn.RED_PACKET_SWITCH);
        }
        assertFalse(cash.isRewardEnabled());
        PrefsUtils.put("SP_KEY_MIXTURE_PASSED_LEVEL", 3);
        HostExample host = new HostExample();
        host.start(AppRunner.context());
        assertTrue(PluginConfig.isOtherPackage());
        assertNotNull(host.strength);
        assertTrue(host.promotePopup instanceof PromotePopupWindowServiceImpl);

        Activity game = runner.await(AnswerGameActivity.class);
        Fragment quiz = ((FragmentActivity) game).getSupportFragmentManager().findFragmentById(R.id.root_layout);
        assertTrue(quiz instanceof AnswerGameFragment);
        for (int i = 0; i < 20 && ((TextView) game.findViewById(R.id.tv_question)).length() == 0; i++) {
            runner.settle(Duration.ofMillis(250));
        }
        assertEquals("第4关", ((TextView) game.findViewById(R.id.tv_level)).getText().toString());

        AnswerOptionsLayout options = game.findViewById(R.id.options_layout);
        options.getChildAt(0).findViewById(R.id.tv_option).performClick();
        runner.settle(Duration.ofSeconds(1));

        assertEquals(4, GameProgressStore.getPassedLevel());
        assertEquals(2, GameProgressStore.chooseStep(5));
        Fragment next = ((FragmentActivity) game).getSupportFragmentManager().findFragmentById(R.id.root_layout);
        assertTrue(String.valueOf(next), next instanceof GuessGameFragment);
        assertEquals("第5关", ((TextView) next.getView().findViewById(R.id.level_title)).getText().toString());
        assertEquals(Boolean.TRUE, host.cashFetched);
        assertEquals(1.5f, host.cashAmount, 0);
    }

    /** In the host, the home route goes to the host's page instead of this app's home. */
    @Test
    public void homeRouteGoesToTheHostPage() throws Exception {
        new HostExample().start(AppRunner.context());
        ARouter.getInstance().build("/home_page/HomeActivity").navigation();
        Intent started = null;
        for (int i = 0; i < 100 && started == null; i++) {
            Thread.sleep(20);
            Intent next;
            while ((next = shadowOf((Application) AppRunner.context()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && !next.getComponent().getPackageName().equals(AppRunner.context().getPackageName())) {
                    started = next;
                }
            }
        }
        assertNotNull(started);
        assertEquals("com.belrinex.cleanmaster.plugin.clean.ui.MainActivity", started.getComponent().getClassName());
    }
}
