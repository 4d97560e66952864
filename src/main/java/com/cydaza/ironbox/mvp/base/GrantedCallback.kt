/*
 * Decides after a PermissionX request whether to report success. It ignores the lists PermissionX
 * passes and rechecks every requested permission with the system. onSuccess is called only if all
 * are granted, and nothing is called on denial.
 */
package com.cydaza.ironbox.mvp.base

import com.cydaza.ironbox.application.App
import com.permissionx.guolindev.PermissionX
import unnamed.Callback
import com.permissionx.guolindev.callback.RequestCallback

class GrantedCallback(
    private val permissionList: List<String>,
    private val callback: Callback?
) : RequestCallback {
    override fun onResult(
        allGranted: Boolean,
        grantedList: MutableList<String>,
        deniedList: MutableList<String>
    ) {
        var granted = true
        // An empty permissionList leaves granted true, so onSuccess still runs.
        for (perm in permissionList) {
            if (!PermissionX.isGranted(
                    App.getContext(),
                    perm
                )
            ) {
                granted = false
            }
        }
        if (granted) {
            callback?.onSuccess()
        }
    }


}
