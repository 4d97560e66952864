package unnamed

import com.cydaza.ironbox.mvp.model.bean.PrivateTextItem

interface PrivateTextView:BaseView {
    /**
     * Taking a MutableList lets the caller change the list after handing it over.
     */
    fun showItems(mPaths: MutableList<PrivateTextItem>)
    fun clearItems()
    fun showTitle(title:String)
    fun showEmpty()

    fun hideProgress()
    fun showError(errorMsg:String)
}
