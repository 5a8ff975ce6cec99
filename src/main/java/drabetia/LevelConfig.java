package drabetia;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One level's layout as read from JSON under the SerializedName keys. Getters hand out the stored lists
 * themselves, not copies; barriers has no getter and shows only in toString.
 */
public final class LevelConfig {

    @SerializedName("answer")
    private List<Integer> answers;

    @SerializedName("barrier")
    private List barriers;

    @SerializedName("id")
    private int levelId;

    @SerializedName("idiom")
    private List<String> idioms;

    @SerializedName("posx")
    private List<Integer> posXs;

    @SerializedName("posy")
    private List<Integer> posYs;

    @SerializedName("word")
    private List<String> words;

    public final List<Integer> getAnswers() {
        return answers;
    }

    public final List<String> getIdioms() {
        return idioms;
    }

    public final List<Integer> getPosXs() {
        return posXs;
    }

    public final List<Integer> getPosYs() {
        return posYs;
    }

    public final List<String> getWords() {
        return words;
    }

    @Override
    public String toString() {
        return "Conf(answer=" + answers + ", barrier=" + barriers + ", id=" + levelId + ", idiom=" + idioms + ", posx=" + posXs + ", posy=" + posYs + ", word=" + words + ")";
    }
}
