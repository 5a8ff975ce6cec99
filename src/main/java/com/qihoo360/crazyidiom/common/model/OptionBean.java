package com.qihoo360.crazyidiom.common.model;

/**
 * One option of a quiz question: its text, whether it is the right one (isCorrect 1) and whether
 * the player has chosen it.
 */
public class OptionBean {
    public String content;
    public int isCorrect;
    public boolean isSelected;

    public String getContent() {
        return content;
    }
}
