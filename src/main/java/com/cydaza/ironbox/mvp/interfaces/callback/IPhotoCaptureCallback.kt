package com.cydaza.ironbox.mvp.interfaces.callback

/**
 * Host activity, take an intruder photo (after too many failed unlock tries).
 */
interface IPhotoCaptureCallback {
    /**
     * isBackCamera: true for the back camera, false for the front one.
     */
    fun onCameraPermission(isBackCamera: Boolean)
}
