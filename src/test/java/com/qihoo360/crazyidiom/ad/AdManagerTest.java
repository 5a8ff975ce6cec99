/*
 * Asks AdManager's singleton for each ad kind on a bare Robolectric activity and runs the main
 * looper by hand, so that callbacks posted to it arrive. The inner Recorder appends each callback
 * to the events list in order, and each test compares that list with the expected sequence. Dialog
 * ads are closed by clicking the view tagged stand_in_ad_close in the latest dialog.
 */
package com.qihoo360.crazyidiom.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.sdk.ad.base.interfaces.IInterstitialAdNative;
import com.sdk.ad.base.interfaces.IJumpAdNative;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import drabetia.AdEventListener;

/**
 * Each ad kind asked for through AdManager, served by the ad layer's CSJ adapter over the SDK
 * stand-in, as the app's screens ask for them.
 */
@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    /**
     * These fields are rebuilt for each test, so events and views start empty every time.
     */
    private Activity activity;
    private final List<String> events = new ArrayList<>();
    private final List<View> views = new ArrayList<>();

    /** Records the events an ad's caller hears. */
    private class Recorder extends AdEventListener {
        /**
         * Set when a reward video loads; the tests do not drive it.
         */
        IJumpAdNative video;
        /**
         * Set when an interstitial loads, so that the test can show it itself.
         */
        IInterstitialAdNative interstitial;

        @Override
        public void onAdLoaded(AdInfo info, List<View> list) {
            // Each override calls the base listener first, so whatever AdEventListener does for
            // the event still runs before it is recorded.
            super.onAdLoaded(info, list);
            // The provider is appended as it stands; the native ad test expects it to be empty.
            events.add("loaded:" + info.adProvider);
            // Keeps the loaded views so that the native ad test can attach the first one to a
            // container.
            views.addAll(list);
        }

        @Override
        public void onAdFailed(AdInfo info, int code, String msg) {
            super.onAdFailed(info, code, msg);
            events.add("failed");
        }

        @Override
        public void onAdShow(AdInfo info) {
            super.onAdShow(info);
            events.add("show");
        }

        @Override
        public void onAdClose(AdInfo info) {
            super.onAdClose(info);
            events.add("close");
        }

        @Override
        public void onAdTimeOver(AdInfo info) {
            super.onAdTimeOver(info);
            events.add("timeover");
        }

        @Override
        public void onJumpAdLoaded(AdInfo info, IJumpAdNative adNative) {
            super.onJumpAdLoaded(info, adNative);
            events.add("video:" + info.adProvider);
            video = adNative;
        }

        @Override
        public void onAdReward(AdInfo info, boolean rewarded) {
            super.onAdReward(info, rewarded);
            events.add("reward:" + rewarded);
        }

        @Override
        public void onInterstitialLoaded(AdInfo info, IInterstitialAdNative ad) {
            super.onInterstitialLoaded(info, ad);
            events.add("interstitial:" + info.adProvider);
            interstitial = ad;
        }
    }

    @Before
    public void setUp() {
        com.elvotro.crazyidiom.AppRunner.freshRouter();
        // setup() takes the activity through create, start and resume, so ads are loaded into a
        // resumed activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        // Runs only the main looper tasks already due; the clock does not move.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void closeLatestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.getWindow().getDecorView().findViewWithTag("stand_in_ad_close").performClick();
        // Idles after the click so that the close callbacks are delivered before the caller
        // asserts.
        idle();
    }

    @Test
    public void splashAdShowsInItsContainerAndClosesWhenItsTimeEnds() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // A splash is asked for through loadFeedAd with the container it must fill.
        AdManager.getInstance().loadFeedAd(activity, "idiom_splash", container, new Recorder());
        idle();
        assertEquals(1, container.getChildCount());
        // Moving the clock three seconds ahead lets the splash run out, which gives timeover
        // followed by close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(List.of("loaded:csj", "show", "timeover", "close"), events);
    }

    @Test
    public void nativeAdReportsShowAndCloseOfItsView() {
        AdManager.getInstance().loadAd(activity, "task_dialog", new Recorder());
        idle();
        assertEquals(List.of("loaded:"), events);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // The show event comes only after the ad's view is attached and the looper has run.
        container.addView(views.get(0));
        idle();
        // The close control is found by its ad_close tag inside the ad's own view.
        views.get(0).findViewWithTag("ad_close").performClick();
        idle();
        assertEquals(List.of("loaded:", "show", "close"), events);
    }

    @Test
    public void rewardVideoPlaysAndTheRewardArrivesWhenClosed() {
        AdManager.getInstance().loadVideoAd(activity, "double_reward", new Recorder());
        idle();
        // The video reports its show right after loading, with no reward yet.
        assertEquals(List.of("video:csj", "show"), events);
        closeLatestDialog();
        // The reward's place among the events is not fixed, so only its presence is checked; close
        // must come last.
        assertTrue(events.contains("reward:true"));
        assertEquals("close", events.get(events.size() - 1));
    }

    @Test
    public void preloadedRewardVideoIsServedFromTheCache() {
        String scene = AdSceneConvertHelper.getRewardSceneId();
        List<Integer> counts = new ArrayList<>();
        AdManager.getInstance().preloadVideoAd(activity, scene, 1, new AdReportCallback() {
            @Override
            public void onSuccess(String s, int count) {
                counts.add(count);
            }

            @Override
            public void onFailure(String s, int code) {
                counts.add(-1);
            }
        });
        idle();
        assertEquals(List.of(1), counts);
        AdManager.getInstance().loadVideoAd(activity, "double_reward", new Recorder());
        idle();
        // Serving the video from the preload must use up the cache, leaving a count of 0 for the
        // scene.
        assertEquals(0, AdManager.getInstance().getCache().countAdCache(scene, 2));
        closeLatestDialog();
        assertTrue(events.contains("reward:true"));
    }

    @Test
    public void interstitialShowsAndCloses() {
        Recorder recorder = new Recorder();
        AdManager.getInstance().loadInterstitialAd(activity, "home_interstitial", recorder);
        idle();
        assertNotNull(recorder.interstitial);
        // The interstitial appears only when the test calls show, with null as the second
        // argument.
        recorder.interstitial.show(activity, null);
        idle();
        closeLatestDialog();
        assertEquals(List.of("interstitial:csj", "show", "close"), events);
    }

    @Test
    public void sceneWithoutAdSourceReachesTheFailurePath() {
        // A scene name with no ad source must yield a single failed event and nothing else.
        AdManager.getInstance().loadFeedAd(activity, "no_such_scene", new FrameLayout(activity), new Recorder());
        idle();
        assertEquals(List.of("failed"), events);
    }
}
