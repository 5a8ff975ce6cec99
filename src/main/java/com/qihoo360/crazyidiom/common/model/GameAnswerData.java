/*
 * Carries one cleared level between screens as a Parcelable: the parcel constructor reads back
 * gameType, level, answers and picture URL in the order writeToParcel writes them, and CREATOR
 * calls that constructor.
 */
package com.qihoo360.crazyidiom.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A cleared level handed to the success screen: the game type (1 solitaire, 2 guess, 3 eliminate,
 * 4 answer), the level and its answers.
 */
public class GameAnswerData implements Parcelable {
    private int gameType;
    private int level;
    private List<String> answerList;
    private String singleAnswerUrl;

    public GameAnswerData() {
    }

    /**
     * Reads must match writeToParcel one for one; a field added in only one place shifts every
     * value after it.
     */
    protected GameAnswerData(Parcel in) {
        gameType = in.readInt();
        level = in.readInt();
        // Gives null back when a null list was written, so an unset answer list stays unset.
        answerList = in.createStringArrayList();
        singleAnswerUrl = in.readString();
    }

    public static final Creator<GameAnswerData> CREATOR = new Creator<GameAnswerData>() {
        @Override
        public GameAnswerData createFromParcel(Parcel in) {
            return new GameAnswerData(in);
        }

        @Override
        public GameAnswerData[] newArray(int size) {
            return new GameAnswerData[size];
        }
    };

    public int getGameType() {
        return gameType;
    }

    public void setGameType(int gameType) {
        this.gameType = gameType;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<String> getAnswerList() {
        return answerList;
    }

    public void setAnswerList(List<String> answerList) {
        // Keeps its own copy, so later changes to the caller's list leave this one alone.
        this.answerList = answerList == null ? null : new ArrayList<>(answerList);
    }

    /** The picture of a guess level, when it came from the server. */
    public String getSingleAnswerUrl() {
        return singleAnswerUrl;
    }

    public void setSingleAnswerUrl(String singleAnswerUrl) {
        this.singleAnswerUrl = singleAnswerUrl;
    }

    @Override
    public int describeContents() {
        // 0 since no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(gameType);
        dest.writeInt(level);
        dest.writeStringList(answerList);
        dest.writeString(singleAnswerUrl);
    }
}
