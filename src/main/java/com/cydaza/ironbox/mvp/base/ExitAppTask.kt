/*
 * Runnable that closes the whole app; BaseActivity posts it as the idle-timeout action.
 */
package com.cydaza.ironbox.mvp.base

import com.blankj.utilcode.util.AppUtils

object ExitAppTask : Runnable {
    override fun run() {
        AppUtils.exitApp()
    }
}
