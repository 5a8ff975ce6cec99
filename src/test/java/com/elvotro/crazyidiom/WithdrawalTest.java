package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elvotro.crazy_idiom.idiom_answer.activity.AnswerGameActivity;
import com.elvotro.crazy_idiom.idiom_answer.view.AnswerOptionsLayout;
import com.qihoo360.crazyidiom.appdata.account.ICashService;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.common.interfaces.CloudConfigService;
import com.qihoo360.crazyidiom.goldcoin.activity.WithdrawalActivity;
import com.qihoo360.crazyidiom.userinfo.UserCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import drabetia.CashRedBagInfo;

/**
 * Withdrawals: the withdrawal screen (route /gold_coin/WithdrawalActivity) and the user center's
 * withdraw button.
 */
@RunWith(RobolectricTestRunner.class)
public class WithdrawalTest {

    /**
     * JUnit builds a new instance for each test method, so every test gets its own AppRunner.
     */
    private final AppRunner runner = new AppRunner();

    @Before
    public void setUp() {
        // Every test starts from AppRunner.freshRouter before it builds any route.
        AppRunner.freshRouter();
    }

    /** Enough for the smallest withdrawal (3000): the level rewards the games claim, doubled, as often as the stand-in pays them. */
    private static void earnLevelRewards() throws Exception {
        IGoldCoinService coins = (IGoldCoinService) ARouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        // The loop makes 100 reports in all, 50 for each of the two tasks.
        for (int i = 0; i < 50; i++) {
            coins.reportGoldCoinTask(502, 2, 1, 0, null);
            coins.reportGoldCoinTask(503, 2, 1, 0, null);
        }
        // The reports are only queued here, so this waits until they are answered; a balance read
        // sooner could miss the credit.
        AppRunner.awaitRequests();
    }

    /**
     * The view under id must be a TextView, or the cast throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Activity openWithdrawalFromTheQuiz() throws Exception {
        runner.launchUntilLevelsLoaded();
        ARouter.getInstance().build("/idiom_answer/AnswerGameActivity").withInt("LEVEL", 1).navigation(AppRunner.context());
        Activity quiz = runner.await(AnswerGameActivity.class);
        // Two seconds let the level's options appear before the first option is clicked.
        runner.settle(Duration.ofSeconds(2));
        ((AnswerOptionsLayout) quiz.findViewById(R.id.options_layout)).getChildAt(0).findViewById(R.id.tv_option).performClick();
        runner.settle(Duration.ofSeconds(1));
        assertTrue(AppRunner.standInCoins() > 0);
        quiz.findViewById(R.id.coin_draw_layout).findViewById(R.id.btn_withdrawal).performClick();
        Activity screen = runner.await(WithdrawalActivity.class);
        runner.settle(Duration.ofSeconds(1));
        return screen;
    }

    /**
     * After the quiz has earned coins, its withdraw button opens the screen with the stand-in's
     * balance and amounts; a withdrawal lowers the balance there and on the stand-in, and the home
     * page's barrage shows it (/pay/record).
     */
    @Test
    public void quizWithdrawButtonOpensTheScreenAndAWithdrawalLowersTheBalance() throws Exception {
        Activity screen = openWithdrawalFromTheQuiz();
        assertEquals(AppRunner.context().getString(R.string.gold_coin_count, (int) AppRunner.standInCoins()), text(screen, R.id.withdrawal_coin_count));
        RadioGroup amounts = screen.findViewById(R.id.withdrawal_amounts);
        assertEquals(6, amounts.getChildCount());
        assertEquals("0.3元", ((TextView) amounts.getChildAt(0)).getText().toString());

        // Coins are earned after the screen is open, so the screen's own count is stale until the
        // withdrawal refreshes it.
        earnLevelRewards();
        long before = AppRunner.standInCoins();
        amounts.getChildAt(0).performClick();
        screen.findViewById(R.id.btn_withdraw).performClick();
        runner.settle(Duration.ofSeconds(1));
        assertEquals(before - 3000, AppRunner.standInCoins());
        assertEquals(AppRunner.context().getString(R.string.gold_coin_count, (int) (before - 3000)), text(screen, R.id.withdrawal_coin_count));

        // The home page is started after the withdrawal and reads the record from /pay/record.
        Activity home = runner.start(new Intent(AppRunner.context(), HomeHostExample.class));
        runner.settle(Duration.ofSeconds(1));
        assertEquals("提现了 0.3 元", text(home, R.id.withdrawal_barrage));
    }

