/*
 * Pairs an Int resourceImgId with a content string, and equality and copy come from the data
 * class.
 */
package com.cydaza.ironbox.mvp.model.bean

data class SubscriptionGain(
    val resourceImgId: Int,
    val content: String
)
