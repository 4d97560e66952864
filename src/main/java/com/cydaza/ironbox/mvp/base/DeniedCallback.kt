/*
 * Shown when PermissionX reports permissions that can only be granted in system settings. It joins
 * a readable label for each permission, each followed by a space, into the dialog message. The
 * dialog's button sends the user to the app's settings page.
 */
package com.cydaza.ironbox.mvp.base

import unnamed.PermissionLabels
import com.permissionx.guolindev.callback.ForwardToSettingsCallback
import com.permissionx.guolindev.request.ForwardScope

object DeniedCallback : ForwardToSettingsCallback {
    override fun onForwardToSettings(scope: ForwardScope, permissions: List<String>) {
        val stringBuilder = StringBuilder()
        for (permission in permissions) {
            stringBuilder.append(PermissionLabels.describePermission(permission)).append(" ")

        }
        scope.showForwardToSettingsDialog(
            permissions,
            "为了应用能正常运行，(●'◡'●)需要您在应用设置中同意: $stringBuilder 权限",
            "好的，前往设置"
        )


    }

}
