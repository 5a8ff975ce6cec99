/*
 * Carries an extra brief and icon for a sign-in item and parcels them as two strings, which must
 * be read back in the same order they are written.
 */
package com.elvotro.crazyidiom.reward.sign.data

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class SignListItemAddition(
    @SerializedName("brief")
    val brief: String,
    @SerializedName("icon")
    val icon: String
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * SignItemData also calls this directly to write inline, so no class header comes before these
     * strings.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(brief)
        dest.writeString(icon)
    }

    companion object CREATOR : Parcelable.Creator<SignListItemAddition> {
        override fun createFromParcel(parcel: Parcel): SignListItemAddition {
            return SignListItemAddition(parcel.readString()!!, parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<SignListItemAddition?> {
            return arrayOfNulls(size)
        }
    }
}
