/*
 * Carries a phoneNumber with its secretGuardQuestion and secretGuardAnswer as non-null strings,
 * and Gson maps each one to the JSON key in its @SerializedName.
 */
package com.cydaza.ironbox.mvp.model.bean

import com.google.gson.annotations.SerializedName

data class RequestKeyQuestionCallback(
    @SerializedName("phoneNumber")
    val phoneNumber: String,
    @SerializedName("secretGuardAnswer")
    val secretGuardAnswer: String,
    @SerializedName("secretGuardQuestion")
    val secretGuardQuestion: String,
)
