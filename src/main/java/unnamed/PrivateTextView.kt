/*
 * Callbacks for showing private text items, deletion and backup outcomes, and errors.
 */
package unnamed

import com.cydaza.ironbox.mvp.model.bean.PrivateTextItem

interface PrivateTextView:BaseView {
    fun showItems(mPaths: MutableList<PrivateTextItem>)
    fun onItemsDeleted()
    fun showBackupError(errorMsg:String)
    fun onBackupSuccess()

    fun onDeleteError()
    fun showError(errorMsg:String)
}
