package com.cydaza.ironbox.mvp.view.activity

import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.base.BaseActivity
import unnamed.ExitActivityCallback
import unnamed.SubscriptionFragment

class SubscriptionActivity : BaseActivity(), ExitActivityCallback {
    override fun getLayoutId() = R.layout.activity_subscription

    override fun initViews() {
        // Adds the root fragment only when none exists, so a recreated activity does not stack a
        // second SubscriptionFragment.
        if (findFragment(SubscriptionFragment::class.java) == null) addRootFragment(
            R.id.fl_content_subscription, SubscriptionFragment(), true, false
        )
    }

    override fun exitActivity() = exitActivityWithAnim()
}
