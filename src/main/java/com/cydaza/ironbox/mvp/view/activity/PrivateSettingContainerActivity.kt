/*
 * Hosts the private-settings screen. It loads a PrivateSettingFragment as the root fragment into
 * its container, uses a horizontal animator for fragment transitions, and closes with the base
 * exit animation when exitActivity is called.
 */
package com.cydaza.ironbox.mvp.view.activity

import com.cydaza.ironbox.mvp.interfaces.callback.IExitActivityCallback
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.base.BaseActivity
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator
import unnamed.PrivateSettingFragment

class PrivateSettingContainerActivity : BaseActivity(), IExitActivityCallback {
    override fun getLayoutId(): Int {
        return R.layout.activity_private_setting_container
    }

    override fun initViews() {
        loadRootFragment(R.id.fl_content_private_setting_container, PrivateSettingFragment())
    }

    override fun onCreateFragmentAnimator(): FragmentAnimator {
        return DefaultHorizontalAnimator()
    }

    override fun exitActivity() {
        exitActivityWithAnim()
    }
}
