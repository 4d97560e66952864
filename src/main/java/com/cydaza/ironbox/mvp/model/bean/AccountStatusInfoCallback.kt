package com.cydaza.ironbox.mvp.model.bean

import unnamed.tj0

data class AccountStatusInfoCallback(
    @tj0("code")
    val code: Int,
    @tj0("data")
    val data: List<AccountStatusCallbackData>,
    @tj0("msg")
    val msg: String,
    @tj0("type")
    val type: String
)
