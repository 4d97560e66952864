/*
 * Gson model of the account status response envelope: a code, message and type around a list of
 * login entries.
 */
package com.cydaza.ironbox.mvp.model.bean

import com.google.gson.annotations.SerializedName


data class AccountStatusInfoCallback(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val data: List<AccountStatusCallbackData>,
    @SerializedName("msg")
    val msg: String,
    @SerializedName("type")
    val type: String
)
