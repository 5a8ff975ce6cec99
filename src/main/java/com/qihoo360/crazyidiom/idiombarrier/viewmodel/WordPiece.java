package com.qihoo360.crazyidiom.idiombarrier.viewmodel;

/**
 * One character of the board. isRight is true for a pre-filled character, and for a placed one
 * once it sits in its own cell.
 */
public class WordPiece {

    private final String word;
    private boolean correct;

    public WordPiece(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }

    public boolean isRight() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }
}
