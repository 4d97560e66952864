/*
 * Builds a settings screen whose rows clear the cache, destroy or export the imported files,
 * switch the launcher icon, open cloud management and log out. Long file work runs as RxJava
 * observables on the io scheduler and reports back through toasts, and a successful destroy
 * relaunches the app. The popup field holds the loading dialog that the export confirm opens
 * before exportData and that both export results close again. Several listeners are stateless
 * singleton objects at the bottom, so they keep no reference to the activity.
 */
package com.cydaza.ironbox.mvp.view.activity

import android.content.ComponentName
import android.content.pm.PackageManager
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.CleanUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ToastUtils
import com.lxj.xpopup.core.BasePopupView
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.base.BaseActivity
import com.cydaza.ironbox.widgets.RecheckCenterPopup
import kotlinx.android.synthetic.main.activity_more_settings.*
import java.io.IOException
import java.util.concurrent.TimeUnit
import unnamed.AccountManager
import unnamed.PreferenceStore
import unnamed.MediaFolders
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import unnamed.lifeOnMain
import io.reactivex.ObservableEmitter
import com.blankj.utilcode.util.ZipUtils
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.interfaces.OnConfirmListener

class MoreSettingsActivity : BaseActivity() {
    /**
     * Set only by showLoadingPopup; while it is null, dismissPopup does nothing.
     */
    private var popup: BasePopupView? = null

    override fun getLayoutId(): Int = R.layout.activity_more_settings

    override fun initViews() {
        tb_more_settings.getView<TextView>(R.id.tv_title_left)
            .text = getString(R.string.more_settings)
        tb_more_settings.getView<ImageView>(R.id.iv_back).setOnClickListener {
            exitActivityWithAnim()
        }
        // The size is read once when the screen builds; after a clean the row shows a done
        // message, not a new size.
        opv_clean_cache.setRightText(FileUtils.getSize(PathUtils.getInternalAppCachePath()))
        opv_clean_cache.setOnClickListener {
            CleanUtils.cleanInternalCache()
            opv_clean_cache.setRightText("清理完成")
        }
        // Debouncing drops repeat taps inside the window, e.g. a second tap 800 ms after the first
        // is ignored, so only one confirm dialog opens.
        ClickUtils.applySingleDebouncing(opv_clear_all_file, 1500L) {
            showDestroyConfirm()
        }
        ClickUtils.applySingleDebouncing(tv_destroy_app, 1000L) {
            showExitConfirm()
        }
        opv_launch_by_url.isSplitMode = true
        // The switch counts as on only when the flag is set and the saved alias really is the fade
        // alias; the next line writes that result back so the flag cannot stay true while another
        // alias is active.
        opv_launch_by_url.isChecked = PreferenceStore.isFadeIconLaunchUrl &&
                PreferenceStore.maskIconCls == "$packageName.LauncherFadeIcon"
        PreferenceStore.saveFadeIconLaunchUrl(opv_launch_by_url.isChecked)
        opv_launch_by_url.setOnSwitchCheckedChangeListener { switchButton, isChecked ->
            if (isChecked) {
                showLaunchUrlTip()
            } else {
                PreferenceStore.saveFadeIconLaunchUrl(false)
                switchLauncherIcon(false)
            }
        }
        opv_cloud_manage.setOnClickListener {
            startActivityWithAnim(CloudManageActivity::class.java)
        }
        ClickUtils.applySingleDebouncing(opv_decrypt_all_file, 1000L) {
            // Login is checked before subscription, so a logged-out user goes to login without
            // seeing the subscription screen; each failed check returns before the export dialog.
            if (!AccountManager.isLoggedIn()) {
                ToastUtils.showLong("请先登录！")
                startActivityWithAnim(LoginRegisterActivity::class.java)
                return@applySingleDebouncing
            }
            if (!AccountManager.isActivated()) {
                ToastUtils.showLong("该功能需先开通订阅，才可继续使用")
                startActivityWithAnim(SubscriptionActivity::class.java)
                return@applySingleDebouncing
            }
            showExportConfirm()
        }
        ClickUtils.applySingleDebouncing(opv_account_logout, 1000L) {
            // Once a logout was confirmed with the box ticked this flag is false, and later taps
            // log out without asking.
            if (PreferenceStore.isShowPopupLogoutConfirm) {
                showLogoutConfirm()
            } else {
                logout()
            }
        }
    }

