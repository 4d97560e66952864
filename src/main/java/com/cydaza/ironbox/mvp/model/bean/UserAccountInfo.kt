/*
 * Carries one user account record that Gson maps from JSON, with each @SerializedName repeating
 * its property name.
 */
package com.cydaza.ironbox.mvp.model.bean

import com.google.gson.annotations.SerializedName

/**
 * The password and token are held as plain String properties.
 */
data class UserAccountInfo(
    @SerializedName("activationRestTime")
    val activationRestTime:Long,
    @SerializedName("id")
    val id:Int,
    @SerializedName("password")
    val password:String,
    @SerializedName("phoneNumber")
    val phoneNumber:String,
    @SerializedName("token")
    val token:String,
    @SerializedName("usermail")
    val usermail:String)
