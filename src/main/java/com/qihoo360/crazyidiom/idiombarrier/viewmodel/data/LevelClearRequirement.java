/*
 * Holds the star goals for one idiom level and scores a finished run against them. init derives
 * two time limits and a combo target from the level number and checkpoint count. setMaxCombo and
 * payOff record the run, and payOff counts stars by asking isLimitFinish for indices 0 to 2, which
 * getLimitString describes in words. The Parcelable methods write and read the fields in one fixed
 * order, leaving out idiomList, so a copy made by CREATOR has a null list.
 */
package com.qihoo360.crazyidiom.idiombarrier.viewmodel.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.qihoo.utils.ContextHolder;
import com.elvotro.crazyidiom.R;
import crazy_idiom_100.TimeFormatter;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class LevelClearRequirement implements Parcelable {
	private int level;
	private int comboRequirements;
	private boolean justFinish;
	private int timeLimitSec1; //一星要求的时间
	private int timeLimitSec2;
	private int maxComboCount;
	private boolean isFinished = false;
	private boolean mPassed = false;
	private long finishTimeSec;
	/**
	 * Stars needed to pass; every branch of init sets it to 1.
	 */
	private int starLimit;
	private int starCount = 0;
	private List<String> idiomList;

    public static final Creator<LevelClearRequirement> CREATOR = new Creator<LevelClearRequirement>() {
        @Override
        public LevelClearRequirement createFromParcel(Parcel in) {
            return new LevelClearRequirement(in);
        }

        @Override
        public LevelClearRequirement[] newArray(int size) {
            return new LevelClearRequirement[size];
        }
    };

    public LevelClearRequirement(){}

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    protected LevelClearRequirement(Parcel in) {
        level = in.readInt();
        comboRequirements = in.readInt();
        justFinish = in.readByte() != 0;
        timeLimitSec1 = in.readInt();
        timeLimitSec2 = in.readInt();
        finishTimeSec= in.readLong();
        isFinished = in.readByte() != 0;
        mPassed = in.readByte() != 0;
        maxComboCount = in.readInt();
        starCount = in.readInt();
        starLimit = in.readInt();
    }
    /**
     * 根据关卡初始化目标任务
     * @param level 关卡难度系数 难度由小到大 1-10只需要checkpoint
     */
    public void init(int level, int checkpointCount, List<String> idioms) {
    	this.idiomList = idioms;
    	// reset clears only the run results; the limits below are overwritten by the matching
    	// branch, but a level below 1 matches none, so the earlier limits stay.
    	reset();
    	this.level = level;
    	if(level >= 1 && level <= 10) {
    		this.justFinish = true;//1-10关主任务为通关
    		this.timeLimitSec1 = 15 * checkpointCount; //1-10关时间限制为n*15 n为检查点个数
    		this.timeLimitSec2 = 10 * checkpointCount;
    		this.comboRequirements = 0;
    		this.starLimit = 1;
    	} else if(level > 10 && level <= 20){
    		this.justFinish = false;
    		this.timeLimitSec1 = 15 * checkpointCount;
    		this.timeLimitSec2 = 10 * checkpointCount;
    		this.comboRequirements = 2;
    		this.starLimit = 1;
    	} else if(level > 20 && level <= 50){
    		this.justFinish = false;
    		this.timeLimitSec1 = 13 * checkpointCount;
    		this.timeLimitSec2 = 9 * checkpointCount;
    		// Example with 7 checkpoints at level 30: the limits are 91 and 63 seconds and the
    		// combo target is ceil(2.1) = 3.
    		this.comboRequirements = (int)Math.ceil(0.3 * checkpointCount); //连击数为Roundup(checkpointCount*0.3) 向上取整
    		this.starLimit = 1;
    	} else if(level > 50 && level <= 100) {
    		this.justFinish = false;
    		this.timeLimitSec1 = 13 * checkpointCount;
    		this.timeLimitSec2 = 8 * checkpointCount;
    		this.comboRequirements = (int)Math.ceil(0.3 * checkpointCount); //连击数为RoundUp(checkpointCount*0.3) 向上取整
    		this.starLimit = 1;
    	}else if(level > 100 && level <= 300) {
    		this.justFinish = false;
    		this.timeLimitSec1 = 11 * checkpointCount;
    		this.timeLimitSec2 = 8 * checkpointCount;
    		this.comboRequirements = (int)Math.ceil(0.4 * checkpointCount); //连击数为RoundUp(checkpointCount*0.4) 向上取整
    		this.starLimit = 1;
    	}else if(level > 300) {
    		this.justFinish = false;
    		this.timeLimitSec1 = 11 * checkpointCount;
    		this.timeLimitSec2 = 7 * checkpointCount;
    		// With 7 checkpoints this is ceil(3.5) - 1 = 3; with 1 checkpoint the target is 0.
    		this.comboRequirements = (int)Math.ceil(0.5 * checkpointCount) - 1; //连击数为RoundUp(checkpointCount*0.5)-1 向上取整
    		this.starLimit = 1;
    	}
    }
    private void reset(){
        isFinished = false;
        finishTimeSec = 0;
        mPassed = false;
        starCount = 0;
        maxComboCount = 0;
    }
    /**
     * 获取星级要求的描述
     * @param starLevel 星级序号0开始
     */
    public String getLimitString(int starLevel) {
    	// Levels 1 to 10 map indices 0, 1 and 2 to finishing, the first time limit and the second;
    	// other levels shift by one, so the same indices mean the two time limits and the combo
    	// target.
    	if(!justFinish) { //通关不是0星
    		++starLevel;
    	}
    	switch (starLevel) {
		case 0:
			return ContextHolder.getString(R.string.idiom_just_finish);
		case 1:
            String timePartOne = TimeFormatter.format(timeLimitSec1, TimeUnit.SECONDS);
			return String.format(ContextHolder.getString(R.string.idiom_time_limit), timePartOne);
		case 2:
            String timePartTwo = TimeFormatter.format(timeLimitSec2, TimeUnit.SECONDS);
			return String.format(ContextHolder.getString(R.string.idiom_time_limit), timePartTwo);
		case 3:
			return String.format(ContextHolder.getString(R.string.idiom_combo_limit), comboRequirements);
		default:
			return "";
		}
    }
    /**
     * 根据星级序号判断是否达到目标
     */
    public boolean isLimitFinish(int starLevel) {
    	// Uses the same index shift as getLimitString so each description matches its check;
    	// indices past 3 count as met.
    	if(!justFinish) { //通关不是0星
    		++starLevel;
    	}
    	switch (starLevel) {
		case 0:
			return isFinished;
		case 1:
			// A finish exactly on the limit still earns the star.
			return finishTimeSec <= timeLimitSec1;
		case 2:
			return finishTimeSec <= timeLimitSec2;
		case 3:
			return maxComboCount >= comboRequirements;
		default:
			return true;
		}
    }

    public boolean isPassed() {
    	return mPassed;
	}

    public  int getStarCount() {
    	return this.starCount;
	}

    /**
     * setMaxCombo must run before this, since the combo star reads maxComboCount here. Example:
     * level 30, 7 checkpoints, 70 seconds and a max combo of 2 earn only the 91-second star, so
     * starCount is 1, which meets starLimit and passes.
     */
    public boolean payOff(int finishTimeSec) {
    	// Set first so that on levels 1 to 10 the finishing star is always earned, which alone
    	// reaches the limit of 1.
    	isFinished = true;
    	this.finishTimeSec = finishTimeSec;
    	starCount = 0;
    	//判断星级
    	for(int i = 0; i < 3; ++i) {  //3个星级
    		if(isLimitFinish(i)) {
    			++starCount;
			}
		}
    	mPassed = starCount >= starLimit;
    	return mPassed;
    }

    public void setMaxCombo(int combo) {
    	this.maxComboCount = combo;
    }

    public boolean isFinished() {
    	return isFinished;
	}

    public List<String> getIdiomList() {
    	return idiomList;
    }

    public int getLevel(){
    	return this.level;
	}

    public int getStarLimit(){
        return this.starLimit;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(level);
        dest.writeInt(comboRequirements);
        dest.writeByte((byte) (justFinish ? 1 : 0));
        dest.writeInt(timeLimitSec1);
        dest.writeInt(timeLimitSec2);
        dest.writeLong(finishTimeSec);
        dest.writeByte((byte) (isFinished ? 1 : 0));
        dest.writeByte((byte) (mPassed ? 1 : 0));
        dest.writeInt(maxComboCount);
        dest.writeInt(starCount);
        dest.writeInt(starLimit);
    }

    public long getFinishTimeSec() {
        return finishTimeSec;
    }
}
