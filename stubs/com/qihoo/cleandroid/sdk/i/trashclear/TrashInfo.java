package com.qihoo.cleandroid.sdk.i.trashclear;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Stand-in for the cleaning SDK's trash item: one file the scan found, with its size and the
 * package it belongs to.
 */
public class TrashInfo implements Parcelable {

    public String path;
    public long size;
    public String packageName;

    public TrashInfo(String path, long size, String packageName) {
        this.path = path;
        this.size = size;
        this.packageName = packageName;
    }

    protected TrashInfo(Parcel in) {
        path = in.readString();
        size = in.readLong();
        packageName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeString(packageName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrashInfo> CREATOR = new Creator<TrashInfo>() {
        @Override
        public TrashInfo createFromParcel(Parcel in) {
            return new TrashInfo(in);
        }

        @Override
        public TrashInfo[] newArray(int size) {
            return new TrashInfo[size];
        }
    };
}
