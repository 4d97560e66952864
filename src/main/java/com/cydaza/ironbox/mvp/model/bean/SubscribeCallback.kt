/*
 * Holds an Int id, phoneNumber, password, token and a Long activationRestTime, which are the
 * fields of ResetAccountKeywordCallback plus id, and Gson matches each to its @SerializedName key.
 */
package com.cydaza.ironbox.mvp.model.bean

import com.google.gson.annotations.SerializedName

data class SubscribeCallback(
    @SerializedName("activationRestTime")
    val activationRestTime: Long,
    @SerializedName("id")
    val id: Int,
    @SerializedName("password")
    val password: String,
    @SerializedName("phoneNumber")
    val phoneNumber: String,
    @SerializedName("token")
    val token: String
)
