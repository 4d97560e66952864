package com.cydaza.ironbox.mvp.base

import unnamed.e01
import unnamed.yz0

object RationaleCallback : yz0{
    /**
     * Re-asks for all given permissions with a confirm-again message and an OK button label.
     */
    override fun a(e: e01, permissions: List<String>) {
        e.a(permissions, "哎呀呀，是不小心手抖了吗〒▽〒，再确认一次权限吧", "确定")
    }
}
