package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo360.crazyidiom.common.interfaces.CloudConfigService;
import com.qihoo360.crazyidiom.settings.activity.SettingsActivity;
import com.qihoo360.crazyidiom.userinfo.UserCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import drabetia.GoldCoinManager;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * The user center route (the user bars' avatar) shows the stand-in's profile and coins; its
     * settings link opens settings.
     */
    @Test
    public void showsProfileCoinsAndWithdrawalAmounts() throws Exception {
        AppRunner.freshRouter();
        AppRunner runner = new AppRunner();
        runner.launch();
        runner.settle(Duration.ofSeconds(1));
        ARouter.getInstance().build("/settings/UserCenterActivity").navigation(AppRunner.context());
        Activity center = runner.await(UserCenterActivity.class);
        TextView coins = center.findViewById(R.id.user_info_coin_num);
        for (int i = 0; i < 40 && coins.getText().length() == 0; i++) {
            Thread.sleep(100);
            runner.settle(Duration.ofMillis(250));
        }
        // a coin fetch still answering posts its count after the first one shown
        AppRunner.awaitRequests();
        assertTrue(((TextView) center.findViewById(R.id.user_info_id)).getText().toString().startsWith("ID："));
        assertTrue(((TextView) center.findViewById(R.id.user_info_id)).getText().length() > 3);
        assertEquals(String.valueOf(GoldCoinManager.getInstance().getGoldCoinCount()), coins.getText().toString());
        // This app's own package shows the coin and red-packet areas; the withdrawal amounts are the other package's.
        assertEquals(View.VISIBLE, center.findViewById(R.id.content_area).getVisibility());
        assertEquals(View.GONE, center.findViewById(R.id.user_center_withdraw).getVisibility());

        center.findViewById(R.id.user_info_setting).performClick();
        runner.await(SettingsActivity.class);
    }

    /**
     * In a host of another package the user center shows the stand-in's withdrawal amounts, those
     * whose level is above the player's passed level locked.
     */
    @Test
    public void hostShowsWithdrawalAmountsLockedByLevel() throws Exception {
        AppRunner.freshRouter();
        AppRunner runner = new AppRunner();
        AppRunner.awaitRequests();
        new HostExample().start(AppRunner.context());
        // the server's unlock levels are kept in another package only
        ((CloudConfigService) ARouter.getInstance().build("/cloud_config/CloudConfigServiceImpl").navigation()).fetchConfig();
        AppRunner.awaitRequests();
        ARouter.getInstance().build("/settings/UserCenterActivity").navigation(AppRunner.context());
        Activity center = runner.await(UserCenterActivity.class);
        TextView open = center.findViewById(R.id.withdrawal_amount_0);
        TextView locked = center.findViewById(R.id.withdrawal_amount_1);
        for (int i = 0; i < 40 && !locked.getText().toString().equals("***元"); i++) {
            Thread.sleep(100);
            runner.settle(Duration.ofMillis(250));
        }
        assertEquals(View.VISIBLE, center.findViewById(R.id.user_center_withdraw).getVisibility());
        assertTrue(open.getText().toString(), open.getText().toString().matches("[0-9.]+元"));
        assertEquals(View.GONE, center.findViewById(R.id.user_center_lock_one).getVisibility());
        assertEquals("***元", locked.getText().toString());
        assertEquals(View.VISIBLE, center.findViewById(R.id.user_center_lock_two).getVisibility());
    }
}
