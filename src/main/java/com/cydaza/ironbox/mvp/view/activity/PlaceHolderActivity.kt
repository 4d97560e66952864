/*
 * Trampoline activity for view intents. A URI carrying isRealLaunch=true opens MainActivity; any
 * other launch shrinks this window to one pixel and finishes. onCreate makes that choice and then
 * registers an app-status listener. When the app goes to background with the fade-from-recents
 * preference on, that listener removes the task if this activity is its root.
 */
package com.cydaza.ironbox.mvp.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.Utils
import unnamed.PreferenceStore

class PlaceHolderActivity : AppCompatActivity() {

    // Registered in onCreate, unregistered in onDestroy so a finished instance is not kept.
    private var appStatusListener: Utils.OnAppStatusChangedListener? = null

    // 将窗口缩到左上角 1 像素后结束
    fun shrinkAndFinish() {
        window.run {
            setGravity(Gravity.START or Gravity.TOP)
            // Assigning attributes back hands the changed layout params to the window, which
            // mutating the returned object alone would not do.
            attributes = attributes.apply {
                x = 0
                y = 0
                width = 1  // 窗口宽度设为 1 像素
                height = 1 // 窗口高度设为 1 像素
            }
        }
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        intent.let {
            val action = it.action
            // Only a VIEW intent with a data URI reaches the query check, so uri below is never
            // null; every other launch, including one with a null action, takes the else branch.
            if (action != null && action == Intent.ACTION_VIEW && it.data != null) {
                val uri = it.data
                uri?.let { realUri ->
                    val isRealLaunch = realUri.getBooleanQueryParameter("isRealLaunch", false)
                    // An absent parameter reads as false, so a URI without isRealLaunch=true is
                    // shrunk and finished rather than opening the app.
                    if (isRealLaunch) {
                        // 实际启动 App 的逻辑
                        ActivityUtils.startActivity(MainActivity::class.java)
                        super.onCreate(savedInstanceState)
                    } else {
                        super.onCreate(savedInstanceState)
                        shrinkAndFinish()
                    }
                }
            } else { // 某些不可预见的情况下，一并处理为缩小并杀死
                super.onCreate(savedInstanceState)
                shrinkAndFinish()
            }
        }

        AppUtils.registerAppStatusChangedListener(object : Utils.OnAppStatusChangedListener {

            override fun onForeground(activity: Activity?) {
                return
            }

            override fun onBackground(activity: Activity?) {
                if (!PreferenceStore.isFadeFromRecentScreen) return
                // Only the task root removes the task, so a task where this activity sits above
                // others is left in place.
                if (isTaskRoot) {
                    finishAndRemoveTask()
                }
            }
        }.also { appStatusListener = it })
    }

    override fun onDestroy() {
        super.onDestroy()
        appStatusListener?.let { AppUtils.unregisterAppStatusChangedListener(it) }
    }
}
