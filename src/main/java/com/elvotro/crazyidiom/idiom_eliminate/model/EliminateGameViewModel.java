package com.elvotro.crazyidiom.idiom_eliminate.model;

import android.app.Application;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;
import android.arch.lifecycle.ViewModelProvider;

import com.elvotro.crazyidiom.idiom_eliminate.data.TagArrayList;
import com.elvotro.crazyidiom.idiom_eliminate.data.source.IdiomLoader;
import com.qihoo360.crazyidiom.idiombarrier.viewmodel.BaseAndroidViewModel;
import com.qihoo360.widget.view.GradientStrokeRadioButton;

import drabetia.DataHolder;
import drabetia.GameState;
import drabetia.IdiomOptionAdapter2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The eliminate game's level: the tiles from IdiomLoader (a tile's isWin marks it used, its name
 * is its character) and the four idioms to find. The fragment places a picked tile in the checked
 * blank and sends each filled group of four blanks back for checking.
 */
public class EliminateGameViewModel extends BaseAndroidViewModel {

    private final MutableLiveData<DataHolder<List<GameState>, Integer>> optionData = new MutableLiveData<>();
    private final MutableLiveData<GameState> filledOption = new MutableLiveData<>();
    private final MutableLiveData<TagArrayList<GradientStrokeRadioButton>> singleIdiomResult = new MutableLiveData<>();
    private final MutableLiveData<Boolean> allIdiomResult = new MutableLiveData<>();
    private final MutableLiveData<String> hintMessage = new MutableLiveData<>();

    private List<GameState> tiles = new ArrayList<>();
    private final List<String> answerList = new ArrayList<>();
    private final List<TagArrayList<GradientStrokeRadioButton>> checkedGroups = new ArrayList<>();
    private boolean released;

    public EliminateGameViewModel(Application application) {
        super(application);
    }

    public MutableLiveData<DataHolder<List<GameState>, Integer>> getOptionData() {
        return optionData;
    }

    public MutableLiveData<GameState> getFilledOption() {
        return filledOption;
    }

    public MutableLiveData<TagArrayList<GradientStrokeRadioButton>> getSingleIdiomResult() {
        return singleIdiomResult;
    }

    public MutableLiveData<Boolean> getAllIdiomResult() {
        return allIdiomResult;
    }

    /**
     * Empty when a hint was placed, else the reason none was.
     */
    public MutableLiveData<String> getHintMessage() {
        return hintMessage;
    }

    public List<String> getAnswerList() {
        return answerList;
    }

    public void loadLevel(int level) {
        IdiomLoader.getInstance().loadIdioms(level, (charList, charStr) -> {
            if (released) {
                return;
            }
            tiles = charList;
            answerList.clear();
            // The tiles are made of the first four entries; those are the idioms to find.
            answerList.addAll(charStr.subList(0, Math.min(4, charStr.size())));
            optionData.setValue(new DataHolder<>(tiles));
        });
    }

    /**
     * Marks the tile at the position used (or free again); a used tile goes into the checked blank.
     */
    public void selectOption(int position, boolean selected) {
        if (position < 0 || position >= tiles.size()) {
            return;
        }
        GameState tile = tiles.get(position);
        tile.isWin = selected;
        if (selected) {
            filledOption.setValue(tile);
        }
        optionData.setValue(new DataHolder<>(tiles));
    }

    /**
     * A filled group is right when its four characters read as one of the level's idioms that no
     * other right group holds yet.
     */
    public void checkSingleIdiom(TagArrayList<GradientStrokeRadioButton> group) {
        String text = textOf(group);
        boolean taken = false;
        for (TagArrayList<GradientStrokeRadioButton> other : checkedGroups) {
            if (other != group && other.isCorrect() && textOf(other).equals(text)) {
                taken = true;
            }
        }
        if (!checkedGroups.contains(group)) {
            checkedGroups.add(group);
        }
        group.setCorrect(answerList.contains(text) && !taken);
        singleIdiomResult.setValue(group);
    }

    public void checkAllIdioms(List<TagArrayList<GradientStrokeRadioButton>> groups) {
        List<String> found = new ArrayList<>();
        for (TagArrayList<GradientStrokeRadioButton> group : groups) {
            String text = textOf(group);
            if (!group.isCorrect() || !answerList.contains(text) || found.contains(text)) {
                allIdiomResult.setValue(false);
                return;
            }
            found.add(text);
        }
        allIdiomResult.setValue(found.size() == answerList.size());
    }

    /**
     * Puts the next right character into the first group that is not right yet: the group's blank
     * is checked and the tile with that character is used.
     */
    public void showHint(List<TagArrayList<GradientStrokeRadioButton>> groups) {
        for (TagArrayList<GradientStrokeRadioButton> group : groups) {
            if (group.isCorrect()) {
                continue;
            }
            String answer = answerFor(group, groups);
            if (answer == null) {
                hintMessage.setValue("请先清除填错的字");
                return;
            }
            for (int i = 0; i < group.size(); i++) {
                GradientStrokeRadioButton blank = group.get(i);
                if (blank.isFilled()) {
                    continue;
                }
                int tile = freeTile(String.valueOf(answer.charAt(i)));
                if (tile < 0) {
                    break;
                }
                blank.setChecked(true);
                selectOption(tile, true);
                hintMessage.setValue("");
                return;
            }
        }
        hintMessage.setValue("没有可以提示的字了");
    }

    /**
     * Shuffles the tiles; the adapter flips them to their new characters.
     */
    public boolean realign(IdiomOptionAdapter2 adapter) {
        if (tiles.isEmpty() || adapter == null) {
            return false;
        }
        Collections.shuffle(tiles);
        adapter.setAnimateEnabled(true);
        optionData.setValue(new DataHolder<>(tiles));
        return true;
    }

    public void release() {
        released = true;
    }

    private static String textOf(List<GradientStrokeRadioButton> group) {
        StringBuilder text = new StringBuilder();
        for (GradientStrokeRadioButton blank : group) {
            text.append(blank.getText());
        }
        return text.toString();
    }

    /**
     * The first idiom no right group holds whose characters agree with the group's filled blanks.
     */
    private String answerFor(TagArrayList<GradientStrokeRadioButton> group, List<TagArrayList<GradientStrokeRadioButton>> groups) {
        for (String answer : answerList) {
            boolean taken = false;
            for (TagArrayList<GradientStrokeRadioButton> other : groups) {
                if (other.isCorrect() && textOf(other).equals(answer)) {
                    taken = true;
                }
            }
            if (taken || answer.length() != group.size()) {
                continue;
            }
            boolean agrees = true;
            for (int i = 0; i < group.size(); i++) {
                CharSequence text = group.get(i).getText();
                if (group.get(i).isFilled() && !text.toString().equals(String.valueOf(answer.charAt(i)))) {
                    agrees = false;
                }
            }
            if (agrees) {
                return answer;
            }
        }
        return null;
    }

    private int freeTile(String text) {
        for (int i = 0; i < tiles.size(); i++) {
            if (!tiles.get(i).isWin && text.equals(tiles.get(i).name)) {
                return i;
            }
        }
        return -1;
    }

    public static class Factory extends ViewModelProvider.AndroidViewModelFactory {
        private final Application application;

        public Factory(Application application) {
            super(application);
            this.application = application;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            if (EliminateGameViewModel.class.isAssignableFrom(modelClass)) {
                //noinspection unchecked
                return (T) new EliminateGameViewModel(application);
            }
            return super.create(modelClass);
        }
    }
}
