/*
 * Carries one APK update record, which Gson maps from JSON keys named exactly as each property.
 */
package com.cydaza.ironbox.mvp.model.bean

import com.google.gson.annotations.SerializedName

/**
 * isMandatoryUpdate is typed String rather than Boolean, so it holds whatever text the JSON sends.
 */
data class UpdateApkFileInfo(
    @SerializedName("apkName")
    val apkName:String,
    @SerializedName("apkUrl")
    val apkUrl:String,
    @SerializedName("id")
    val id:Int,
    @SerializedName("updateContext")
    val updateContext:String,
    @SerializedName("updateTime")
    val updateTime:Long,
    @SerializedName("version")
    val version:String,
    @SerializedName("versionCode")
    val versionCode:Int,
    @SerializedName("isMandatoryUpdate")
    val isMandatoryUpdate:String
)
