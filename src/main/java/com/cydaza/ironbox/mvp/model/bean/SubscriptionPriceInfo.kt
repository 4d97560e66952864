/*
 * Names a concrete ArrayList of SubscriptionPriceInfoItem, so a JSON array maps to it without a
 * generic type token.
 */
package com.cydaza.ironbox.mvp.model.bean

class SubscriptionPriceInfo : ArrayList<SubscriptionPriceInfoItem>()
