/*
 * Backs the strength service interface by delegating each call to the StrengthManager singleton.
 * The interface's add methods route through public helpers: limit goes to addMaxValue, speed to
 * changeRecoverySpeed, and extra power to addCurrentValue.
 */
package com.elvotro.crazyidiom.strength.service;

import android.app.Activity;
import android.content.Context;

import com.qihoo.utils.Logger;
import com.qihoo360.crazyidiom.common.interfaces.IStrengthService;

import drabetia.StrengthManager;
import drabetia.StrengthWarnDialog;

public class StrengthServiceImpl implements IStrengthService {
    private static final String TAG = "StrengthServiceImpl";

    @Override
    public int getCurrentStrength() {
        return StrengthManager.getInstance().getStrength();
    }

    @Override
    public int getMaxStrength() {
        return StrengthManager.getInstance().getMaxStrength();
    }

    @Override
    public int getLastRemainingTime() {
        return StrengthManager.getInstance().getRemainingTime();
    }

    @Override
    public void addCurrentValue(int value) {
        // The sign picks the path: a positive amount goes to addStrengthOverMax, a negative one is
        // passed as is to addStrengthOverMaxFromSource, and zero only logs when debug is on.
        if (value > 0) {
            StrengthManager.getInstance().addStrengthOverMax(value);
        } else if (value < 0) {
            StrengthManager.getInstance().addStrengthOverMaxFromSource(value);
        } else {
            if (Logger.isDebugEnabled()) {
                Logger.d(TAG, "addCurrentValue: [value]" + value);
            }
        }
    }

    /**
     * 恢复体力加速
     */
    public void changeRecoverySpeed(int value) {
        // The value goes to reduceRecoverInterval, so a larger value is meant to shorten the
        // recovery interval read back by getStrengthRecoverySpeed.
        StrengthManager.getInstance().reduceRecoverInterval(value);
    }

    public long getStrengthRecoverySpeed() {
        return StrengthManager.getInstance().getRecoverInterval();
    }

    @Override
    public void addStrengthLimit(int value) {
        addMaxValue(value);
    }

    @Override
    public void addRecoverSpeed(int value) {
        changeRecoverySpeed(value);
    }

    @Override
    public void addExtraPower(int value) {
        addCurrentValue(value);
    }

    public void addMaxValue(int value) {
        StrengthManager.getInstance().addMaxStrength(value);
    }

    public void showStrengthDialog(Activity activity) {
    }

    @Override
    public void showStrengthInsufficiencyDialog(Activity activity) {
        // Each call builds and shows a new dialog, so repeated calls can stack dialogs.
        StrengthWarnDialog dialog = new StrengthWarnDialog(activity);
        dialog.show();
    }

    @Override
    public void init(Context context) {
        StrengthManager.getInstance().init();
    }

}
