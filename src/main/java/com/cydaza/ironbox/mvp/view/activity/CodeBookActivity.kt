/*
 * Hosts CodeBookFragment in fm_code_book_container, loading it only when findFragment finds none,
 * and exitActivity closes the screen with the base exit animation.
 */
package com.cydaza.ironbox.mvp.view.activity

import com.cydaza.ironbox.mvp.interfaces.callback.IExitActivityCallback
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.base.BaseActivity
import unnamed.CodeBookFragment

/**
 * @ClassName：CodeBookActivity
 * @Description：密码簿Activity
 */
class CodeBookActivity : BaseActivity(), IExitActivityCallback {

    override fun getLayoutId(): Int {
        return R.layout.activity_code_book
    }

    override fun initViews() {
        if (findFragment(CodeBookFragment::class.java) == null) {
            loadRootFragment(R.id.fm_code_book_container, CodeBookFragment())
        }
    }

    override fun exitActivity() {
        exitActivityWithAnim()
    }

}
