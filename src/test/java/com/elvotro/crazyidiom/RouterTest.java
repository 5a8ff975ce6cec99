/*
 * Checks that, with no active network, a navigation to the solitaire route ends in the callback's
 * onInterrupt and starts no activity.
 */
package com.elvotro.crazyidiom;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavCallback;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {

    /** Offline, the network interceptor stops a game route and nothing opens. */
    @Test
    public void offlineGameRouteIsStopped() throws Exception {
        AppRunner.freshRouter();
        Context context = AppRunner.context();
        // A null active network is how the shadow connectivity manager reports being offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // onInterrupt counts this latch down. The test waits on it for up to 10 seconds, since the
        // callback need not arrive on the test's thread.
        CountDownLatch interrupted = new CountDownLatch(1);
        ARouter.getInstance().build("/idiom_solitaire/GameActivity").navigation(context, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
            }

            @Override
            public void onInterrupt(Postcard postcard) {
                interrupted.countDown();
            }
        });
        assertTrue(interrupted.await(10, TimeUnit.SECONDS));
        // Lets queued main-thread work run for 500 ms, so a late activity start would be visible
        // to the check below.
        new AppRunner().settle(java.time.Duration.ofMillis(500));
        assertNull(shadowOf((Application) context).getNextStartedActivity());
    }
}
