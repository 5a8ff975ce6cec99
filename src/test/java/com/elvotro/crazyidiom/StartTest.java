/*
 * Checks that launching from the manifest's launcher gives the splash screen with its ad
 * container. It also checks that the raw sound ids held as constants in ResourceIds match the R
 * ids the build generates.
 */
package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.qihoo360.crazyidiom.splash.activity.SplashActivity;

import drabetia.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherFromTheManifestShowsTheSplash() {
        AppRunner.freshRouter();
        Activity splash = new AppRunner().launch();
        assertEquals(SplashActivity.class, splash.getClass());
        assertNotNull(splash.findViewById(R.id.ad_container));
    }

    /** The sound ids the code holds as numbers are the ids the build gives the raw files. */
    @Test
    public void rawIdsStayPinned() {
        // Only these two raw ids are compared; other constants in ResourceIds.Raw are not checked
        // here.
        assertEquals(R.raw.alert, ResourceIds.Raw.alert);
        assertEquals(R.raw.sound_effect_word_error, ResourceIds.Raw.sound_effect_word_error);
    }
}
