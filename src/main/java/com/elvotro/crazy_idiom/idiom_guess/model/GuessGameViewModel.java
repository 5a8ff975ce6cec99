package com.elvotro.crazy_idiom.idiom_guess.model;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.graphics.Bitmap;

import com.elvotro.crazy_idiom.idiom_guess.data.source.GuessBarrierRepository;
import com.qihoo360.crazyidiom.idiombarrier.viewmodel.BaseAndroidViewModel;

import drabetia.DataHolder;
import drabetia.GameState;
import drabetia.GuessPicManager;
import drabetia.PicListResponse;
import drabetia.StateHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * State of one guess-the-picture level: the picture, the answer tiles and the four blanks' answer.
 * Levels and pictures come from GuessBarrierRepository (the level number is the row id).
 * A tile in a blank (or removed by decouple) has isWin set; a decoupled tile also has isDone.
 */
public class GuessGameViewModel extends BaseAndroidViewModel {
    /** Tiles removed by one decouple. */
    private static final int DECOUPLE_TILES = 7;
    private static final int CODE_NETWORK_ERROR = 110;

    /** null: level data failed; Bitmap: the picture; String: the picture's URL; Integer: network failure. */
    private final MutableLiveData<Object> imageLiveData = new MutableLiveData<>();
    private final MutableLiveData<DataHolder<List<GameState>, Integer>> answerLiveData = new MutableLiveData<>();
    /** The tile to write into the current blank. */
    private final MutableLiveData<GameState> blankTextLiveData = new MutableLiveData<>();
    /** The result of a full set of blanks: enabled when right, text is what was submitted. */
    private final MutableLiveData<StateHolder> blankStateLiveData = new MutableLiveData<>();
    /** A tile tapped for the player (hint). */
    private final MutableLiveData<GameState> gridClickLiveData = new MutableLiveData<>();
    private final MutableLiveData<Integer> nextLevelLiveData = new MutableLiveData<>();

    private List<GameState> tiles = new ArrayList<>();
    private List<String> answers = new ArrayList<>();
    private int loadingLevel;
    private volatile boolean released;

    public GuessGameViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<Object> getImageLiveData() {
        return imageLiveData;
    }

    public MutableLiveData<DataHolder<List<GameState>, Integer>> getAnswerLiveData() {
        return answerLiveData;
    }

    public MutableLiveData<GameState> getBlankTextLiveData() {
        return blankTextLiveData;
    }

    public MutableLiveData<StateHolder> getBlankStateLiveData() {
        return blankStateLiveData;
    }

    public MutableLiveData<GameState> getGridClickLiveData() {
        return gridClickLiveData;
    }

    public MutableLiveData<Integer> getNextLevelLiveData() {
        return nextLevelLiveData;
    }

    public List<String> getAnswerList() {
        return answers;
    }

    public void loadLevel(int level, Activity activity) {
        loadingLevel = level;
        GuessBarrierRepository.getInstance().loadBarrier(level, new GuessBarrierRepository.LoadCallback() {
            @Override
            public void onLettersReady(List<GameState> letterTiles, List<String> levelAnswers) {
                if (released || loadingLevel != level) {
                    return;
                }
                for (int i = 0; i < letterTiles.size(); i++) {
                    letterTiles.get(i).score = i;
                }
                tiles = letterTiles;
                answers = levelAnswers;
                answerLiveData.postValue(new DataHolder<>(letterTiles));
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                if (!released && loadingLevel == level) {
                    imageLiveData.postValue(bitmap);
                }
            }
        }, picCallback(level));
        if (level > 20) {
            GuessPicManager.getInstance().preloadPics(level);
        }
    }

    private GuessPicManager.PicCallback picCallback(final int level) {
        return new GuessPicManager.PicCallback() {
            @Override
            public void onUrl(String url) {
                if (!released && loadingLevel == level) {
                    imageLiveData.postValue(url);
                }
            }

            @Override
            public void onPicList(PicListResponse res) {
            }

            @Override
            public void onError(int error) {
                if (!released && loadingLevel == level) {
                    imageLiveData.postValue(error == CODE_NETWORK_ERROR ? Integer.valueOf(error) : null);
                }
            }
        };
    }

