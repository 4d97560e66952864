/*
 * Personal-tab fragment whose title bar shows either a logged-out prompt (refreshTitleViews) or
 * the account name and subscription tier (updateUserInfo). On each start it either repaints the
 * logged-in state or runs autoLogin. A successful login goes to LoginSuccessConsumer, which opens
 * a socket; its messages return through LoginConnectionListener and CallbackConsumer to
 * updateUserInfo or showMessageAndRefresh. initViews must assign the lateinit title views before
 * either painter runs. After lazy init it wires the version-check row and may show a bind-email
 * popup.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ClickUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.ToastUtils
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.interfaces.callback.IHandleStartActivityCallback
import com.cydaza.ironbox.mvp.model.bean.UpdateApkFileInfo
import com.cydaza.ironbox.mvp.model.bean.UserAccountInfo
import com.cydaza.ironbox.mvp.view.activity.AboutAppActivity
import com.cydaza.ironbox.mvp.view.activity.AccountInfoContainerActivity
import com.cydaza.ironbox.mvp.view.activity.FileCabinetActivity
import com.cydaza.ironbox.mvp.view.activity.InstructionContainerActivity
import com.cydaza.ironbox.mvp.view.activity.LoginRegisterActivity
import com.cydaza.ironbox.mvp.view.activity.MoreSettingsActivity
import com.cydaza.ironbox.mvp.view.activity.PrivateSettingContainerActivity
import com.cydaza.ironbox.mvp.view.activity.RecycleBinActivity
import com.cydaza.ironbox.mvp.view.activity.SubscriptionActivity
import com.cydaza.ironbox.widgets.RecheckCenterPopup
import kotlinx.android.synthetic.main.fragment_mine.*
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import unnamed.lifeOnMain
import com.lxj.xpopup.XPopup

class MineFragment : BaseFragment() {
    /**
     * These are assigned in initViews. Calling refreshTitleViews or updateUserInfo earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var tvTitleMain: TextView
    lateinit var tvTitleName: TextView
    lateinit var tvTitleIdentity: TextView

    override fun getLayoutId() = R.layout.fragment_mine
    /**
     * Gives LoginConnectionListener a BaseFragment to bind lifeOnMain to.
     */
    fun asBaseFragment(): BaseFragment = this
    /**
     * With the default empty message no toast is shown. The title is always reset to the
     * logged-out state.
     */
    fun showMessageAndRefresh(message: String = "") {
        if (message != "") ToastUtils.showShort(message)
        refreshTitleViews()
    }

    override fun initViews() {
        tvTitleMain = tb_mine.getView<TextView>(R.id.tv_main_title)
        tvTitleMain.text = getString(R.string.main_menu_mine)
        tvTitleName = tb_mine.getView(R.id.tv_main)
        tvTitleIdentity = tb_mine.getView(R.id.tv_sub)
        // This is the first paint, done as logged out. onStart may repaint it as logged in.
        refreshTitleViews()

        opv_private_mine.setOnClickListener {
            (_mActivity as IHandleStartActivityCallback).startActivityWithAnim(PrivateSettingContainerActivity::class.java)
        }

        opv_recycle_bin_mine.setOnClickListener {
            (_mActivity as IHandleStartActivityCallback).startActivityWithAnim(RecycleBinActivity::class.java)
        }

        opv_about_mine.setOnClickListener {
            (_mActivity as IHandleStartActivityCallback).startActivityWithAnim(AboutAppActivity::class.java)
        }

        opv_advise_mine.setOnClickListener(AdviseClickListener)

        // Repeat clicks on the row within 1500 ms are ignored, which keeps double taps from
        // opening the activity twice.
        ClickUtils.applySingleDebouncing(opv_setting_mine, 1500L) {
            (_mActivity as IHandleStartActivityCallback).startActivityWithAnim(MoreSettingsActivity::class.java)
        }

        ClickUtils.applySingleDebouncing(opv_pay_vip, 1500L) {
            (_mActivity as IHandleStartActivityCallback).startActivityWithAnim(SubscriptionActivity::class.java)
        }

        ClickUtils.applySingleDebouncing(opv_file_list, 1500L) {
            (_mActivity as IHandleStartActivityCallback).startActivityWithAnim(FileCabinetActivity::class.java)
        }

        ClickUtils.applySingleDebouncing(opv_instructions, 1500L) {
            (_mActivity as IHandleStartActivityCallback).startActivityWithAnim(InstructionContainerActivity::class.java)
        }
    }

    /**
     * The version row's click action is picked from the saved update info. If it is newer, the row
     * is labelled and a click opens the dialog. If it is not newer, a click shows
     * LatestVersionListener's toast. If nothing is saved, a click queries the server.
     */
    private fun checkAppUpdate() {
        val apkFileInfo = AppUpdateManager.getSavedUpdate()
        if (apkFileInfo != null) {
            // Example: installed version code 5 with saved code 6 takes this branch; a saved code
            // of 5 goes to the else branch.
            if (AppUtils.getAppVersionCode() < apkFileInfo.versionCode) {
                opv_check_version.setRightText("检测到新版本")
                ClickUtils.applySingleDebouncing(opv_check_version, 1500L) {
                    showUpdateDialog(apkFileInfo)
                }
            } else {
                ClickUtils.applySingleDebouncing(opv_check_version, 1500L, LatestVersionListener)
            }
        } else {
            ClickUtils.applySingleDebouncing(opv_check_version, 1500L) {
                if (NetworkUtils.isConnected()) {
                    // The check runs on an io thread. Results arrive on the main thread, tied to
                    // this fragment's lifecycle.
                    AppUpdateManager.checkUpdate().subscribeOn(Schedulers.io()).lifeOnMain(this)
                        .subscribe(Consumer {
                            AppUpdateManager.saveUpdate(it)

                            if (AppUtils.getAppVersionCode() < it.versionCode) {
                                showUpdateDialog(it)
                            }

                            // Rebinding after saving lets later clicks use the saved info instead
                            // of querying again.
                            checkAppUpdate()
                        }, Consumer { ToastUtils.showShort("检查更新失败，您的网络不太顺畅") })
                } else {
                    ToastUtils.showShort("检查更新失败，您的网络不太顺畅")
                }
            }
        }
    }

    /**
     * Paints the logged-out state: prompt text in gray, a click on the name opens login with a
     * scale-in animation, and the enter arrow is hidden.
     */
    private fun refreshTitleViews() {
        tvTitleName.text = "点击登录，查看更多功能✨"
        tvTitleName.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray_primary))
        tvTitleName.setOnClickListener {
            (_mActivity as IHandleStartActivityCallback).startActivityWithAnim(LoginRegisterActivity::class.java, null,
                R.anim.activity_scale_in, R.anim.activity_stable)
        }
        tb_mine.getView<View>(R.id.iv_enter).visibility = View.GONE

        tvTitleIdentity.text = "限时活动：新用户注册即送3天订阅试用"

        // The label switches at the fixed millisecond value 1605196799000. Before it the first
        // text is used, from it the second. updateUserInfo repeats the same check for plain users.
        if (System.currentTimeMillis() < 1605196799000) {
            opv_pay_vip.setLeftText("开通订阅支持( 双11特惠 )")
        } else {
            opv_pay_vip.setLeftText("开通订阅支持( 限时折扣 )")
        }
    }

    /**
     * With null info the values come from stored state (PreferenceStore, AccountManager). With
     * info, as passed by CallbackConsumer, they come from the login response.
     */
    fun updateUserInfo(info: UserAccountInfo? = null) {
        val accountNumber = if (info == null) PreferenceStore.accountNumber else info.phoneNumber
        val activationTime = if (info == null) AccountManager.activationRestTime else info.activationRestTime

        tvTitleName.text = "用户 $accountNumber，欢迎回来"
        tvTitleName.setTextColor(ContextCompat.getColor(requireContext(), R.color.gray_third))
        tvTitleName.setOnClickListener(UsernameClickListener)

        // -2 is matched before the time comparison because as a timestamp it would fall to the
        // plain-user branch. Example: now + 86400000 gives the subscriber text, while 0 gives
        // 正式用户.
        if (-2L == activationTime) {
            tvTitleIdentity.text = "永久订阅用户 \uD83D\uDC8E"
            opv_pay_vip.setLeftText("订阅支持")
        } else if (activationTime > System.currentTimeMillis()) {
            tvTitleIdentity.text = "订阅用户 \uD83C\uDF96"
            opv_pay_vip.setLeftText("订阅支持")
        } else {
            tvTitleIdentity.text = "正式用户"
            if (System.currentTimeMillis() < 1605196799000) {
                opv_pay_vip.setLeftText("开通订阅支持( 双11特惠 )")
            } else {
                opv_pay_vip.setLeftText("开通订阅支持( 限时折扣 )")
            }
        }

        AccountManager.checkSubscriptionExpired()

        // Login state is checked at click time, not when the listener is set.
        tb_mine.getView<ImageView>(R.id.iv_avatar).setOnClickListener {
            if (AccountManager.isLoggedIn()) (_mActivity as IHandleStartActivityCallback).startActivityWithAnim(AccountInfoContainerActivity::class.java)
        }

        // refreshTitleViews hid this arrow, so it is shown again here.
        tb_mine.getView<View>(R.id.iv_enter).visibility = View.VISIBLE
        tb_mine.getView<View>(R.id.iv_enter).setOnClickListener {
            (_mActivity as IHandleStartActivityCallback).startActivityWithAnim(AccountInfoContainerActivity::class.java)
        }
    }

    /**
     * With no network, or with a stored account or password that is empty, only the logged-out
     * view is painted. Otherwise it logs in; success goes to LoginSuccessConsumer and any error
     * repaints the logged-out view.
     */
    fun autoLogin() {
        if (NetworkUtils.isConnected()) {
            if (PreferenceStore.accountNumber == "" || PreferenceStore.accountPassword == "") {
                showMessageAndRefresh()
            } else {
                ServerApi.login(
                    PreferenceStore.accountNumber,
                    PreferenceStore.accountPassword
                ).lifeOnMain(this).subscribe(LoginSuccessConsumer(this), { showMessageAndRefresh() })
            }
        } else {
            showMessageAndRefresh()
        }
    }

    private fun showRecheckPopup() {
        // The popup shows only for a logged-in account with no stored email while the saved flag
        // still allows it.
        if (AccountManager.isLoggedIn() && PreferenceStore.accountEmail == "" && PreferenceStore.isShowPopupBindEmailConfirm) {
            val recheckPopup = RecheckCenterPopup(requireContext())
            recheckPopup.setTextColor(null, null, null, null, R.color.gray_third)
            recheckPopup.setText("提示",
                "账号尚未绑定邮箱，绑定邮箱后可用以辅助重置密码及未来一些功能\n点击个人与设置页的头像进入账号信息页进行邮箱绑定操作",
                "确认后不再弹出此类型对话框", null, "前往"
            )
            recheckPopup.setHandleListener(object : RecheckCenterPopup.OnHandleRecheckPopupListener {
                // A checked box saves false, so the check above fails from then on. An unchecked
                // box keeps it true. Both paths dismiss and open the account info page.
                override fun onCheckConfirm() {
                    PreferenceStore.saveShowPopupBindEmailConfirm(false)
                    recheckPopup.smartDismiss()
                    (_mActivity as IHandleStartActivityCallback).startActivityWithAnim(AccountInfoContainerActivity::class.java)
                }

                override fun onUncheckConfirm() {
                    PreferenceStore.saveShowPopupBindEmailConfirm(true)
                    recheckPopup.smartDismiss()
                    (_mActivity as IHandleStartActivityCallback).startActivityWithAnim(AccountInfoContainerActivity::class.java)
                }
            })

            val dialogBuilder = XPopup.Builder(requireContext())
            dialogBuilder.dismissOnBackPressed(false)
            dialogBuilder.dismissOnTouchOutside(true)
            // The builder's dismiss settings apply to the popup via asCustom, which must happen
            // before show().
            dialogBuilder.asCustom(recheckPopup)
            recheckPopup.show()
        }
    }

    /**
     * Runs on every start, so the title reflects login changes made in other screens.
     */
    override fun onStart() {
        super.onStart()

        if (!AccountManager.isLoggedIn()) {
            autoLogin()
        } else {
            updateUserInfo(null)
        }
    }

    override fun onLazyInitView(savedInstanceState: Bundle?) {
        super.onLazyInitView(savedInstanceState)
        checkAppUpdate()
        showRecheckPopup()
    }

    /**
     * The update is forced only when isMandatoryUpdate is exactly "yes"; any other value, null
     * included, leaves it optional. Downloads are limited to Wi-Fi, and events go to
     * DownloadStatusListener.
     */
    private fun showUpdateDialog(info: UpdateApkFileInfo) {
        val uiConfig = UpdateDialogConfig()
        uiConfig.setEnableIgnore(true)
        uiConfig.setEnableSize(true)
        uiConfig.setHeaderColor(-1)
        uiConfig.setWifiOnly(true)
        uiConfig.setEnableHideDownload(false)
        uiConfig.setForceUpdate("yes" == info.isMandatoryUpdate)
        uiConfig.setDownloadListener(DownloadStatusListener())
        val downloadBuilder = DownloadBuilder.create(requireContext())
        downloadBuilder.setApkName(info.apkName)
        downloadBuilder.setApkUrl(info.apkUrl)
        downloadBuilder.setSmallIcon(R.drawable.ic_launcher)
        downloadBuilder.setShowNotification(true)
        downloadBuilder.setUiConfig(uiConfig)
        downloadBuilder.setVersionCode(info.versionCode)
        downloadBuilder.setVersionName(info.version)
        downloadBuilder.setApkSize("")
        downloadBuilder.setUpdateContent(info.updateContext)
        downloadBuilder.download()
    }
}