    override fun onResume() {
        // Set on every resume, so returning from the login screen shows or hides the row without
        // rebuilding the screen.
        if (AccountManager.isLoggedIn()) opv_account_logout.visibility =
            View.VISIBLE else opv_account_logout.visibility = View.GONE
        super.onResume()
    }

    private fun showLogoutConfirm() {
        val popupView = RecheckCenterPopup(this)
        popupView.setTextColor(null, null, null, null, R.color.colorRed)
        popupView.setText(null, "是否确认退出登录状态", "确认后不再弹出此类型对话框",
            null, "退出")
        popupView.setHandleListener(object : RecheckCenterPopup.OnHandleRecheckPopupListener {
            // A ticked confirm stores false so the dialog is skipped next time, an unticked one
            // stores true; both paths dismiss and log out.
            override fun onCheckConfirm() {
                PreferenceStore.saveShowPopupLogoutConfirm(false)
                popupView.smartDismiss()
                logout()
            }

            override fun onUncheckConfirm() {
                PreferenceStore.saveShowPopupLogoutConfirm(true)
                popupView.smartDismiss()
                logout()
            }
        })
        XPopup.Builder(this)
            .apply {
                dismissOnTouchOutside(true)
            }.asCustom(popupView)
        popupView.show()
    }

    private fun logout() {
        AccountManager.clearAccountInfo()
        exitActivityWithAnim()
    }

