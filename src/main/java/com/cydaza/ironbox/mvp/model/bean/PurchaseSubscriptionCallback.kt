/*
 * Parsed subscription purchase reply holding the order id and the notify_yurl JSON field.
 */
package com.cydaza.ironbox.mvp.model.bean

import com.google.gson.annotations.SerializedName

data class PurchaseSubscriptionCallback(
    @SerializedName("notify_yurl")
    val notifyYurl: String,
    @SerializedName("orderid")
    val orderid: String
)