    /** With no amount chosen nothing is withdrawn; an amount above the balance is refused with the stand-in's reason. */
    @Test
    public void amountAboveTheBalanceIsRefusedWithTheStandInsReason() throws Exception {
        // This test earns no coins, so it relies on the fresh balance being below the 3000 the
        // first amount costs.
        runner.launch();
        runner.settle(Duration.ofSeconds(1));
        ARouter.getInstance().build("/gold_coin/WithdrawalActivity").navigation(AppRunner.context());
        Activity screen = runner.await(WithdrawalActivity.class);
        runner.settle(Duration.ofSeconds(1));
        long before = AppRunner.standInCoins();
        String balance = text(screen, R.id.withdrawal_coin_count);

        // No amount is chosen yet, so the click must leave the balance as it was.
        screen.findViewById(R.id.btn_withdraw).performClick();
        runner.settle(Duration.ofSeconds(1));
        assertEquals(before, AppRunner.standInCoins());

        ((RadioGroup) screen.findViewById(R.id.withdrawal_amounts)).getChildAt(0).performClick();
        screen.findViewById(R.id.btn_withdraw).performClick();
        runner.settle(Duration.ofSeconds(1));
        assertEquals("amount above the coin balance", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString());
        assertEquals(before, AppRunner.standInCoins());
        // After a refusal the screen keeps its old balance text.
        assertEquals(balance, text(screen, R.id.withdrawal_coin_count));
    }

    /** In a host of another package, the user center's withdraw button plays the video and then withdraws the chosen amount. */
    @Test
    public void userCenterWithdrawButtonPlaysTheVideoAndWithdraws() throws Exception {
        // Waits for the start's own requests to be answered before the host of the other package
        // starts.
        AppRunner.awaitRequests();
        new HostExample().start(AppRunner.context());
        // the server's unlock levels are kept in another package only
        ((CloudConfigService) ARouter.getInstance().build("/cloud_config/CloudConfigServiceImpl").navigation()).fetchConfig();
        earnLevelRewards();
        long before = AppRunner.standInCoins();
        ARouter.getInstance().build("/settings/UserCenterActivity").navigation(AppRunner.context());
        Activity center = runner.await(UserCenterActivity.class);
        runner.settle(Duration.ofSeconds(1));

        // Choosing an amount and pressing withdraw starts the video only; the balance must not
        // move until the video ends.
        center.findViewById(R.id.withdrawal_amount_0).performClick();
        center.findViewById(R.id.immediate_withdrawal).performClick();
        runner.settle(Duration.ofSeconds(1));
        assertEquals(before, AppRunner.standInCoins());
        // Closing the video's dialog through its close tag is what triggers the withdrawal of 3000
        // coins.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("stand_in_ad_close").performClick();
        runner.settle(Duration.ofSeconds(1));
        assertEquals(before - 3000, AppRunner.standInCoins());
    }

    /** A red packet pays once: the stand-in refuses to open it again, and the caller hears the refusal. */
    @Test
    public void redPacketOpenedTwiceIsRefusedTheSecondTime() throws Exception {
        ICashService cash = (ICashService) ARouter.getInstance().build("/cash/ICashService").navigation();
        List<CashRedBagInfo> packets = new ArrayList<>();
        // The callback adds the packet only when the request is answered, so packets stays empty
        // until awaitRequests returns.
        cash.fetchCashTask(1, (code, e, packet) -> packets.add(packet));
        AppRunner.awaitRequests();
        List<Integer> codes = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // The same first packet is withdrawn both times; each round waits for its answer, so
            // codes holds the two answers in order.
            cash.withdrawCash(packets.get(0), 0, 0, 1, (code, e, result) -> codes.add(code));
            AppRunner.awaitRequests();
        }
        assertEquals(0, (int) codes.get(0));
        assertNotEquals(0, (int) codes.get(1));
    }
}
