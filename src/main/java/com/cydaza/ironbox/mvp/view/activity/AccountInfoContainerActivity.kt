/*
 * Hosts AccountInfoFragment in its own activity, with the active_account_management layout,
 * horizontal fragment animations and an exit that fragments call through IExitActivityCallback.
 */
package com.cydaza.ironbox.mvp.view.activity

import com.cydaza.ironbox.mvp.interfaces.callback.IExitActivityCallback
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.base.BaseActivity
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator
import unnamed.AccountInfoFragment

class AccountInfoContainerActivity : BaseActivity(), IExitActivityCallback {
  override fun initViews() {
    // The fragment is created only when findFragment yields null for its class. Otherwise nothing is added.
    if (findFragment(AccountInfoFragment::class.java) == null) {
      // With Fragmentation's loadRootFragment, true adds the root fragment to the back stack and
      // false loads it without its enter animation.
      loadRootFragment(
        R.id.account_info_fragment_container,
        AccountInfoFragment(),
        true,
        false
      )
    }
  }

  override fun onCreateFragmentAnimator(): FragmentAnimator {
    return DefaultHorizontalAnimator()
  }

  override fun exitActivity() {
    exitActivityWithAnim()
  }

  override fun getLayoutId(): Int {
    return R.layout.active_account_management
  }

}
