/*
 * Makes Android's TimingLogger usable as a singleton controlled by the static enabled flag. It
 * reads and writes the superclass's private fields through ReflectUtils: mDisabled, mSplits,
 * mSplitLabels, mTag and mLabel. Call order is reset, then addSplit for each step, then dumpToLog,
 * which writes through Logger.debug. enabled must be true before reset; setting it afterwards does
 * not re-enable a disabled logger.
 */
package com.qihoo.utils;

import android.util.TimingLogger;

import java.util.ArrayList;

public class TimeLogger extends TimingLogger {

	public static boolean enabled = false;

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance.
	 */
	private static volatile TimeLogger instance = null;

	public static TimeLogger getInstance() {
		if (null == instance) {
			synchronized (TimeLogger.class) {
				if (null == instance) {
					instance = new TimeLogger();
				}
			}
		}
		return instance;
	}

	private TimeLogger() {
		super("TimeLogger", "TimeLogger");
	}

	@Override
	public void reset() {
		super.reset();

		//消除 super.reset() 内部 "if (mDisabled)" 的影响
		if (enabled) {
			ReflectUtils.setField(this, "mDisabled", false);

			ArrayList<Long> mSplits = (ArrayList<Long>)ReflectUtils.getField(this, "mSplits");
			ArrayList<String> mSplitLabels = (ArrayList<String>)ReflectUtils.getField(this, "mSplitLabels");
			// Null lists mean the superclass returned early while disabled, so they are created
			// here just as the superclass would have.
			if (null == mSplits) {
				mSplits = new ArrayList<>();
				mSplitLabels = new ArrayList<>();
				ReflectUtils.setField(this, "mSplits", mSplits);
				ReflectUtils.setField(this, "mSplitLabels", mSplitLabels);
			} else {
				mSplits.clear();
				mSplitLabels.clear();
			}
			// Split 0 has a null label and marks the start that dumpToLog measures from.
			addSplit((String) null);
		}
	}

	@Override
	public void dumpToLog() {
		if (TimeLogger.enabled) {
			boolean mDisabled = (Boolean)ReflectUtils.getField(this, "mDisabled");
			String mTag = (String)ReflectUtils.getField(this, "mTag");
			String mLabel = (String)ReflectUtils.getField(this, "mLabel");
			ArrayList<Long> mSplits = (ArrayList<Long>)ReflectUtils.getField(this, "mSplits");
			ArrayList<String> mSplitLabels = (ArrayList<String>)ReflectUtils.getField(this, "mSplitLabels");

			// A logger the superclass left disabled still prints nothing.
			if (mDisabled) {
				return;
			}
			StringBuilder sb = new StringBuilder(mLabel + ": begin");
			// Each line shows the gap to the previous split, labelled with the later split. For
			// example, splits at 100, 130 and 180 print 30 ms and 50 ms, then a total of 80 ms.
			long first = mSplits.get(0);
			long now = first;
			for (int i = 1; i < mSplits.size(); i++) {
				now = mSplits.get(i);
				long prev = mSplits.get(i - 1);
				String splitLabel = mSplitLabels.get(i);
				long splitTime = now - prev;
				sb.append("\n\t" + mLabel + ":      " + splitTime + " ms, " + splitLabel);
			}
			long total = now - first;
			sb.append("\n" + mLabel + ": end, " + total + " ms");
			Logger.debug(mTag, sb.toString());
		}

	}

}
