package com.qihoo360.crazyidiom.common.model;

/**
 * One level on a level page: its number, whether it is passed (passStatus 1) and its game type.
 */
public class LevelModel {
    public int level;
    public int passStatus;
    public int gameType;

    public LevelModel(int level, int passStatus, int gameType) {
        this.level = level;
        this.passStatus = passStatus;
        this.gameType = gameType;
    }
}
