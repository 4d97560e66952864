package unnamed

import com.thegrizzlylabs.sardineandroid.DavResource

/**
 * Private-note restore list (PrivateTextRestorePopup) fed by BackupPresenter.
 */
interface BackupView : BaseView {
    fun showBackupList(dataList: List<DavResource>)
    fun showLoadError(errorMsg: String)
    fun showRestoreSuccess()
    fun showRestoreError(errorMsg: String)
}
