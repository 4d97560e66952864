package unnamed

import com.cydaza.ironbox.mvp.model.bean.MultiFileInfo

/**
 * Private file cabinet (MultiFileFragment) fed by FileOperationPresenter.
 * (Also called MultiFileView in the recovered code: one interface.)
 */
interface FileOperationView : BaseView {
    fun onDataLoaded(multiFileInfos: List<MultiFileInfo>)
    fun onLoadError(errorMsg: String)
    fun onRestored(position: Int)
    fun onRenamed(newName: String)
    fun onShredded(position: Int)
    fun onOperationError(errorMsg: String)
    fun onShowError(errorMsg: String)
}
