/*
 * Pairs a level number with its parsed layout, as the data object inside a level JSON response;
 * the constructor also lets the repository build a placeholder with a null conf.
 */
package drabetia;

import com.google.gson.annotations.SerializedName;

public final class LevelData {

    @SerializedName("conf")
    private final LevelConfig conf;

    @SerializedName("lvl")
    private final int level;

    public final LevelConfig getConf() {
        return conf;
    }

    public final int getLevel() {
        return level;
    }

    public LevelData(LevelConfig levelConfig, int level) {
        this.conf = levelConfig;
        this.level = level;
    }

    @Override
    public String toString() {
        return "Data(conf=" + conf + ", lvl=" + level + ")";
    }
}
