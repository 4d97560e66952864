/*
 * Answers a denied request with a dialog asking the user to confirm again; confirming makes
 * PermissionX request the listed permissions once more.
 */
package com.cydaza.ironbox.mvp.base

import com.permissionx.guolindev.callback.ExplainReasonCallback
import com.permissionx.guolindev.request.ExplainScope


object RationaleCallback : ExplainReasonCallback {
    override fun onExplainReason(scope: ExplainScope, permissions: List<String>) {
        scope.showRequestReasonDialog(permissions, "哎呀呀，是不小心手抖了吗〒▽〒，再确认一次权限吧", "确定")
    }
}
