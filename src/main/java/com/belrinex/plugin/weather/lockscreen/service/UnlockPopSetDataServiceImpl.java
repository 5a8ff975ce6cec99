/*
 * Implements the unlock popup data service; its init accepts a context and does nothing.
 */
package com.belrinex.plugin.weather.lockscreen.service;

import android.content.Context;

import com.qihoo360.crazyidiom.common.interfaces.IUnlockPopSetDataService;

public class UnlockPopSetDataServiceImpl implements IUnlockPopSetDataService {
    @Override
    public void init(Context context) {

    }
}
