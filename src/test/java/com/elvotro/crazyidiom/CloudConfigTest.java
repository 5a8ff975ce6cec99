package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo.utils.PrefsUtils;
import com.qihoo360.crazyidiom.common.interfaces.CloudConfigService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import drabetia.GameLevelUtils;

/**
 * The cloud config job: fetched from the backend stand-in at the app's start and applied to prefs.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudConfigTest {

    @Test
    public void configFetchedAtStartIsApplied() throws Exception {
        AppRunner.awaitRequests();
        // the stand-in's config: game.power_value 30, rand_award_time_interval 60, game 63 at 2000 levels
        assertEquals(30, (int) PrefsUtils.get("s_p_k_strength_max", 0));
        assertEquals(60, (int) PrefsUtils.get("RANDOM_REWARD_INTERVAL", 0));
        assertEquals(2000, GameLevelUtils.getMaxGameLevel(GameLevelUtils.getModeIndex(63)));
    }

    @Test
    public void errorAnswerKeepsStoredConfig() throws Exception {
        AppRunner.awaitRequests();
        PrefsUtils.put("s_p_k_strength_max", 7);
        String server = System.getProperty(BackendListener.SETTING);
        // Under this base the stand-in knows no path and answers {"code":404,"msg":...}.
        System.setProperty(BackendListener.SETTING, server + "/gone");
        try {
            CloudConfigService service = (CloudConfigService) ARouter.getInstance().build("/cloud_config/CloudConfigServiceImpl").navigation();
            service.fetchConfig();
            AppRunner.awaitRequests();
        } finally {
            System.setProperty(BackendListener.SETTING, server);
        }
        assertEquals(7, (int) PrefsUtils.get("s_p_k_strength_max", 0));
    }
}
