/*
 * Opens the pet screen on a launched app and presses its buy button. The purchase is checked
 * through the coin balance, the stored owned-pet list and the strength service's maximum. Each of
 * these is read before the first click and compared after the purchase.
 */
package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo.utils.PrefsUtils;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;
import com.qihoo360.crazyidiom.pet.activity.PetActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import drabetia.GoldCoinManager;

@RunWith(RobolectricTestRunner.class)
public class PetTest {

    /** Too few coins: a toast and no pet. With 300 coins the octopus is bought: coins spent, strength limit up, owned. */
    @Test
    public void buysTheOctopusWithCoins() throws Exception {
        AppRunner.freshRouter();
        AppRunner runner = new AppRunner();
        runner.launch();
        runner.settle(Duration.ofSeconds(1));
        Activity pet = runner.start(new Intent(AppRunner.context(), PetActivity.class));
        IStrengthService strength = (IStrengthService) ARouter.getInstance().build("/strength/StrengthServiceImpl").navigation();
        int max = strength.getMaxStrength();
        // Read before any click, because the closing checks derive the expected balance from it.
        int coins = GoldCoinManager.getInstance().getGoldCoinCount();

        pet.findViewById(R.id.pet_dialog_buy).performClick();
        // Below 300 coins the first click is refused. The balance is then topped up to exactly 300
        // and the button pressed again, so both starting cases reach the same checks.
        if (coins < 300) {
            assertTrue(ShadowToast.getTextOfLatestToast().contains("元宝不足"));
            assertEquals("", PrefsUtils.get("s_p_k_own_pet", ""));
            GoldCoinManager.getInstance().addGoldCoin(300 - coins);
            pet.findViewById(R.id.pet_dialog_buy).performClick();
        }
        // The stored value is a comma-terminated list; this exact string means the octopus is the
        // only pet owned.
        assertEquals("octopus,", PrefsUtils.get("s_p_k_own_pet", ""));
        assertEquals(max + 1, strength.getMaxStrength());
        // For example, 120 coins end at max(120, 300) - 300 = 0, and 500 coins end at 200.
        assertEquals(Math.max(coins, 300) - 300, GoldCoinManager.getInstance().getGoldCoinCount());
        assertFalse(pet.findViewById(R.id.pet_dialog_buy).isEnabled());
    }
}
