package com.qihoo360.crazyidiom.idiombarrier.viewmodel;

/**
 * A character the player places from the list. answerX and answerY are its cell in the level
 * data (answerY counted from the bottom row); used while it sits in any cell.
 */
public class WordBlock extends WordPiece {

    private final int answerX;
    private final int answerY;
    private boolean used;
    private boolean placed;

    public WordBlock(String word, int answerX, int answerY) {
        super(word);
        this.answerX = answerX;
        this.answerY = answerY;
    }

    public int getAnswerX() {
        return answerX;
    }

    public int getAnswerY() {
        return answerY;
    }

    public boolean isUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public boolean isPlaced() {
        return placed;
    }

    public void setPlaced(boolean placed) {
        this.placed = placed;
    }
}