    public void reloadLevelData(int level) {
        loadLevel(level, null);
    }

    /** Pictures from the server are asked for again; a bundled one comes with its level data. */
    public void reloadImage(int level) {
        if (level > 20) {
            GuessPicManager.getInstance().loadGuessPic(level, picCallback(level));
        } else {
            loadLevel(level, null);
        }
    }

    /** select: the tile at position goes into the current blank; otherwise it is back on the grid. */
    public void selectAnswer(int position, boolean select) {
        if (position < 0 || position >= tiles.size()) {
            return;
        }
        GameState tile = tiles.get(position);
        tile.isWin = select;
        if (select) {
            blankTextLiveData.setValue(tile);
        }
        refreshTiles();
    }

    public void checkAnswer(String text) {
        StateHolder result = new StateHolder();
        result.enabled = answers.contains(text);
        result.text = text;
        blankStateLiveData.setValue(result);
    }

    /** After a wrong answer the tiles of the submitted text go back to the grid. */
    public void resetBlankText(String text) {
        if (text != null) {
            for (char c : text.toCharArray()) {
                for (GameState tile : tiles) {
                    if (tile.isWin && !tile.isDone && tile.name.equals(String.valueOf(c))) {
                        tile.isWin = false;
                        break;
                    }
                }
            }
        }
        refreshTiles();
    }

    /** Every tile in a blank goes back to the grid. */
    public void clearBlanks() {
        for (GameState tile : tiles) {
            if (!tile.isDone) {
                tile.isWin = false;
            }
        }
        refreshTiles();
    }

    /**
     * A hint for the blank at index: the tile of the answer's character there is marked and tapped
     * for the player. Not allowed when no free tile holds that character (it is in another blank).
     */
    public boolean isHintAllowed(int index) {
        if (answers.isEmpty() || index < 0 || index >= answers.get(0).length()) {
            return false;
        }
        String word = String.valueOf(answers.get(0).charAt(index));
        for (GameState tile : tiles) {
            if (!tile.isWin && word.equals(tile.name)) {
                tile.isNew = true;
                gridClickLiveData.setValue(tile);
                return true;
            }
        }
        return false;
    }

    /** Marks the answer's tiles on the grid. */
    public void showAnswer() {
        if (answers.isEmpty()) {
            return;
        }
        for (char c : answers.get(0).toCharArray()) {
            for (GameState tile : tiles) {
                if (!tile.isNew && !tile.isDone && tile.name.equals(String.valueOf(c))) {
                    tile.isNew = true;
                    break;
                }
            }
        }
        refreshTiles();
    }

    /** Removes up to DECOUPLE_TILES tiles that are not in the answer; false when none is left. */
    public boolean decouple() {
        if (answers.isEmpty()) {
            return false;
        }
        StringBuilder needed = new StringBuilder(answers.get(0));
        List<GameState> removable = new ArrayList<>();
        for (GameState tile : tiles) {
            int at = needed.indexOf(tile.name);
            if (at >= 0) {
                needed.deleteCharAt(at);
            } else if (!tile.isWin) {
                removable.add(tile);
            }
        }
        if (removable.isEmpty()) {
            return false;
        }
        for (int i = 0; i < removable.size() && i < DECOUPLE_TILES; i++) {
            removable.get(i).isDone = true;
            removable.get(i).isWin = true;
        }
        refreshTiles();
        return true;
    }

    private void refreshTiles() {
        answerLiveData.setValue(new DataHolder<>(tiles));
    }

    public void release() {
        released = true;
    }

    public static class Factory extends ViewModelProvider.AndroidViewModelFactory {
        private final Application application;

        public Factory(Application application) {
            super(application);
            this.application = application;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            if (GuessGameViewModel.class.isAssignableFrom(modelClass)) {
                try {
                    return modelClass.getConstructor(Application.class).newInstance(application);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return super.create(modelClass);
        }
    }
}
