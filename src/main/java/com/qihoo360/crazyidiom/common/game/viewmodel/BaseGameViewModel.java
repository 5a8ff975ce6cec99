/*
 * Shared base for game-screen view models. It holds LiveData for a level list paired with an
 * Integer, a two-dimensional board paired with an Integer pair, and a loading flag, plus a list of
 * selected words and a score pair. All of these are protected so subclasses fill and post them.
 * Only the level holder has a public getter.
 */
package com.qihoo360.crazyidiom.common.game.viewmodel;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import com.qihoo360.crazyidiom.idiombarrier.viewmodel.BaseAndroidViewModel;
import android.util.Pair;

import drabetia.DataHolder;
import drabetia.GameState;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseGameViewModel extends BaseAndroidViewModel
{
    protected MutableLiveData<DataHolder<List<GameState>, Integer>> levelLiveData = new MutableLiveData<>();

    /**
     * Carries an Object grid together with an Integer pair. Nothing in this class posts to it, so
     * subclasses set it.
     */
    protected MutableLiveData<DataHolder<Object[][], Pair<Integer, Integer>>> boardLiveData = new MutableLiveData<>();

    protected List<String> selectedWords = new ArrayList<>();

    /**
     * android.util.Pair is immutable, so changing the score means assigning a new Pair. It starts
     * at (0, 0).
     */
    protected Pair<Integer, Integer> scorePair = new Pair<>(0, 0);

    protected MutableLiveData<Boolean> loadingLiveData = new MutableLiveData<>();

    public BaseGameViewModel( Application application )
    {
        super( application );
    }

    @Override
    public void onCleared()
    {
        super.onCleared();
    }


    /**
     * Returns the mutable holder itself, so callers can both observe it and post to it.
     */
    public MutableLiveData<DataHolder<List<GameState>, Integer>> getLevelLiveData()
    {
        return levelLiveData;
    }
}
