package com.cydaza.ironbox.mvp.interfaces.callback

/**
 * Host activity, close yourself (with the host's own exit animation).
 */
interface IExitActivityCallback {
    fun exitActivity()
}
