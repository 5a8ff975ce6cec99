package com.elvotro.crazyidiom.reward.sign.data

import drabetia.JsonName

/**
 * code and msg are private, so callers only reach listData, which may be null.
 */
data class SignListNetData(
    @JsonName("code")
    private val code: Int,
    @JsonName("data")
    val listData: SignListData?,
    @JsonName("msg")
    private val msg: String?
)
