package unnamed

import com.cydaza.ironbox.mvp.model.bean.CodeInfo

/**
 * Password book (CodeBookFragment) fed by CodeBookPresenter.
 */
interface CodeBookView : BaseView {
    fun onCodeListLoaded(dataList: List<CodeInfo>)
    fun onLoadError(errorMsg: String)
    fun onRecordsDeleted(rowCount: Int)
    fun onSaveError(errorMsg: String)
    fun onBackupSuccess()
    fun onBackupError(errorMsg: String)
    /** A restore failure message from the backup manager. */
    fun showRestoreError(errorMsg: String)
    /** count entries were restored into the password book. */
    fun onRestoreSuccess(count: Int)
}
