package unnamed

import android.app.Activity
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.model.bean.UpdateApkFileInfo
import io.reactivex.Observable

/**
 * App update check: asks the app's server for the newest APK ("apk/require") and keeps the
 * answer for this process, so MainActivity checks once per run and MineFragment's
 * "check version" row can show the result without asking again.
 */
object AppUpdateManager {
    @Volatile
    private var savedUpdate: UpdateApkFileInfo? = null

    @Volatile
    private var checked = false

    /** Set by MainActivity before showing the dialog for a newer version: no "later" button. */
    @Volatile
    var forceUpdate = false

    /** The newest APK's info from the server; counts as a check once subscribed. */
    fun requestUpdateInfo(): Observable<UpdateApkFileInfo> =
        ServerApi.getUpdateApkFileInfo().doOnSubscribe { checked = true }

    /** Same request as [requestUpdateInfo] (MineFragment's name). */
    fun checkUpdate(): Observable<UpdateApkFileInfo> = requestUpdateInfo()

    /** Keeps the server's answer for [getSavedUpdate] and [showUpdateDialog]. */
    fun cacheUpdateInfo(info: UpdateApkFileInfo) {
        savedUpdate = info
        checked = true
    }

    /** Same as [cacheUpdateInfo] (MineFragment's name). */
    fun saveUpdate(info: UpdateApkFileInfo) = cacheUpdateInfo(info)

    /** The last answer kept this run, or null before any check succeeded. */
    fun getSavedUpdate(): UpdateApkFileInfo? = savedUpdate

    /** True once an update request was made (or answered) in this process. */
    fun hasChecked(): Boolean = checked

    /**
     * The update dialog for the kept answer (nothing without one); the same body as
     * MineFragment.showUpdateDialog, with [forceUpdate] also making the update mandatory.
     */
    fun showUpdateDialog(activity: Activity) {
        val info = savedUpdate ?: return
        val uiConfig = UpdateDialogConfig()
        uiConfig.setEnableIgnore(true)
        uiConfig.setEnableSize(true)
        uiConfig.setHeaderColor(-1)
        uiConfig.setWifiOnly(true)
        uiConfig.setEnableHideDownload(false)
        uiConfig.setForceUpdate(forceUpdate || "yes" == info.isMandatoryUpdate)
        uiConfig.setDownloadListener(DownloadStatusListener())
        val downloadBuilder = DownloadBuilder.create(activity)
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
