/*
 * Runs each test on FreshApp, which clears process-wide statics before the app's own start-up
 * runs. The tests then send the system broadcasts that trigger popups and background jobs. Because
 * the app loads its configuration in the background, most tests poll: they idle the main looper
 * and sleep in 100 ms steps, up to 40 times, until a preference, notification or started screen
 * appears. nextStarted reads the shadow application's queue of started-activity intents one at a
 * time. Screens whose views are inspected are started through the runner.
 */
package com.elvotro.crazyidiom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.qihoo.utils.ContextHolder;
import com.qihoo.utils.PrefsUtils;
import com.qihoo360.crazyidiom.ad_install_uninstall_popup.ui.InstallAndUninstallPopupActivity;
import com.qihoo360.crazyidiom.ad_install_uninstall_popup.ui.RefreshInstallAndUninstallActivity;
import com.qihoo360.crazyidiom.appdata.account.IGoldCoinService;
import com.qihoo360.crazyidiom.notification.PersistentNotificationService;
import com.qihoo360.crazyidiom.promotepopup.activity.ChipPopupWindowActivity;
import com.qihoo360.crazyidiom.promotepopup.activity.PromotePopupWindowActivity;
import com.qihoo360.crazyidiom.promotepopup.activity.RedPacketPopupWindowActivity;
import com.qihoo360.crazyidiom.user_recall.RecallSettings;
import com.qihoo360.crazyidiom.user_recall.ui.RecallActivity;
import com.qihoo360.crazyidiom.wifipopup.activity.WifiPopupWindowTransitActivity;

