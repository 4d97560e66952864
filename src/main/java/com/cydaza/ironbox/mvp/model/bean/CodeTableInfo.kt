package com.cydaza.ironbox.mvp.model.bean

import com.google.gson.annotations.SerializedName


/**
 * code表数据
 */
data class CodeTableInfo (
    @SerializedName("accountNumber")
    val accountNumber: String,
    @SerializedName("applicationName")
    val applicationName: String,
    @SerializedName("iconBase64")
    val iconBase64: String,
    @SerializedName("Id")
    val id: Long,
    @SerializedName("link")
    val link: String,
    @SerializedName("note")
    val note: String,
    @SerializedName("packageName")
    val packageName: String,
    @SerializedName("password")
    val password: String,
    @SerializedName("title")
    val title: String
)
