/*
 * Exercises the daily sign-in through the sign-in service, the list dialog and the coin dialog,
 * checking balances read from the coin service. Methods run in name order, so
 * signInClaimsTodaysCoins claims today first and signInTwiceTheSameDayIsRefused repeats the claim.
 * The balance is refreshed and settled before every read so that it reflects the server's answer.
 * fetchSignList enables sign-in and polls the manager until the list arrives.
 */
package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elvotro.crazyidiom.reward.sign.activity.SignCoinDialogActivity;
import com.elvotro.crazyidiom.reward.sign.activity.SignListDialogActivity;
import com.elvotro.crazyidiom.reward.sign.data.SignItemData;
import com.elvotro.crazyidiom.reward.sign.manager.SignManager;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.ISignInConfigService;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/**
 * The stand-in keeps one user for the whole test run, so today's first claim happens in the first
 * test and the second test repeats it.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SignInTest {

    /** Fetches the list as home does on resume (setSignInEnabled) and waits for it. */
    private static List<SignItemData> fetchSignList(AppRunner runner) throws InterruptedException {
        ((ISignInConfigService) ARouter.getInstance().build("/reward_task/SignInConfigServiceImpl").navigation())
                .setSignInEnabled(true);
        // Polls up to 20 times at 250 ms. If nothing arrives, the list is returned empty.
        for (int i = 0; i < 20 && SignManager.INSTANCE.loadSignList().isEmpty(); i++) {
            runner.settle(Duration.ofMillis(250));
        }
        return SignManager.INSTANCE.loadSignList();
    }

    private static IGoldCoinService coins() {
        return (IGoldCoinService) ARouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
    }

    /**
     * The sign-in task of the popup chain opens the list with the stand-in's seven days, today
     * claimable; its receive button opens the coin dialog, whose claim pays today's coins.
     */
    @Test
    public void signInClaimsTodaysCoins() throws Exception {
        AppRunner.freshRouter();
        AppRunner runner = new AppRunner();
        runner.launchUntilLevelsLoaded();
        List<SignItemData> days = fetchSignList(runner);
        assertEquals(7, days.size());
        SignItemData today = null;
        for (SignItemData day : days) {
            // A day in state 2 is taken as today's unclaimed day; the last such day wins.
            if (day.getState() == 2) today = day;
        }
        assertTrue("today unsigned", today != null);

        ((ISignInConfigService) ARouter.getInstance().build("/reward_task/SignInConfigServiceImpl").navigation()).execute();
        Activity list = runner.await(SignListDialogActivity.class);
        RecyclerView grid = list.findViewById(R.id.recyclerview_sign_list);
        assertEquals(7, grid.getAdapter().getItemCount());

        // Refreshes before reading, so the starting balance matches the server's.
        coins().refreshGoldCoin();
        runner.settle(Duration.ofSeconds(1));
        int before = coins().getGoldCoinCount();
        list.findViewById(R.id.btn_receive).performClick();
        Activity dialog = runner.await(SignCoinDialogActivity.class);
        dialog.findViewById(R.id.btn_receive_common).performClick();
        // Waits up to 5 seconds for the coin dialog to close after the claim.
        for (int i = 0; i < 20 && !dialog.isFinishing(); i++) {
            runner.settle(Duration.ofMillis(250));
        }
        runner.settle(Duration.ofSeconds(1));
        assertTrue(dialog.isFinishing());
        assertEquals(before + today.getCoins(), coins().getGoldCoinCount());
        // getDay is 1-based, so day 3 sits at index 2; its state is 0 once the claim is paid.
        assertEquals(0, fetchSignList(runner).get(today.getDay() - 1).getState());
    }

    /** Claiming today's day again is refused by the server: the dialog stays and pays nothing. */
    @Test
    public void signInTwiceTheSameDayIsRefused() throws Exception {
        AppRunner.freshRouter();
        AppRunner runner = new AppRunner();
        runner.launchUntilLevelsLoaded();
        SignItemData today = null;
        for (SignItemData day : fetchSignList(runner)) {
            // Accepts state 0 as well as 2, so today is found whether or not the earlier test
            // already claimed it. If neither state is present, today stays null.
            if (day.getState() == 2 || day.getState() == 0) today = day;
        }
        // This first claim may be paid or refused depending on earlier runs, so the balance is
        // only read after it settles.
        ARouter.getInstance().build("/reward_task/SignCoinDialogActivity").withParcelable("sign_item_data", today).navigation();
        Activity dialog = runner.await(SignCoinDialogActivity.class);
        dialog.findViewById(R.id.btn_receive_common).performClick();
        runner.settle(Duration.ofSeconds(2));
        coins().refreshGoldCoin();
        runner.settle(Duration.ofSeconds(1));
        int before = coins().getGoldCoinCount();

        ARouter.getInstance().build("/reward_task/SignCoinDialogActivity").withParcelable("sign_item_data", today).navigation();
        Activity again = runner.await(SignCoinDialogActivity.class);
        again.findViewById(R.id.btn_receive_common).performClick();
        runner.settle(Duration.ofSeconds(2));
        // A refused claim leaves the dialog open.
        assertFalse(again.isFinishing());
        // The refusal toast uses a custom view, so its text is read from toast_text.
        assertEquals("签到失败", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        coins().refreshGoldCoin();
        runner.settle(Duration.ofSeconds(1));
        // The refused claim left the balance unchanged.
        assertEquals(before, coins().getGoldCoinCount());
    }
}
