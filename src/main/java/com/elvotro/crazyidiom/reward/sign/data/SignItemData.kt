/*
 * Holds one day of the sign-in list, filled from JSON through the SerializedName keys and passed
 * between activities as a Parcelable. The init block folds double_signed into signed when signed
 * is 0. writeToParcel and CREATOR must keep exactly the same field order for the round trip to
 * work.
 */
package com.elvotro.crazyidiom.reward.sign.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * 签到列表项数据
 */
data class SignItemData(
    var type: Int = 0,

    var state: Int,

    @SerializedName("brief")
    val brief: String,

    @SerializedName("coin_type")
    val coin_type: Int,

    @SerializedName("coins")
    val coins: Int,

    @SerializedName("day")
    val day: Int,

    @SerializedName("day_date")
    val day_date: String,

    @SerializedName("icon")
    val icon: String,

    @SerializedName("addition")
    val addition: SignListItemAddition,

    @SerializedName("name")
    val name: String,

    @SerializedName("signed")
    var signed: Int,

    @SerializedName("double_signed")
    val double_signed: Int,

    @SerializedName("source")
    val source: Int,

    @SerializedName("watched")
    val watched: Int,

    @SerializedName("continue_days")
    var continue_days: Int
) : Parcelable {

    /**
     * Example: signed 0 with double_signed 1 gives signed 1, while signed 1 stays 1 whatever
     * double_signed is. This also runs on objects rebuilt from a parcel, where signed already
     * holds the folded value.
     */
    init {
        // signed为0时用double_signed作为签到数据
        if (signed == 0) {
            signed = double_signed
        }
    }

    /**
     * 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeInt(state)
        dest.writeString(brief)
        dest.writeInt(coin_type)
        dest.writeInt(coins)
        dest.writeInt(day)
        dest.writeString(day_date)
        dest.writeString(icon)
        // The nested object is written inline with no class name, so createFromParcel must read it
        // back through SignListItemAddition.CREATOR at this same position.
        addition.writeToParcel(dest, 0)
        dest.writeString(name)
        dest.writeInt(signed)
        dest.writeInt(double_signed)
        dest.writeInt(source)
        dest.writeInt(watched)
        dest.writeInt(continue_days)

    }

    companion object CREATOR : Parcelable.Creator<SignItemData> {
        /**
         * Reads in exactly writeToParcel's order; each !! throws if that string was written as
         * null.
         */
        override fun createFromParcel(parcel: Parcel): SignItemData {
            return SignItemData(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                SignListItemAddition.CREATOR.createFromParcel(parcel),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<SignItemData?> {
            return arrayOfNulls(size)
        }
    }
}
