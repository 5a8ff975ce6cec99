/*
 * Bridges the level repository to the UI. loadLevel asks the repository for a LiveData of
 * LevelData and observes it forever with this view model as the observer. onChanged hands each
 * value to updateLevel, which fills a single LevelConfig and posts it on liveResult for the screen
 * to observe. Only one source is observed at a time, and onCleared detaches it and posts null. The
 * nested Factory builds the model by reflection with the repository singleton.
 */
package com.qihoo360.crazyidiom.idiombarrier.viewmodel;

import android.app.Application;
import android.arch.lifecycle.LiveData;

import crazy_idiom_100.CacheDirUtil;
import drabetia.LevelData;
import drabetia.LevelRepository;
import com.qihoo360.crazyidiom.idiombarrier.viewmodel.data.LevelConfig;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import java.lang.reflect.InvocationTargetException;

/**
 * Turns LevelData from the repository into a LevelConfig posted through liveResult.
 */
public class GameViewModel extends BaseAndroidViewModel implements Observer {
    private final LevelRepository repository;
    private final MutableLiveData<LevelConfig> liveResult;
    private LevelConfig result;
    private LiveData<LevelData> source;
    public GameViewModel(Application application, LevelRepository repository) {
        super(application);
        this.repository = repository;
        liveResult = new MutableLiveData<LevelConfig>();
    }
    public LiveData<LevelConfig> getLiveResult() {
        return liveResult;
    }
    public void loadLevel(int levelId){
        // Detaching the previous source first keeps an earlier level's data from reaching
        // liveResult after a new level is requested.
        if (source != null) {
            source.removeObserver(this);
        }
        source = repository.loadLevel(getApplication(), levelId);
        // observeForever ignores lifecycles, so this observer stays registered until
        // removeObserver is called here or in onCleared.
        source.observeForever(this);
    }
    public void updateLevel(LevelData data) {
        if (data == null) {
            // postValue may be called from any thread; if several values are posted before the
            // main thread runs, observers see only the last.
            liveResult.postValue(null);
        } else {
            // One LevelConfig is reused and refilled, so observers get the same instance on every
            // update.
            if (result == null) {
                result = new LevelConfig();
            }
            CacheDirUtil.fill(data, result);
            liveResult.postValue(result);
        }
    }
    @Override
    public void onChanged(Object o) {
        // A null value casts without error and leads to a null post; any type other than LevelData
        // throws ClassCastException.
        LevelData data = (LevelData) o;
        updateLevel(data);
    }
    @Override
    public void onCleared() {
        super.onCleared();
        if (source != null) {
            source.removeObserver(this);
        }
        liveResult.postValue(null);
    }
    public static class Factory extends ViewModelProvider.AndroidViewModelFactory {
        private final Application application;

        public Factory(Application application) {
            super(application);
            this.application = application;
        }
        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            if (GameViewModel.class.isAssignableFrom(modelClass)) {
                //noinspection TryWithIdenticalCatches
                try {
                    // Uses the two-argument constructor with the repository singleton; any
                    // reflection failure is printed and control falls through to the superclass
                    // factory.
                    return modelClass.getConstructor(Application.class, LevelRepository.class)
                            .newInstance(application, LevelRepository.getInstance());
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                }
            }
            return super.create(modelClass);
        }
    }
}
