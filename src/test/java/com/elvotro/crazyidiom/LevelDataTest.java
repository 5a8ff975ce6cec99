/*
 * Checks that launching the app unpacks the bundled level data. It waits until the idiom-barrier
 * service reports it has loaded, then reads levels 1 and 4 from LevelRepository and checks the
 * first idiom of each.
 */
package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo360.crazyidiom.common.interfaces.IIdiomBarrierService;

import drabetia.LevelData;
import drabetia.LevelRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LevelDataTest {


    @Before
    public void setUp() {
        AppRunner.freshRouter();
    }

    /** The splash unpacks the bundled level archives; level 1 then reads as crossing idioms. */
    @Test
    public void splashUnpacksTheLevels() throws Exception {
        AppRunner runner = new AppRunner();
        runner.launch();
        IIdiomBarrierService<?> service = (IIdiomBarrierService<?>) ARouter.getInstance().build("/idiom_barrier/IdiomBarrierService").navigation();
        // Up to 40 rounds of 250 ms (about 10 s); the assertion after the loop reports a timeout.
        for (int i = 0; i < 40 && !service.isLoaded(); i++) {
            runner.settle(Duration.ofMillis(250));
        }
        assertTrue(service.isLoaded());
        // getValue() reads the level straight away, which relies on the unpacking having finished.
        LevelData level = LevelRepository.getInstance().loadLevel(AppRunner.context(), 1).getValue();
        assertEquals(1, level.getLevel());
        assertEquals("一心一意", level.getConf().getIdioms().get(0));
        assertEquals("画蛇添足", LevelRepository.getInstance().loadLevel(AppRunner.context(), 4).getValue().getConf().getIdioms().get(0));
    }
}
