/*
 * Describes one price option: Int original and sale prices, a slogan string and a packageName.
 */
package com.cydaza.ironbox.mvp.model.bean

data class SubscribePricePackage(
    val originPrice: Int,//原价
    val salePrice: Int,//折扣价
    val saleSlogan: String,//折扣口号（年，季，月，周，日）
    val packageName: String,
)
