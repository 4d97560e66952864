/*
 * Hosts the WebDAV settings fragment and closes with the base exit animation when asked through
 * IExitActivityCallback.
 */
package com.cydaza.ironbox.mvp.view.activity

import com.cydaza.ironbox.mvp.interfaces.callback.IHandleStartActivityCallback
import com.cydaza.ironbox.mvp.interfaces.callback.IExitActivityCallback
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.base.BaseActivity
import unnamed.WebDavSettingFragment

class CloudManageActivity : BaseActivity(), IExitActivityCallback, IHandleStartActivityCallback {
    override fun getLayoutId(): Int {
        return R.layout.activity_cloud_manage
    }

    override fun initViews() {
        // Loads the fragment only when findFragment finds none, so a second initViews does not add
        // another copy.
        if (findFragment(WebDavSettingFragment::class.java) == null) {
            loadRootFragment(R.id.fm_setting_container, WebDavSettingFragment())
        }
    }

    override fun exitActivity() {
        exitActivityWithAnim()
    }
}
