/*
 * Checks the text-to-speech service that ARouter returns for the tts route, once with Chinese
 * available to the system engine and once without it. start() clears TTSManager's static instance
 * by reflection, resets the router, launches the app and fetches the service. It then finishes the
 * engine's start by hand, because Robolectric's TextToSpeech never calls its init listener itself.
 * Each test sets language availability before calling start().
 */
package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import com.alibaba.android.arouter.launcher.ARouter;
import com.elvotro.crazyidiom.tts.TTSManager;
import com.qihoo360.crazyidiom.common.interfaces.ITTSService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class TTSTest {

    private final AppRunner runner = new AppRunner();

    private ITTSService start() throws Exception {
        java.lang.reflect.Field instance = TTSManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null); // a fresh manager, as in a new process
        AppRunner.freshRouter();
        runner.launch();
        ITTSService tts = (ITTSService) ARouter.getInstance().build("/tts/TTSServiceImpl").navigation();
        runner.settle(Duration.ofMillis(100));
        // This reads the most recently created TextToSpeech, so it must come after the service was
        // fetched and settled. The callback reports a successful start to whoever registered the
        // listener.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        runner.settle(Duration.ofMillis(100));
        return tts;
    }

    /** With Chinese available, the route's service speaks through the system engine until stopped. */
    @Test
    public void systemEngineSpeaks() throws Exception {
        ShadowTextToSpeech.addLanguageAvailability(Locale.CHINA);
        ITTSService tts = start();
        tts.speak("一心一意", null);
        assertEquals("一心一意", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        tts.stop();
        assertTrue(tts.isStopped());
    }

    /** Without Chinese the system engine drops out; the iFlytek fallback cannot speak here, so none is left. */
    @Test
    public void fallbackWithoutChinese() throws Exception {
        ITTSService tts = start();
        // No locale was added in this test, so the engine offers no Chinese and the manager stays
        // not ready even after a successful init.
        assertFalse(TTSManager.getInstance().isReady());
        tts.speak("一心一意", null);
        assertEquals(null, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }
}
