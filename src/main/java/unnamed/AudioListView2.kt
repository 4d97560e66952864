package unnamed

import com.cydaza.ironbox.mvp.model.bean.ImageFile

/**
 * View callbacks for an audio list. showImages receives ImageFile items.
 */
interface AudioListView2 : BaseView {
    fun showMessage(msg: String)
    fun showProgress(count: Int)
    fun showImages(list: List<ImageFile>)
    fun showFolderName(name: String)
    fun showToast(msg: String)
    fun showCount(count: Int)
}
