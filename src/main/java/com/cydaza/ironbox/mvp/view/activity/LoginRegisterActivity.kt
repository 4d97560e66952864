/*
 * Hosts LoginFragment as the root fragment, loading it only if the fragment manager has none. When
 * a fragment requests exit, the soft keyboard is hidden before the animated close so it does not
 * linger over the exit transition.
 */
package com.cydaza.ironbox.mvp.view.activity

import com.cydaza.ironbox.mvp.interfaces.callback.IExitActivityCallback
import com.blankj.utilcode.util.KeyboardUtils
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.base.BaseActivity
import unnamed.LoginFragment

class LoginRegisterActivity : BaseActivity(),IExitActivityCallback {

    override fun getLayoutId(): Int {
        return R.layout.login_register_activity
    }

    override fun initViews() {
        if (findFragment(LoginFragment::class.java) == null) {
            loadRootFragment(R.id.container_fragment, LoginFragment(), false, true)
        }
    }

    override fun exitActivity() {
        KeyboardUtils.hideSoftInput(this)
        exitActivityWithAnim()
    }

}
