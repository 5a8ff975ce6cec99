/*
 * Precondition that passes only when the screen is on and the device is not locked, checked with
 * the newest API the running Android level offers.
 */
package drabetia;

import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

/**
 *
 * 屏幕有没有锁
 *
 */

public class ScreenUnlockedPrecondition extends Precondition {

    private final PowerManager powerManager;
    private final KeyguardManager keyguardManager;

    public ScreenUnlockedPrecondition(Context context) {
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
    }

    @Override
    protected boolean isSatisfied() {
        boolean isActive;
        // isInteractive exists from API 20; older levels fall back to isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            isActive = powerManager.isInteractive();
        } else {
            isActive = powerManager.isScreenOn();
        }

        // From API 22, isDeviceLocked is used; below that, isKeyguardLocked. Example: screen on
        // but keyguard showing gives true & false = false, so check fails with "not active".
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1 ?
                isActive & !keyguardManager.isDeviceLocked() :
                isActive & !keyguardManager.isKeyguardLocked());
    }

    @Override
    protected String getFailMessage() {
        return "not active";
    }
}
