/*
 * Checks that a click in the idiom solitaire game screen, opened by its route at level 1, makes
 * SoundEffectPlayer play the page-entry sound. The test finds the GameActivity among the runner's
 * screens, clicks its back view, then reads the player's private SoundPool by reflection and
 * inspects it through Robolectric's ShadowSoundPool.
 */
package com.elvotro.crazyidiom;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.SoundPool;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo360.crazyidiom.idiombarrier.activity.GameActivity;

import drabetia.ResourceIds;
import drabetia.SoundEffectPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SoundEffectTest {

    /** A click in the solitaire looks up the sound route and plays the page sound through the SoundPool. */
    @Test
    public void gameClickPlaysEffect() throws Exception {
        AppRunner.freshRouter();
        AppRunner runner = new AppRunner();
        runner.launch();
        ARouter.getInstance().build("/idiom_solitaire/GameActivity").withInt("LEVEL", 1).navigation(AppRunner.context());
        Activity game = null;
        // The search runs at most 20 rounds of 250 ms, about 5 s. If no GameActivity shows up,
        // game stays null and the click below fails the test.
        for (int i = 0; i < 20 && game == null; i++) {
            runner.settle(Duration.ofMillis(250));
            for (Activity a : runner.screens) {
                if (a instanceof GameActivity) game = a;
            }
        }
        game.findViewById(R.id.back).performClick();
        runner.settle(Duration.ofMillis(100));
        Field field = SoundEffectPlayer.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        ShadowSoundPool pool = shadowOf((SoundPool) field.get(SoundEffectPlayer.getInstance()));
        // Robolectric's pool does not finish loads by itself, so the page sound's load is reported
        // as successful before the test asks whether that sound was played.
        pool.notifyResourceLoaded(ResourceIds.Raw.sound_effect_enter_page, true);
        assertTrue(pool.wasResourcePlayed(ResourceIds.Raw.sound_effect_enter_page));
    }
}