    private fun destroyImportedFiles() {
        // The clear runs on an io thread and its Boolean reaches DestroyResultConsumer on the main
        // thread; a thrown error goes to ErrorToastConsumer instead.
        Observable.create(DestroyFilesSource)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                DestroyResultConsumer,
                ErrorToastConsumer
            )
    }

    private fun exportData() {
        // With this pattern the name holds a date, a space and a time, and it is appended straight
        // after the fixed prefix, so the zip lands in the external storage root.
        val fileName = TimeUtils.millis2String(System.currentTimeMillis(), "yyyyMMdd HHmmss")
        val path = Environment.getExternalStorageDirectory().toString() + "/yikongjian" + fileName + ".zip"
        // Export starts only when the root folder exists or could be created; otherwise no
        // observable is built.
        if (FileUtils.createOrExistsDir(MediaFolders.getRootDirPath())) {
            Observable.create(ZipExportSource(path))
                .subscribeOn(Schedulers.io())
                .lifeOnMain(this)
                .subscribe(
                    Consumer {
                        dismissPopup()
                        // Success needs both a true result and the zip file actually present at
                        // the path.
                        if (it && FileUtils.isFileExists(path)) {
                            ToastUtils.showLong("一键导出成功，压缩包路径为" + path)
                        } else {
                            ToastUtils.showLong("抱歉，导出操作似乎未成功，请稍后重试")
                        }
                    },
                    Consumer {
                        dismissPopup()
                        ToastUtils.showLong("抱歉，导出操作似乎未成功，请稍后重试")
                    })
        }
    }

    private fun dismissPopup() {
        // The loading dialog closes 500 ms after the result arrives; a popup that is not showing
        // is left alone.
        if (popup?.isShow == true) popup?.delayDismiss(500)
    }

    private fun showLoadingPopup(text: String) {
        popup = XPopup.Builder(this)
            .apply {
                hasShadowBg(false)
                dismissOnTouchOutside(false)
                hasBlurBg(false)
            }.asLoading(text).show()
    }

    private fun showDestroyConfirm() {
        XPopup.Builder(this)
            .asConfirm(
                "提示",
                "文件被销毁后将无法被恢复且软件将会重启以确保完全销毁，是否继续",
                "取消",
                "销毁",
                {
                    destroyImportedFiles()
                },
                null,
                false,
                0
            ).show()
    }

    private fun showExportConfirm() {
        XPopup.Builder(this)
            .asConfirm(
                "提示",
                "确认后将会将所有文件以Zip压缩包的形式导出还原至您的设备存储根目录，是否继续",
                "取消",
                "导出",
                {
                    showLoadingPopup("正在还原导出...")
                    exportData()
                },
                null,
                false,
                0
            ).show()
    }

    private fun showExitConfirm() {
        XPopup.Builder(this)
            .asConfirm(
                null,
                "彻底退出App，是否继续",
                "取消",
                "退出",
                ExitAppListener,
                null,
                false,
                0
            )
            .show()
    }

    private fun showLaunchUrlTip() {
        XPopup.Builder(this)
            .asConfirm(
                null,
                "设置生效前请您记住以下的启动网址\nhttp://ironbox-launch.example/",
                "取消",
                "已知晓",
                {
                    PreferenceStore.saveFadeIconLaunchUrl(true)
                    switchLauncherIcon(true)
                },
                { opv_launch_by_url.isChecked = false }, // cancelled: the switch shows the setting, off
                false,
                0
            )
            .show()
    }

    // Swaps the enabled launcher alias, then relaunches so the new icon takes effect
    fun switchLauncherIcon(isFade: Boolean) {
        var oldAlias = PreferenceStore.maskIconCls
        // An empty saved alias means no switch has happened yet, so the default alias is taken as
        // the enabled one.
        if (oldAlias.isEmpty()) oldAlias = "$packageName.DefaultAlias"
        val newAlias = if (isFade) "$packageName.LauncherFadeIcon"
        else "$packageName.DefaultAlias"
        // Disabling before enabling matters when old and new are the same alias, e.g. turning fade
        // off while the default is active: the enable call runs last and leaves that alias on.
        // DONT_KILL_APP keeps the process alive so the timer below can still relaunch.
        packageManager.setComponentEnabledSetting(
            ComponentName(this, oldAlias),
            PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            PackageManager.DONT_KILL_APP
        )
        // The new alias is saved before it is enabled, so the next call disables this one.
        PreferenceStore.saveMaskIconCls(newAlias)
        packageManager.setComponentEnabledSetting(
            ComponentName(this, newAlias),
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )
        // The app restarts 1500 ms after the alias change; the timer's Long value is ignored.
        Observable.timer(1500L, TimeUnit.MILLISECONDS)
            .lifeOnMain(this)
            .subscribe(RelaunchConsumer)
    }

    private object ErrorToastConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable?) {
            // A throwable without a message shows an empty toast.
            ToastUtils.showLong(t?.message ?: "")
        }
    }

    private object ExitAppListener : OnConfirmListener {
        override fun onConfirm() {
            AppUtils.exitApp()
        }
    }

    private object DestroyResultConsumer : Consumer<Boolean> {
        override fun accept(isSuccess: Boolean) {
            if (isSuccess) {
                ToastUtils.showShort("已销毁所有导入文件")
                // Only a full clear restarts the app; a false result shows a toast and leaves the
                // app running.
                AppUtils.relaunchApp(true)
            } else ToastUtils.showShort("未成功销毁所有导入文件")
        }
    }

    private object RelaunchConsumer : Consumer<Long> {
        override fun accept(t: Long?) {
            AppUtils.relaunchApp(true)
        }
    }

    private object DestroyFilesSource : ObservableOnSubscribe<Boolean> {
        override fun subscribe(emitter: ObservableEmitter<Boolean>) {
            // Emits one value, the Boolean returned by clearRootDir.
            emitter.onNext(MediaFolders.clearRootDir())
        }
    }

    private class ZipExportSource(private val path: String) : ObservableOnSubscribe<Boolean> {
        /**
         * An IOException thrown while zipping is caught by Observable.create and delivered to the
         * export's error consumer, which closes the loading popup and shows the failure toast.
         */
        @Throws(IOException::class)
        override fun subscribe(emitter: ObservableEmitter<Boolean>) {
            if (ZipUtils.zipFile(MediaFolders.getRootDirPath(), path)) emitter.onNext(true)
            else emitter.onNext(false)
        }
    }
}
