/*
 * Parsed purchase order reply; the total fee stays a string, read from the JSON key total_fee.
 */
package com.cydaza.ironbox.mvp.model.bean

import com.google.gson.annotations.SerializedName

data class PurchaseOrderResult(
    @SerializedName("id")
    val id: String,
    @SerializedName("payResult")
    val payResult: Boolean,
    @SerializedName("total_fee")
    val totalFee: String
)
