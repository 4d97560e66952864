package unnamed

import com.cydaza.ironbox.mvp.model.bean.RecycleFileInfo

/**
 * Recycle bin (RecycleBinActivity) fed by RecycleBinPresenter.
 */
interface RecycleBinView : BaseView {
    fun showRecycleFiles(fileList: MutableList<RecycleFileInfo>)
    fun showError(errorMsg: String)
    fun onRestoreSuccess()
}
