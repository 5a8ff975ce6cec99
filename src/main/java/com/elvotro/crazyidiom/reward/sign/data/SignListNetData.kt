/*
 * Wraps the JSON response; code and msg are private, so callers can reach only listData.
 */
package com.elvotro.crazyidiom.reward.sign.data

import com.google.gson.annotations.SerializedName

data class SignListNetData(
    @SerializedName("code")
    private val code: Int,
    @SerializedName("data")
    val listData: SignListData?,
    @SerializedName("msg")
    private val msg: String?
)
