/*
 * Converts a Parcelable to a Parcel's raw bytes and back through its Creator, recycling the pooled
 * Parcel in both directions.
 */
package com.qihoo.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelables carried as byte arrays.
 */
public class ParcelUtils {

    public static byte[] marshall(Parcelable parcelable) {
        Parcel parcel = Parcel.obtain();
        try {
            parcelable.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }

    /**
     * Null when the bytes do not hold the type.
     */
    public static <T> T unmarshall(byte[] bytes, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            parcel.unmarshall(bytes, 0, bytes.length);
            // Unmarshall leaves the read position at the end; without the reset the creator would
            // start reading after the data.
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } catch (RuntimeException e) {
            return null;
        } finally {
            parcel.recycle();
        }
    }
}
