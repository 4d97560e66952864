package unnamed

import com.cydaza.ironbox.mvp.model.bean.ImageFile

/**
 * View callbacks of the image gallery (GalleryActivity), fed by ImageRecoverPresenter.
 */
interface ImageGalleryView : BaseView {
    fun showMessage(msg: String)
    fun onRestoreDone(count: Int)
    fun showImages(list: List<ImageFile>)
    fun showLoadError(errorMsg: String)
    fun showToast(msg: String)
    fun onRecycleDone(count: Int)
}
