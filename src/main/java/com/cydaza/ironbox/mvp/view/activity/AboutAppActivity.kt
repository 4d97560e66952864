package com.cydaza.ironbox.mvp.view.activity

import android.os.Bundle
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.base.BaseActivity
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator
import unnamed.AboutAppFragment
import unnamed.ActivityNavigator
import unnamed.ExitActivityCallback

class AboutAppActivity : BaseActivity(), ActivityNavigator,
  ExitActivityCallback {
  override fun initViews() {
    N0(
      R.id.about_app_fragment,
      AboutAppFragment()
    )
  }

  /**
   * Passes navigation requests straight to launchActivity with the same request and result codes.
   */
  override fun navigateTo(clazz: Class<*>, bundle: Bundle?, requestCode: Int, resultCode: Int) {
    launchActivity(clazz, bundle, requestCode, resultCode)
  }

  /**
   * Fragments here use horizontal slide transitions.
   */
  override fun onCreateFragmentAnimator(): FragmentAnimator {
    return DefaultHorizontalAnimator()
  }

  /**
   * Back navigation closes this activity with its exit animation.
   */
  override fun popBack() {
    exitActivityWithAnim()
  }

  override fun getLayoutId(): Int {
    return R.layout.active_about_app
  }

}
