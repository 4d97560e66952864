/*
 * Holds one feedback record that Gson builds from JSON, binding each property to the key in its
 * SerializedName annotation.
 */
package com.cydaza.ironbox.mvp.model.bean

import com.google.gson.annotations.SerializedName


/**
 * isSolve is kept as an Int, and activationRestTime is the only time value stored as a number.
 */
data class FeedbackSituationItem(
    @SerializedName("activationRestTime") val activationRestTime: Long,
    @SerializedName("context") val context: String,
    @SerializedName("feedBackTime") val feedBackTime: String,
    @SerializedName("isSolve") val isSolve: Int,
    @SerializedName("pictureAddress") val pictureAddress: String,
    @SerializedName("phoneNumber") val phoneNumber: String,
    @SerializedName("solution") val solution: String,
    @SerializedName("solutionSubmitTime") val solutionSubmitTime: String
)
