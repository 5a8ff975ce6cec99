/*
 * Launches the app, opens settings through its route, and clicks list rows 0, 1, 2 and 5 by
 * position. It checks each effect in turn: the stored preferences, the sound pool, the service
 * intent sent for music, the web view's URL and the update dialog. Rows are addressed only by
 * index, so reordering the settings list changes which action each click reaches.
 */
package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.media.SoundPool;
import android.webkit.WebView;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo.utils.PrefsUtils;
import com.qihoo360.crazyidiom.common.interfaces.ISoundEffectService;
import com.qihoo360.crazyidiom.settings.activity.SettingsActivity;
import com.qihoo360.crazyidiom.webview.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.time.Duration;

import drabetia.ResourceIds;
import drabetia.SoundEffectPlayer;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Switching sound and music off persists and silences them; the feedback row opens its page in
     * the web view; the update row asks the stand-in, which offers a newer release.
     */
    @Test
    public void togglesFeedbackAndUpdate() throws Exception {
        AppRunner.freshRouter();
        AppRunner runner = new AppRunner();
        runner.launch();
        runner.settle(Duration.ofSeconds(1));
        ARouter.getInstance().build("/settings/SettingsActivity").navigation(AppRunner.context());
        Activity settings = runner.await(SettingsActivity.class);
        ListView list = settings.findViewById(R.id.settings_list);
        Application app = (Application) AppRunner.context();

        click(list, 0);
        assertFalse((Boolean) PrefsUtils.get("s_p_k_sound_on", true));
        ISoundEffectService sound = (ISoundEffectService) ARouter.getInstance().build("/sound_effect/SoundEffectService").navigation();
        // The sound pool is a private field, so reflection reads it to get its shadow.
        Field pool = SoundEffectPlayer.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        ShadowSoundPool shadowPool = shadowOf((SoundPool) pool.get(SoundEffectPlayer.getInstance()));
        // Clears earlier plays, so the check below sees only what happened after sound was
        // switched off.
        shadowPool.clearPlayed();
        sound.playEffect(8, 0L);
        runner.settle(Duration.ofMillis(250));
        // The effect was requested through the service, yet the enter-page sound never reached the
        // pool.
        assertFalse(shadowPool.wasResourcePlayed(ResourceIds.Raw.sound_effect_enter_page));

        // Drains services started earlier, so the next one read is the one sent by the music row.
        while (shadowOf(app).getNextStartedService() != null) { }
        click(list, 1);
        assertFalse((Boolean) PrefsUtils.get("s_p_k_music_on", true));
        Intent stop = shadowOf(app).getNextStartedService();
        assertNotNull(stop);
        // The started intent carries action 2; -1 would mean the extra is missing.
        assertEquals(2, stop.getIntExtra("action", -1));

        click(list, 2);
        Activity web = runner.await(WebViewActivity.class);
        runner.settle(Duration.ofMillis(500));
        // WebPagesTest.findWebView searches the layout for the web view.
        WebView webView = WebPagesTest.findWebView(web.findViewById(R.id.layout_web));
        assertTrue(shadowOf(webView).getLastLoadedUrl().endsWith("/chengyu.html#/feedback"));

        click(list, 5);
        AlertDialog dialog = null;
        // The update answer arrives asynchronously, so the dialog is polled up to 20 times at 250
        // ms, about 5 seconds.
        for (int i = 0; i < 20 && dialog == null; i++) {
            runner.settle(Duration.ofMillis(250));
            dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        }
        assertNotNull(dialog);
        assertTrue(shadowOf(dialog).getTitle().toString().contains("1.1"));
    }

    private static void click(ListView list, int position) {
        // Builds the row's view from the adapter and passes the position as both the position and
        // the id, as a tap on the list would.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }
}
