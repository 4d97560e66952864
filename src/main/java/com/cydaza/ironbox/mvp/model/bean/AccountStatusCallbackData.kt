package com.cydaza.ironbox.mvp.model.bean

import unnamed.tj0

data class AccountStatusCallbackData(
    @tj0("deviceModel")
    val deviceModel: String,
    @tj0("loginLocation")
    val loginLocation: String,
    @tj0("loginTime")
    val loginTime: String,
    @tj0("phoneNumber")
    val phoneNumber: String
)
