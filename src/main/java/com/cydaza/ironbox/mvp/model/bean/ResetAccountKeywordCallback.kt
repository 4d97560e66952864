/*
 * Bundles a phoneNumber, password, token and a Long activationRestTime, and each @SerializedName
 * fixes the JSON key that Gson reads and writes for that field.
 */
package com.cydaza.ironbox.mvp.model.bean

import com.google.gson.annotations.SerializedName

data class ResetAccountKeywordCallback(
    @SerializedName("activationRestTime")
    val activationRestTime: Long,
    @SerializedName("password")
    val password: String,
    @SerializedName("phoneNumber")
    val phoneNumber: String,
    @SerializedName("token")
    val token: String
)
