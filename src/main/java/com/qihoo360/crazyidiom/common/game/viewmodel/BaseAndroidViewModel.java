/*
 * Gives a BaseViewModel subclass the Application passed at construction, kept in a final field and
 * returned unchanged.
 */
package com.qihoo360.crazyidiom.common.game.viewmodel;

import android.app.Application;

public class BaseAndroidViewModel extends BaseViewModel {

    private final Application application;
    public final Application getApplication() {
        return application;
    }

    public BaseAndroidViewModel(Application application) {
        this.application = application;
    }
}
