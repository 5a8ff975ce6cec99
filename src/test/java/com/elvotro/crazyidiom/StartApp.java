package com.elvotro.crazyidiom;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * The start command (see README): runs the app from its launcher until its screens settle, prints
 * each screen reached and saves a screenshot of each under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void run() throws Exception {
        AppRunner runner = new AppRunner();
        runner.launch();
        runner.settle(Duration.ofSeconds(8));
        for (Activity screen : runner.screens) {
            File png = AppRunner.screenshot(screen, new File("target/screens"));
            System.out.println("screen: " + screen.getClass().getName() + (screen.isFinishing() ? " (finished)" : "") + " -> " + png);
        }
    }
}
