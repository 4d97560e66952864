package unnamed

import com.cydaza.ironbox.mvp.model.bean.MediaFolderCoverInfo

/**
 * Folder covers for the home tab (HomeFolderPresenter) and the move-into-folder screen
 * (MediaActionPresenter).
 */
interface MediaFolderView : BaseView {
    fun showMediaFolders(dataList: MutableList<MediaFolderCoverInfo>)
    fun showError(errorMsg: String)
    fun showMessage(msg: String)
    fun showSuccessCount(count: Int)
}
