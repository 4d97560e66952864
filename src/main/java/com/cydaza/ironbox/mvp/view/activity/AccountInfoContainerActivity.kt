package com.cydaza.ironbox.mvp.view.activity

import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.base.BaseActivity
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator
import unnamed.AccountInfoFragment
import unnamed.ExitActivityCallback

class AccountInfoContainerActivity : BaseActivity(), ExitActivityCallback {
  override fun initViews() {
    // The fragment is created only when L0 yields null for its class. Otherwise nothing is added.
    if (L0(AccountInfoFragment::class.java) == null) {
      O0(
        R.id.account_info_fragment_container,
        AccountInfoFragment(),
        true,
        false
      )
    }
  }

  /**
   * Fragments here use horizontal slide transitions.
   */
  override fun createFragmentAnimator(): FragmentAnimator {
    return DefaultHorizontalAnimator()
  }

  /**
   * Back navigation closes this activity with its exit animation.
   */
  override fun popBack() {
    exitActivityWithAnim()
  }

  override fun getLayoutId(): Int {
    return R.layout.active_account_management
  }

}
