package com.cydaza.ironbox.mvp.model.bean

import com.google.gson.annotations.SerializedName

/**
 * 套餐默认返回字段
 */
data class SubscriptionPriceInfoItem(

    @SerializedName("discountdeadline")
    val discountdeadline: String,
    @SerializedName("discountname")
    val discountname: String,
    @SerializedName("discountprice")
    val discountprice: String,
    @SerializedName("discountslogan")
    val discountslogan: String,
    @SerializedName("id")
    val id: Int,
    @SerializedName("originalprice")
    val originalprice: String
)
