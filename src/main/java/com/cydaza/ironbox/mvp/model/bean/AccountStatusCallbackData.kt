/*
 * Gson model of one login entry in an account status response: device model, location, time and
 * phone number.
 */
package com.cydaza.ironbox.mvp.model.bean

import com.google.gson.annotations.SerializedName


data class AccountStatusCallbackData(
    @SerializedName("deviceModel")
    val deviceModel: String,
    @SerializedName("loginLocation")
    val loginLocation: String,
    @SerializedName("loginTime")
    val loginTime: String,
    @SerializedName("phoneNumber")
    val phoneNumber: String
)
