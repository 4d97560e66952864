/*
 * Shows a feedback screen with two sibling fragments obtained from Koin, switched by a bottom bar
 * that hides while the soft keyboard is open. initViews loads both fragments once with the first
 * one visible, and bar selections swap between them. onCreate sets pan mode and registers the
 * keyboard listener that toggles the bar, and the keyboard is hidden on every tab switch and on
 * pause.
 */
package com.cydaza.ironbox.mvp.view.activity

import com.cydaza.ironbox.mvp.interfaces.callback.IExitActivityCallback
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import com.blankj.utilcode.util.KeyboardUtils
import com.chaychan.library.BottomBarLayout
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.base.BaseActivity
import unnamed.FeedbackFragment
import unnamed.FeedbackSituationFragment
import org.koin.java.KoinJavaComponent

/**
 * @ClassName：FeedbackActivity
 * @Description：问题反馈界面
 */
class FeedbackActivity : BaseActivity(), IExitActivityCallback {

    override fun getLayoutId(): Int {
        return R.layout.activity_feedback
    }

    override fun initViews() {
        setupBottomBar()
        // Both fragments are loaded together; index 0, FeedbackFragment, is shown first.
        if (findFragment(FeedbackFragment::class.java) == null) {
            loadMultipleRootFragment(
                R.id.fm_content_feedback, 0,
                KoinJavaComponent.get(FeedbackFragment::class.java),
                KoinJavaComponent.get(FeedbackSituationFragment::class.java)
            )
        }
    }

    fun setupBottomBar() {
        (findViewCached(R.id.bbl_feedback) as BottomBarLayout).setOnItemSelectedListener { bottomBarItem, previousPosition, currentPosition ->

            KeyboardUtils.hideSoftInput(this)

            // Positions 0 and 1 select the fragments; any other position does nothing. The
            // instance Koin returns has to be one loaded in initViews for showHideFragment to
            // switch to it.
            when (currentPosition) {
                0 -> {
                    showHideFragment(KoinJavaComponent.get(FeedbackFragment::class.java))
                }
                1 -> {
                    showHideFragment(KoinJavaComponent.get(FeedbackSituationFragment::class.java))
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set on the window before super.onCreate runs the base setup.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        super.onCreate(savedInstanceState)


        KeyboardUtils.registerSoftInputChangedListener(
            window,
            object : KeyboardUtils.OnSoftInputChangedListener {
                override fun onSoftInputChanged(height: Int) {

                    // A positive height means the keyboard is open, so the bar is removed from
                    // layout; zero brings it back.
                    if (height > 0) {
                        (findViewCached(
                            R.id.bbl_feedback
                        ) as BottomBarLayout).visibility = View.GONE
                    } else {
                        (findViewCached(
                            R.id.bbl_feedback
                        ) as BottomBarLayout).visibility = View.VISIBLE
                    }
                }
            })
    }
    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Hiding the keyboard before the base pause keeps it from staying open over the next screen.
     */
    override fun onPause() {
        KeyboardUtils.hideSoftInput(this)
        super.onPause()
    }

    override fun exitActivity() {
        exitActivityWithAnim()
    }

    private var viewCache: HashMap<Int, View?>? = null

    fun findViewCached(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view: View? = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
