/*
 * Hosts AboutAppFragment in a BaseActivity, supplying its layout, a horizontal animator for
 * fragment transitions, and an exit that fragments can trigger through IExitActivityCallback.
 */
package com.cydaza.ironbox.mvp.view.activity

import com.cydaza.ironbox.mvp.interfaces.callback.IHandleStartActivityCallback
import com.cydaza.ironbox.mvp.interfaces.callback.IExitActivityCallback
import android.os.Bundle
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.base.BaseActivity
import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator
import me.yokeyword.fragmentation.anim.FragmentAnimator
import unnamed.AboutAppFragment

class AboutAppActivity : BaseActivity(), IHandleStartActivityCallback,
  IExitActivityCallback {
  override fun initViews() {
    // Unlike AccountInfoContainerActivity, no existing fragment is looked up first, so each call
    // loads a fresh AboutAppFragment into about_app_fragment.
    loadRootFragment(
      R.id.about_app_fragment,
      AboutAppFragment()
    )
  }

  override fun onCreateFragmentAnimator(): FragmentAnimator {
    return DefaultHorizontalAnimator()
  }

  override fun exitActivity() {
    exitActivityWithAnim()
  }

  override fun getLayoutId(): Int {
    return R.layout.active_about_app
  }

}
