/*
 * Callbacks the editor receives: a loaded note to show, a load error or other error, and notice
 * that a save or creation finished.
 */
package unnamed

import com.cydaza.ironbox.mvp.model.bean.PrivateTextItem

/**
 * Private-note editor (TextEditActivity) fed by PrivateTextEditPresenter.
 */
interface PrivateTextEditView : BaseView {
    fun showItem(item: PrivateTextItem)
    fun showLoadError(errorMsg: String)
    fun showError(errorMsg: String)
    fun showSaveSuccess()
    fun showCreateSuccess()
}
