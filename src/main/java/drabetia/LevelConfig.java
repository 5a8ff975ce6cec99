package drabetia;

import java.util.List;

/**
 * One level's layout as read from JSON under the JsonName keys. Getters hand out the stored lists
 * themselves, not copies; barriers has no getter and shows only in toString.
 */
public final class LevelConfig {

    @JsonName(name = "answer")
    private List<Integer> answers;

    @JsonName(name = "barrier")
    private List barriers;

    @JsonName(name = "id")
    private int levelId;

    @JsonName(name = "idiom")
    private List<String> idioms;

    @JsonName(name = "posx")
    private List<Integer> posXs;

    @JsonName(name = "posy")
    private List<Integer> posYs;

    @JsonName(name = "word")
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
