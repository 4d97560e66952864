package com.cydaza.ironbox.mvp.interfaces.callback

import android.os.Bundle
import com.cydaza.ironbox.R

/**
 * Host activity, start another activity with an enter and exit animation.
 * BaseActivity implements it, so every activity can be cast to it by its fragments.
 */
interface IHandleStartActivityCallback {
    fun startActivityWithAnim(
        clazz: Class<*>,
        bundle: Bundle? = null,
        enterAnim: Int = R.anim.enter_c,
        exitAnim: Int = R.anim.exit_a
    )
}
