/*
 * Holds the sign-in list payload: day items and today's date, either possibly absent, plus a
 * streak count.
 */
package com.elvotro.crazyidiom.reward.sign.data

import com.google.gson.annotations.SerializedName

data class SignListData(
    @SerializedName("list")
    val list: java.util.ArrayList<SignItemData>?,
    @SerializedName("today_date")
    val today_date: String?,
    @SerializedName("continue_days")
    val continue_days: Int
)
