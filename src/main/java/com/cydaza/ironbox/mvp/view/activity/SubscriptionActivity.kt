/*
 * Hosts SubscriptionFragment as its root fragment and closes with the base exit animation through
 * exitActivity.
 */
package com.cydaza.ironbox.mvp.view.activity

import com.cydaza.ironbox.mvp.interfaces.callback.IExitActivityCallback
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.base.BaseActivity
import unnamed.SubscriptionFragment

class SubscriptionActivity : BaseActivity(), IExitActivityCallback {
    override fun getLayoutId() = R.layout.activity_subscription

    override fun initViews() {
        // Loading only when no SubscriptionFragment is found keeps a second root from being
        // stacked over one already present, such as a restored one.
        if (findFragment(SubscriptionFragment::class.java) == null) loadRootFragment(
            R.id.fl_content_subscription, SubscriptionFragment(), true, false
        )
    }

    override fun exitActivity() = exitActivityWithAnim()
}
