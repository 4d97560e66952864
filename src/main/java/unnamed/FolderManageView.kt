/*
 * Callbacks the folder management screen receives: folder cover lists, counts and change notices,
 * plus one error callback each for load, create, rename and move.
 */
package unnamed

import com.cydaza.ironbox.mvp.model.bean.MediaFolderCoverInfo

/**
 * Folder management (FolderManageActivity) fed by MediaFolderPresenter.
 */
interface FolderManageView : BaseView {
    /**
     * Each failing operation has its own error callback, so the screen can react to each one
     * differently.
     */
    fun onLoadError(errorMsg: String)
    fun onFolderCoversLoaded(dataList: List<MediaFolderCoverInfo>)
    fun onCreateError(errorMsg: String)
    fun onRenameError(errorMsg: String)
    fun onFolderCountChanged(count: Int)
    fun onMoveError(errorMsg: String)
    fun onFoldersChanged()
    fun onMovedToRecycleBin(count: Int)
}
