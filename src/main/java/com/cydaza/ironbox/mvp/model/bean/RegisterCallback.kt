/*
 * Parsed registration reply with account id, phone number, password, token and activationRestTime;
 * each JSON key equals its field name.
 */
package com.cydaza.ironbox.mvp.model.bean

import com.google.gson.annotations.SerializedName

data class RegisterCallback(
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
