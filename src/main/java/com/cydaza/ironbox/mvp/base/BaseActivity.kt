/*
 * Abstract base for the app's activities. onCreate applies the screenshot flag and the portrait
 * lock before super.onCreate, then sets the theme, inflates the subclass layout, styles the system
 * bars, calls initViews and starts an idle timer. When PreferenceStore.isAutoLockInMinutes is on
 * and the subclass has not disabled it, the timer posts ExitAppTask after 60 seconds. Each
 * touch-down cancels the timer and each touch-up or cancel restarts it, so the app exits after one
 * minute without touches. The class also wraps PermissionX requests with shared callbacks and
 * starts or finishes activities with transition animations.
 */
package com.cydaza.ironbox.mvp.base

import com.cydaza.ironbox.mvp.interfaces.callback.IHandleStartActivityCallback
import android.animation.ObjectAnimator
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import com.blankj.utilcode.util.AdaptScreenUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.gyf.immersionbar.ImmersionBar
import com.cydaza.ironbox.R
import com.permissionx.guolindev.PermissionX
import me.yokeyword.fragmentation.SupportActivity
import unnamed.Callback
import unnamed.PreferenceStore
import java.lang.ref.WeakReference

/**
 *
 *      desc   : Activity基类
 */
abstract class BaseActivity : SupportActivity(), IHandleStartActivityCallback {
    /**
     * Created in initIdleTimer during onCreate; it is null before then, which the safe calls
     * tolerate.
     */
    var idleHandler: WeakActivityHandler? = null
    //无操作后自动退出应用的时长（毫秒）
    private val idleTimeoutMillis: Long = 60000L
    /**
     * A subclass returns true to keep its screen from ever scheduling or cancelling the idle exit.
     */
    open fun isIdleTimerDisabled() = false
    private val exitTask = ExitAppTask


    abstract fun getLayoutId(): Int
    abstract fun initViews()
    open fun shouldForcePortrait() = true


    override fun getResources(): Resources {
        // Scales resources so the screen width always equals 1080 design units, whatever the
        // device width.
        return AdaptScreenUtils.adaptWidth(super.getResources(), 1080)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, so the window flag and orientation are set before any
        // content view exists.
        applySecureFlag()
        if (shouldForcePortrait()) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
        setTheme(R.style.AppTheme)
        setContentView(getLayoutId())
        initImmersionBar()
        initViews()
        initIdleTimer()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return super.onKeyDown(keyCode, event)
    }


    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // While a finger is held down the timer stays stopped; the 60-second countdown only runs
        // between touches.
        when (ev?.action) {
            MotionEvent.ACTION_DOWN -> {
                if (PreferenceStore.isAutoLockInMinutes && !isIdleTimerDisabled()) {
                    idleHandler?.removeCallbacks(exitTask)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> resetIdleTimer()
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears any pending ExitAppTask, so a destroyed activity leaves no idle exit queued.
        idleHandler?.removeMessages(0)
        idleHandler?.removeCallbacksAndMessages(null)
    }

    fun applySecureFlag() {
        if (PreferenceStore.isDenyScreenshot) {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE
            )
        }
    }

    fun resetIdleTimer() {
        // Cancelling before posting keeps one pending ExitAppTask instead of stacking one per
        // touch.
        if (PreferenceStore.isAutoLockInMinutes && !isIdleTimerDisabled()) {
            idleHandler?.removeCallbacks(exitTask)
            idleHandler?.postDelayed(exitTask, idleTimeoutMillis)
        }
    }

    fun hideKeyboard() {
        if (KeyboardUtils.isSoftInputVisible(this)) {
            KeyboardUtils.hideSoftInput(this)
        }
    }

    fun animateAlpha(
        target: View,
        from: Float,
        to: Float,
        duration: Long
    ) {
        val anim = ObjectAnimator.ofFloat(target, "alpha", from, to)
        anim.duration = duration
        anim.interpolator = DecelerateInterpolator()
        anim.start()
    }

    /**
     * Uses the Looper of the thread that creates it and holds the activity weakly, so queued
     * messages don't keep a finished activity alive.
     */
    class WeakActivityHandler(activity: BaseActivity) :
        Handler() {

        private val activityRef: WeakReference<BaseActivity> =
            WeakReference(activity)

        override fun handleMessage(msg: Message) {
            // Drops the message once the activity has been garbage-collected.
            activityRef.get() ?: return
            when (msg.what) {
                0 -> {
                }
            }
        }
    }

    fun initIdleTimer() {
        // Called from onCreate, so each activity gets its own handler and its own pending exit.
        idleHandler = WeakActivityHandler(this)
        if (PreferenceStore.isAutoLockInMinutes && !isIdleTimerDisabled()) {
            idleHandler?.removeCallbacks(exitTask)
            idleHandler?.postDelayed(exitTask, idleTimeoutMillis)
        }
    }


    fun initImmersionBar() {
        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .addTag("common")
            .init()
    }

    /**
     * callback is only told about success; see GrantedCallback.
     */
    fun requestPermissions(
        permissionList: List<String>,
        callback: Callback?
    ) {
        // PermissionX shows RationaleCallback's dialog after an ordinary denial and
        // DeniedCallback's settings dialog after a permanent one. GrantedCallback then decides
        // whether callback runs.
        val builder = PermissionX.init(this)
            .permissions(permissionList)
        builder.onExplainRequestReason(RationaleCallback)
        builder.onForwardToSettings(DeniedCallback)
        builder.request(
            GrantedCallback(
                permissionList,
                callback
            )
        )
    }


    /**
     * A null bundle starts the activity with no extras. Defaults (bundle null, enter_c, exit_a)
     * come from IHandleStartActivityCallback.
     */
    override fun startActivityWithAnim(
        clazz: Class<*>,
        bundle: Bundle?,
        enterAnim: Int,
        exitAnim: Int
    ) {
        val intent = Intent()
        intent.setClass(this, clazz)
        if (bundle != null) {
            intent.putExtras(bundle)
        }
        startActivity(intent)
        // Must come right after startActivity so the transition applies to this launch.
        overridePendingTransition(enterAnim, exitAnim)

    }


    override fun onBackPressedSupport() {
        super.onBackPressedSupport()
        // Finishes with the default exit animations after the superclass back handling has run.
        exitActivityWithAnim()
    }

    override fun onStop() {
        super.onStop()
    }


    /**
     * With the defaults, the incoming screen uses default_anim and this one leaves with exit_c.
     */
    fun exitActivityWithAnim(
        enterAnim: Int = R.anim.default_anim,
        exitAnim: Int = R.anim.exit_c
    ) {
        finish()
        overridePendingTransition(enterAnim, exitAnim)
    }
}
