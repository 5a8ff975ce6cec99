package com.qihoo360.crazyidiom.idiombarrier.viewmodel;

import android.app.Application;

/**
 * Keeps the Application given at construction; GameViewModel passes it to the repository when
 * loading a level.
 */
public class BaseAndroidViewModel extends BaseViewModel {

    private final Application application;

    public final Application getApplication() {
        return this.application;
    }
    /**
     * Create a new instance of {@link BaseAndroidViewModel}.
     * @param application An {@link Application} instance
     */
    public BaseAndroidViewModel(Application application) {
        super();
        this.application = application;
    }

}
