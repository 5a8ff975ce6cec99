/*
 * Checks the music-player route end to end. playMusic and pauseMusic only start MusicPlayerService
 * with an intent, so the test captures each intent from the shadow application and feeds it to a
 * service it builds itself. It reads the service's private mediaPlayer by reflection to check
 * playing and looping before and after the pause.
 */
package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo360.crazyidiom.common.interfaces.IMusicPlayerService;
import com.qihoo360.crazyidiom.musicplayer.MusicPlayerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {

    /** playMusic through the route starts the service, which loops the track; pause then stops it playing. */
    @Test
    public void playThenPause() throws Exception {
        AppRunner.freshRouter();
        new AppRunner().launch();
        // Gives every data source a 60000 ms duration and no preparation delay, so the shadow
        // player can start without waiting.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Application app = (Application) AppRunner.context().getApplicationContext();
        IMusicPlayerService music = (IMusicPlayerService) ARouter.getInstance().build("/music_player/MusicPlayerService").navigation();
        // Without this clear, getNextStartedService would return the start-up's notification
        // service instead of playMusic's intent.
        shadowOf(app).clearStartedServices();   // the app's start-up started the notification service
        music.playMusic(app, R.raw.bgm_home);
        Intent play = shadowOf(app).getNextStartedService();
        ServiceController<MusicPlayerService> service = Robolectric.buildService(MusicPlayerService.class, play).create().startCommand(0, 1);
        // Reflection by name, so renaming the field makes this throw NoSuchFieldException.
        Field field = MusicPlayerService.class.getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(service.get());
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(R.raw.bgm_home, service.get().getCurrentResId());

        music.pauseMusic(app, 0);
        // Sends the pause intent to the same service instance as start id 2, after the play
        // intent's 1.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        assertFalse(player.isPlaying());
    }
}
