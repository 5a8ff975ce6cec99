package com.elvotro.crazyidiom.reward.sign.data

import drabetia.JsonName

/**
 * list and today_date may be missing from the response, so both are nullable.
 */
data class SignListData(
    @JsonName("list")
    val list: java.util.ArrayList<SignItemData>?,
    @JsonName("today_date")
    val today_date: String?,
    @JsonName("continue_days")
    val continue_days: Int
)
