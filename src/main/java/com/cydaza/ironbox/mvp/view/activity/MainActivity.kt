/*
 * Hosts the app's main tabbed screen: on first creation it loads five root fragments into one
 * container, and the bottom bar then picks which of them is shown. A separate add button opens the
 * import screen with a slide-up animation. Each onStart checks for a newer app version unless
 * AppUpdateManager says a check was already done, and a newer version code opens a forced update
 * dialog. The back key sends the task to the background instead of finishing the activity.
 */
package com.cydaza.ironbox.mvp.view.activity

import com.cydaza.ironbox.mvp.interfaces.callback.IHandleStartActivityCallback
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.widget.ImageView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.NetworkUtils
import com.chaychan.library.BottomBarLayout
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.base.BaseActivity
import com.cydaza.ironbox.mvp.model.bean.UpdateApkFileInfo
import unnamed.AppUpdateManager
import unnamed.DefaultKeywordFragment
import unnamed.HomeFragment
import unnamed.PrivateTextFragment
import unnamed.ManageFragment
import unnamed.MineFragment
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import unnamed.lifeOnMain
import org.koin.java.KoinJavaComponent

class MainActivity : BaseActivity(), IHandleStartActivityCallback {
    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initViews() {
        initBottomBar()
        // Fragments restored after recreation are found again, so the five roots are loaded only
        // when HomeFragment is absent and are not stacked twice; index 0 is shown first.
        findFragment(HomeFragment::class.java)
            ?: loadMultipleRootFragment(
                R.id.fl_content,
                0,
                KoinJavaComponent.get(HomeFragment::class.java),
                KoinJavaComponent.get(PrivateTextFragment::class.java),
                DefaultKeywordFragment(),
                KoinJavaComponent.get(ManageFragment::class.java),
                KoinJavaComponent.get(MineFragment::class.java)
            )
        findViewById<ImageView>(R.id.bottom_tab_add).setOnClickListener {
            startActivityWithAnim(
                ImportSelectActivity::class.java,
                null,
                R.anim.anim_bottom_to_top,
                R.anim.anim_top_to_bottom
            )
        }
    }

    private fun checkAppUpdate() {
        // Without a connection no request is made and no update info is cached.
        if (NetworkUtils.isConnected()) {
            AppUpdateManager.requestUpdateInfo()
                .subscribeOn(Schedulers.io())
                .lifeOnMain(this)
                .subscribe(object : Consumer<UpdateApkFileInfo> {
                    override fun accept(info: UpdateApkFileInfo) {
                        // The info is cached whether or not it is newer.
                        AppUpdateManager.cacheUpdateInfo(info)
                        // The dialog opens only when the installed version code is lower, e.g.
                        // installed 12 against offered 13, and not while this activity is
                        // finishing.
                        if (AppUtils.getAppVersionCode() < info.versionCode && !isFinishing) {
                            AppUpdateManager.forceUpdate = true
                            AppUpdateManager.showUpdateDialog(this@MainActivity)
                        }
                    }
                }, Consumer {
                    // A failed check at start stays silent: Mine's version row asks again.
                })
        }
    }

    private fun initBottomBar() {
        // Positions 0, 1, 3 and 4 pick the fragments loaded at the same indices; any other
        // position, such as 2, has no branch and leaves the shown fragment as it is.
        // showHideFragment works only if Koin hands back the same instances that were loaded.
        findViewById<BottomBarLayout>(R.id.bbl_main).setOnItemSelectedListener { bottomBarItem, previousPosition, currentPosition ->
            when (currentPosition) {
                0 -> showHideFragment(KoinJavaComponent.get(HomeFragment::class.java))
                1 -> showHideFragment(KoinJavaComponent.get(PrivateTextFragment::class.java))
                3 -> showHideFragment(KoinJavaComponent.get(ManageFragment::class.java))
                4 -> showHideFragment(KoinJavaComponent.get(MineFragment::class.java))
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        LogUtils.d("onConfigurationChanged")
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        LogUtils.d("onRestoreInstanceState")
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to this screen, so this guard keeps a recorded check from
        // being requested again.
        if (!AppUpdateManager.hasChecked()) {
            checkAppUpdate()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        LogUtils.d("onSaveInstanceState")
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back keeps the app alive in the background instead of finishing it
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true)
            // Consuming the key keeps super from finishing the activity.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

}