import drabetia.LockScreenManager;
import drabetia.NotificationServiceConnection;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/**
 * The popups and system jobs, each from the app's start-up calls in the background: unlock,
 * Wi-Fi, package and notification events as Android sends them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PopupTest.FreshApp.class)
public class PopupTest {

    /**
     * The only activity classes that isPopup counts as a popup.
     */
    private static final List<Class<?>> POPUPS = Arrays.asList(
            PromotePopupWindowActivity.class, ChipPopupWindowActivity.class, RedPacketPopupWindowActivity.class);

    /**
     * The app's own start-up, on this test's application: the statics one process keeps (router,
     * screen tracker, foreground count) start afresh, as in a new process.
     */
    public static class FreshApp extends IdiomApplication {
        @Override
        public void onCreate() {
            try {
                // Tears down the router left by the previous test's application, so the app's
                // start-up below begins with no router.
                AppRunner.destroyRouter();
            } catch (RuntimeException notYetStarted) {
                // the first application of the run
            }
            // Starts with no foreground screens, so the app counts as in the background, which the
            // unlock popup requires.
            ContextHolder.foregroundActivityCount = 0;
            try {
                // The flag is private on a singleton that outlives each application. Reflection
                // clears it so that the start-up in super.onCreate sees the manager as not yet
                // initialized.
                Field initialized = LockScreenManager.class.getDeclaredField("initialized");
                initialized.setAccessible(true);
                ((java.util.concurrent.atomic.AtomicBoolean) initialized.get(LockScreenManager.getInstance())).set(false);
            } catch (ReflectiveOperationException e) {
                // A missing or inaccessible field fails the run instead of leaving a stale flag.
                throw new AssertionError(e);
            }
            // Called last, so the app's start-up sees all of the state reset above.
            super.onCreate();
        }
    }

    private final AppRunner runner = new AppRunner();

    private static Context context() {
        return AppRunner.context();
    }

    private static void unlock() {
        // Sends screen off, screen on and user present in that order, idling after each one so
        // every receiver runs before the next broadcast.
        for (String action : new String[]{Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON, Intent.ACTION_USER_PRESENT}) {
            context().sendBroadcast(new Intent(action));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The next screen of this app started since the last look, if any. */
    private static Intent nextStarted() {
        // Idling first lets broadcasts and posted work start their screens before the queue is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((android.app.Application) context()).getNextStartedActivity();
    }

    private static boolean isPopup(Intent intent) {
        // A null intent is not a popup. A non-null intent with no component would throw here.
        return intent != null && POPUPS.stream().anyMatch(c -> c.getName().equals(intent.getComponent().getClassName()));
    }

    /** Jobs 24, 26: in the background an unlock brings up a popup; a second unlock within its interval does not bring it again. */
    @Test
    public void unlockInBackgroundShowsPopupOnceWithinInterval() {
        unlock();
        Intent first = nextStarted();
        // The message prints the intent if the assertion fails.
        assertTrue(String.valueOf(first), isPopup(first));
        // The popup is started and finished, so the second unlock comes after one popup has
        // already been shown.
        Activity popup = runner.start(first);
        popup.finish();

        unlock();
        Intent second = nextStarted();
        // This passes when nothing starts or when a different screen starts; only the same popup
        // starting again fails.
        assertFalse(second != null && first.getComponent().equals(second.getComponent()));
    }

    /** Job 24's first rule: with a screen of the app in the foreground, an unlock shows no popup. */
    @Test
    public void unlockWithAppInForegroundIsRefused() {
        Robolectric.buildActivity(RecallActivity.class).setup();
        Robolectric.buildActivity(PromotePopupWindowActivity.class).setup();
        // Checks that the app's own foreground count stands at 1 after these setups, so the unlock
        // below happens with the app in the foreground.
        assertEquals(1, ContextHolder.foregroundActivityCount);
        unlock();
        Intent started;
        // Drains every started intent, and none of them may be a popup.
        while ((started = nextStarted()) != null) {
            assertFalse(String.valueOf(started), isPopup(started));
        }
    }

    /** Jobs 25, 27: once the server's switch is on, a Wi-Fi connection broadcast opens the Wi-Fi page. */
    @Test
    public void wifiConnectOpensWifiPage() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets a connected Wi-Fi network as active, so the connectivity broadcast reports Wi-Fi.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Intent started = null;
        // The broadcast is repeated because the switch that allows the page loads in the
        // background. The loop makes up to 40 tries, 100 ms apart.
        for (int i = 0; i < 40 && started == null; i++) {
            context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            started = nextStarted();
            Thread.sleep(100);
        }
        assertNotNull(started);
        assertEquals(WifiPopupWindowTransitActivity.class.getName(), started.getComponent().getClassName());
        assertNotNull(runner.start(started).findViewById(R.id.wifi_remind_ad_container));
    }

    /** Job 28: the notification service shows the coin count as it changes; its click opens the game. */
    @Test
    public void notificationShowsCoinsAndItsClickOpensTheGame() throws Exception {
        // Creates and binds the service by hand, then hands its binder to the app's connection the
        // way the system would on bind.
        PersistentNotificationService service = Robolectric.buildService(PersistentNotificationService.class).create().get();
        NotificationServiceConnection.getInstance().onServiceConnected(
                new ComponentName(context(), PersistentNotificationService.class), service.onBind(new Intent()));
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        IGoldCoinService coins = (IGoldCoinService) ARouter.getInstance().build("/gold_coin/GoldCoinServiceImpl").navigation();
        // Waits for notification id 1001 to be posted before the balance changes.
        for (int i = 0; i < 40 && shadowOf(manager).getNotification(1001) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // the account read that the notification's coin listener asks for lands first
        AppRunner.awaitRequests();
        coins.addGoldCoin(50);
        // The expected text is formatted from the balance after the add, so it holds for any
        // starting balance.
        String expected = context().getString(R.string.notification_gold_coin, coins.getGoldCoinCount());
        Notification shown = null;
        // The notification may update a little after the add. The loop polls until its text
        // matches, and the assertions below check the last one read.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            shown = shadowOf(manager).getNotification(1001);
            if (shown != null && expected.equals(shadowOf(shown).getContentText().toString())) {
                break;
            }
            Thread.sleep(100);
        }
        assertNotNull(shown);
        assertEquals(expected, shadowOf(shown).getContentText().toString());

        // Fires the notification's click intent.
        shown.contentIntent.send();
        Activity game = runner.settle(Duration.ofSeconds(2));
        assertNotNull(game);
        // Either the game or the home screen is accepted, and the message names the class that
        // opened on failure.
        assertTrue(game.getClass().getName(), game.getClass().getName().endsWith("AnswerGameActivity")
                || game.getClass().getName().endsWith("HomeActivity"));
    }

    /** Job 29: when the last screen stops, convention recall starts, and its prompt shows when the interval has passed. */
    @Test
    public void recallShowsPromptAfterBackgroundInterval() throws Exception {
        // Waits for the recall configuration to be stored.
        for (int i = 0; i < 40 && PrefsUtils.get("sp_cloud_config_convention_recall_data", "").isEmpty(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The loaded interval is one day in milliseconds: 24 × 3,600,000 = 86,400,000.
        assertEquals(24 * 3600000L, RecallSettings.conventionRecallInterval);
        // Shortened to 300 ms so the prompt can fire within the polling below.
        RecallSettings.conventionRecallInterval = 300L;
        ActivityController<PromotePopupWindowActivity> screen = Robolectric.buildActivity(PromotePopupWindowActivity.class).setup();
        // Pausing and stopping the only screen brings the foreground count to zero, which is what
        // starts recall.
        screen.pause().stop();
        assertEquals(0, ContextHolder.foregroundActivityCount);
        Intent started = null;
        for (int i = 0; i < 40 && started == null; i++) {
            Thread.sleep(100);
            started = nextStarted();
        }
        assertNotNull(started);
        assertEquals(RecallActivity.class.getName(), started.getComponent().getClassName());
        Activity recall = runner.start(started);
        assertEquals("Your levels are waiting", ((android.widget.TextView) recall.findViewById(R.id.tv_recall_messge)).getText().toString());
    }

    /** Job 30: an app installed brings up the clean popup with the installer left in the cache folder; cleaning deletes it. */
    @Test
    public void packageAddedOpensCleanPopupAndCleanFreesTrash() throws Exception {
        // Writes a 4096-byte installer into the cache folder for the clean step to find and
        // delete.
        File apk = new File(context().getCacheDir(), "game-setup.apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(new byte[4096]);
        }
        // Waits until the install popup's switch is stored as "1".
        for (int i = 0; i < 40 && !"1".equals(PrefsUtils.get("SP_INSTALL_UNINSTALL_POP_SWITCH", "")); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The package URI names the newly installed package, as Android's own broadcast does.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game"));
        context().sendBroadcast(added);
        Intent started = nextStarted();
        assertNotNull(started);
        assertEquals(InstallAndUninstallPopupActivity.class.getName(), started.getComponent().getClassName());
        Activity popup = runner.start(started);
        assertTrue(apk.exists());

        popup.findViewById(R.id.btn_commit).performClick();
        Activity refresh = runner.settle(Duration.ofSeconds(2));
        assertTrue(refresh instanceof RefreshInstallAndUninstallActivity);
        assertFalse(apk.exists());
        // Once cleaning has finished, nothing else is started.
        assertNull(nextStarted());
    }
}
