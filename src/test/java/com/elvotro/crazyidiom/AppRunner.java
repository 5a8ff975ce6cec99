package com.elvotro.crazyidiom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.qihoo360.crazyidiom.common.interfaces.IIdiomBarrierService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import drabetia.RedPacketDialog;
import drabetia.RedPacketDialog2;

import drabetia.NetworkClient;
import okhttp3.Dispatcher;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonParser;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the app as Android would under Robolectric: the launcher activity the manifest names, then
 * each activity the app starts, until the screens settle.
 */
public class AppRunner {

    public final List<Activity> screens = new ArrayList<>();
    /** Screens started for a result: {started, caller, intent}; the result goes back once they finish. */
    private final List<Object[]> forResult = new ArrayList<>();
    /** Each screen's controller, for a test that moves a screen through its lifecycle. */
    public final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

    /**
     * ARouter keeps its init, its provider instances and their context in statics across tests,
     * while Robolectric makes a new application for each: start it afresh on this one.
     */
    public static void freshRouter() {
        destroyRouter();
        AppRoutes.init(RuntimeEnvironment.getApplication());
        // ARouter loads the interceptors on its executor after init, and its "loaded" mark is still
        // set from before the destroy: a route asked for before they are in goes through none.
        try {
            Class<?> warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse");
            Field loaded = warehouse.getDeclaredField("interceptors");
            Field index = warehouse.getDeclaredField("interceptorsIndex");
            loaded.setAccessible(true);
            index.setAccessible(true);
            for (int i = 0; i < 500 && ((List<?>) loaded.get(null)).size() < ((Map<?, ?>) index.get(null)).size(); i++) {
                Thread.sleep(10);
            }
        } catch (ReflectiveOperationException | InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Drops ARouter's statics. Its destroy works in debug mode only, and debug mode toasts each
     * path that has no route, which the app never does: the mode is closed again, so that a late
     * answer to an earlier test's request cannot toast before the next test's application is up.
     */
    static void destroyRouter() {
        ARouter.openDebug();
        try {
            ARouter.getInstance().destroy();
        } finally {
            try {
                Field debuggable = Class.forName("com.alibaba.android.arouter.launcher._ARouter").getDeclaredField("debuggable");
                debuggable.setAccessible(true);
                debuggable.setBoolean(null, false);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until the app's requests are answered and their callbacks have run on the main thread. */
    public static void awaitRequests() throws InterruptedException {
        Dispatcher dispatcher = NetworkClient.INSTANCE.createClient(context()).dispatcher();
        for (int i = 0; i < 200 && dispatcher.runningCallsCount() + dispatcher.queuedCallsCount() > 0; i++) {
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The coin balance that the backend stand-in keeps for the account. */
    public static long standInCoins() throws IOException {
        try (Reader in = new InputStreamReader(new URL(System.getProperty(BackendListener.SETTING) + "/crazyIdiom/getUserCoinInfo").openStream())) {
            return JsonParser.parseReader(in).getAsJsonObject().getAsJsonObject("data").get("coins").getAsLong();
        }
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Starts the activity the launcher would start for this package.
     */
    public Activity launch() {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        return start(intent);
    }

    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            screens.add(controller.get());
            controllers.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets time pass in steps and starts each activity of this app that the app asked for (other
     * apps are not installed here). Background work (router interceptors) gets real time to finish,
     * and the backend's answers in flight arrive before time passes.
     */
    public Activity settle(Duration total) throws InterruptedException {
        long steps = Math.max(1, total.toMillis() / 250);
        for (int i = 0; i < steps; i++) {
            Thread.sleep(20);
            awaitRequests();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            List<Intent> asked = new ArrayList<>();
            for (ShadowActivity.IntentForResult r; !screens.isEmpty() && (r = shadowOf(screens.get(0)).getNextStartedActivityForResult()) != null; ) {
                asked.add(r.intent);
            }
            Intent next;
            while ((next = shadowOf((android.app.Application) context()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getPackageName().equals(context().getPackageName())) {
                    Activity caller = screens.stream().filter(AppRunner::askedForResult).reduce((a, b) -> b).orElse(null);
                    Activity started = start(next);
                    if (caller != null && asked.stream().anyMatch(next::filterEquals)) {
                        forResult.add(new Object[]{started, caller, next});
                    }
                }
            }
            forResult.removeIf(r -> {
                Activity started = (Activity) r[0];
                if (started.isFinishing()) {
                    shadowOf((Activity) r[1]).receiveResult((Intent) r[2], shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
                }
                return started.isFinishing();
            });
        }
        return screens.isEmpty() ? null : screens.get(screens.size() - 1);
    }

    /** Starts the app from its launcher and lets it unpack the level data. */
    public void launchUntilLevelsLoaded() throws InterruptedException {
        launch();
        IIdiomBarrierService<?> service = (IIdiomBarrierService<?>) ARouter.getInstance().build("/idiom_solitaire/IdiomBarrierService").navigation();
        for (int i = 0; i < 40 && !service.isLoaded(); i++) {
            settle(Duration.ofMillis(250));
        }
    }

    /** The next screen of the class the app starts, waiting for it a while. */
    public Activity await(Class<? extends Activity> type) throws InterruptedException {
        int from = screens.size();
        for (int i = 0; i < 20; i++) {
            settle(Duration.ofMillis(250));
            for (int j = screens.size() - 1; j >= from; j--) {
                if (type.isInstance(screens.get(j)) && !screens.get(j).isFinishing()) {
                    return screens.get(j);
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Android marks a screen that starts another for a result, until it is resumed again; the mark is taken here. */
    private static boolean askedForResult(Activity screen) {
        try {
            Field mark = Activity.class.getDeclaredField("mStartedActivity");
            mark.setAccessible(true);
            boolean asked = mark.getBoolean(screen);
            mark.setBoolean(screen, false);
            return asked && !screen.isFinishing();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Closes each video on show, as its close button does. */
    public static void closeVideos() {
        ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing)
                .map(d -> (View) d.getWindow().getDecorView().findViewWithTag("stand_in_ad_close"))
                .filter(v -> v != null).forEach(View::performClick);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The dialog of the type shown last, over the screen given, if one is. */
    public static <T extends Dialog> T shown(Class<T> type, Context over) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (type.isInstance(dialogs.get(i)) && (over == null || screenOf(dialogs.get(i)) == over)) {
                return type.cast(dialogs.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static Context screenOf(Dialog dialog) {
        Context context = dialog.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context;
    }

    /**
     * Opens the red packet on show as a player does: its cover (and the video that a cover may ask
     * for first), then the amount's receive button. Returns the amount's dialog.
     */
    public RedPacketDialog openRedPacket() throws InterruptedException {
        RedPacketDialog2 cover = shown(RedPacketDialog2.class, null);
        cover.findViewById(R.id.redImg).performClick();
        settle(Duration.ofSeconds(1));
        closeVideos();
        settle(Duration.ofSeconds(2));
        RedPacketDialog amount = shown(RedPacketDialog.class, screenOf(cover));
        amount.findViewById(R.id.redStartTv).performClick();
        settle(Duration.ofSeconds(1));
        return amount;
    }

    public static File screenshot(Activity activity, File dir) throws Exception {
        View root = activity.getWindow().getDecorView();
        int width = Math.max(1, root.getWidth());
        int height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        dir.mkdirs();
        File file = new File(dir, activity.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
