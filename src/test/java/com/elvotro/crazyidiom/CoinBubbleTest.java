package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.qihoo.utils.DateUtils;
import com.qihoo.utils.PrefsUtils;
import com.qihoo360.crazyidiom.common.ui.CoinNumView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The home page's coin bubbles, in the host's example (as HomePageTest runs it). */
@RunWith(RobolectricTestRunner.class)
public class CoinBubbleTest {

    /**
     * A coin bubble's dialog shows its coins; the claim adds them once, and when the page starts
     * again the bubble stays gone and the user bar shows them.
     */
    @Test
    public void coinBubblePaysItsCoinsOnce() throws Exception {
        AppRunner.freshRouter();
        AppRunner runner = new AppRunner();
        // today's bubbles, as the page keeps them: one of 20 coins
        PrefsUtils.put("RANDOM_REWARD_DATE", DateUtils.format(System.currentTimeMillis(), DateUtils.DAY_FORMAT));
        PrefsUtils.put("RANDOM_REWARD_DATA", "[{\"position\":0,\"type\":1,\"amount\":20}]");
        Activity host = runner.start(new Intent(AppRunner.context(), HomeHostExample.class));
        runner.settle(Duration.ofSeconds(1));
        long before = AppRunner.standInCoins();

        host.findViewById(R.id.bubble_1).performClick();
        runner.settle(Duration.ofSeconds(4));                // its receive button shows after 3 s
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("+20金币", ((TextView) dialog.findViewById(R.id.coins_count)).getText().toString());
        dialog.findViewById(R.id.receive).performClick();
        runner.settle(Duration.ofSeconds(1));
        assertEquals(before + 20, AppRunner.standInCoins());

        host.finish();
        Activity again = runner.start(new Intent(AppRunner.context(), HomeHostExample.class));
        runner.settle(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.bubble_1).getVisibility());
        CoinNumView bar = again.findViewById(R.id.home_user_info_bar).findViewById(R.id.tv_withdrawal);
        assertEquals(String.valueOf(before + 20), bar.getNumEnd());
    }
}
