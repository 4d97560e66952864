package unnamed

import com.thegrizzlylabs.sardineandroid.DavResource

/**
 * Password-book restore list (RestoreCodeFragment) fed by PasswordBackupPresenter.
 */
interface BackupRestoreView : BaseView {
    fun showBackupList(dataList: List<DavResource>)
    fun showLoadError(errorMsg: String)
    fun onRestoreSuccess()
    fun showRestoreError(errorMsg: String)
}
