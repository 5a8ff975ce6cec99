/*
 * Opens the piggy-bank screen through its route with 100 coins in the bank and taps its claim
 * button. The result is checked against the coin manager's balance and the texts of the reward
 * dialogs shown. openPiggyBank relies on setUp having reset the router first, then waits for the
 * screen and lets one second pass. coinRewardTexts turns the dialogs shown during the test into a
 * sorted list, so one entry means exactly one reward.
 */
package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo360.crazyidiom.goldcoin.activity.PiggyBankActivity;

import crazy_idiom_10508.CoinRewardDialog;
import drabetia.GoldCoinManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

/**
 * The piggy bank, opened by the route the home page builds (each test's new stand-in has it full).
 */
@RunWith(RobolectricTestRunner.class)
public class PiggyBankTest {

    /**
     * JUnit builds a new test instance per method, so each test gets its own runner and its own
     * list of screens.
     */
    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() {
        AppRunner.freshRouter();
    }

    private Activity openPiggyBank() throws Exception {
        // The int extra carries the 100 that the first assertion expects to see on screen.
        ARouter.getInstance().build("/gold_coin/PiggyBankTodayActivity").withInt("gold_coin_in_piggy_bank", 100)
                .navigation(AppRunner.context());
        Activity piggyBank = runner.await(PiggyBankActivity.class);
        runner.settle(Duration.ofSeconds(1));
        return piggyBank;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Takes the first child of each reward dialog's content view as its text and sorts the list so
     * that the order of showing does not matter. An empty list means no reward dialog was shown.
     */
    private static List<String> coinRewardTexts() {
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CoinRewardDialog)
                .map(d -> ((TextView) ((android.view.ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0)).getText().toString())
                .sorted().collect(Collectors.toList());
    }

    /** The route shows the stand-in's piggy-bank coins; a claim moves them to the coin balance. */
    @Test
    public void routeShowsPiggyBankCoinsAndClaimAddsThemToTheBalance() throws Exception {
        Activity piggyBank = openPiggyBank();
        assertEquals("100金币", text(piggyBank, R.id.gold_coin_count));
        // Read after the screen has settled, so the expected sum is the bank's 100 on top of
        // whatever the account already held.
        int balance = GoldCoinManager.getInstance().getGoldCoinCount();

        piggyBank.findViewById(R.id.btn_obtain_coin).performClick();
        runner.settle(Duration.ofSeconds(1));

        assertEquals(balance + 100, GoldCoinManager.getInstance().getGoldCoinCount());
        assertEquals(List.of("+100金币"), coinRewardTexts());
        assertEquals("0金币", text(piggyBank, R.id.gold_coin_count));
    }

    /** Two taps before the server answers: it pays the first claim and refuses the second, which shows no reward. */
    @Test
    public void secondClaimIsRefusedByTheServer() throws Exception {
        Activity piggyBank = openPiggyBank();
        int balance = GoldCoinManager.getInstance().getGoldCoinCount();
        View claim = piggyBank.findViewById(R.id.btn_obtain_coin);

        // Both clicks run back to back on the main thread before settle lets any reply arrive.
        claim.performClick();
        claim.performClick();
        runner.settle(Duration.ofSeconds(1));

        assertEquals(balance + 100, GoldCoinManager.getInstance().getGoldCoinCount());
        // A single entry shows that the refused second claim added no reward dialog.
        assertEquals(List.of("+100金币"), coinRewardTexts());
        // Every reward dialog that was shown is still open; none was dismissed by the refusal.
        assertTrue(ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CoinRewardDialog).allMatch(Dialog::isShowing));
    }
}
