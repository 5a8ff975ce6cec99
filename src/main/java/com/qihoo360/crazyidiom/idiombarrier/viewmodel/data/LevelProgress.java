package com.qihoo360.crazyidiom.idiombarrier.viewmodel.data;

/**
 * Combo state of the level being played. showCountdown is set while a combo is running, so the
 * countdown bar restarts with each right word.
 */
public class LevelProgress {
    private int level;
    private int comboCount;
    private int maxCombo;
    public boolean showCountdown;

    public void reset(int level) {
        this.level = level;
        maxCombo = 0;
        clearCombo();
        drabetia.RewardRepository.getInstance().startLevel();
    }

    public void addCombo() {
        comboCount++;
        maxCombo = Math.max(maxCombo, comboCount);
        showCountdown = true;
    }

    public void clearCombo() {
        comboCount = 0;
        showCountdown = false;
    }

    public boolean hasCombo() {
        return comboCount > 0;
    }

    public int getComboCount() {
        return comboCount;
    }

    public int getMaxCombo() {
        return maxCombo;
    }

    public int getLevel() {
        return level;
    }
}
