/*
 * Wraps a list of TrashInfo cleanup entries so the whole list can go through a Parcel as one
 * object. writeToParcel writes it as a typed list, and the Parcel constructor reads it back with
 * TrashInfo.CREATOR, so the two must stay in step. A null list is read back as null.
 */
package com.qihoo360.crazyidiom.ad_install_uninstall_popup;

import android.os.Parcel;
import android.os.Parcelable;

import com.qihoo.cleandroid.sdk.i.trashclear.TrashInfo;

import java.util.List;

public class TrashInfoList implements Parcelable {

    public List<TrashInfo> list;

    public TrashInfoList() {
    }

    protected TrashInfoList(Parcel in) {
        list = in.createTypedArrayList(TrashInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TrashInfoList> CREATOR = new Creator<TrashInfoList>() {
        @Override
        public TrashInfoList createFromParcel(Parcel in) {
            return new TrashInfoList(in);
        }

        @Override
        public TrashInfoList[] newArray(int size) {
            return new TrashInfoList[size];
        }
    };
}
