/*
 * Receives the results of the presenter's work on hidden videos: either the loaded list or an
 * error to show, and the count that each restore or recycle action moved.
 */
package unnamed

import com.cydaza.ironbox.mvp.model.bean.VideoCoverInfo

/**
 * Hidden-video list (VideoListActivity) fed by RestoreVideoCoverPresenter.
 */
interface VideoCoverView : BaseView {
    fun showVideos(dataList: MutableList<VideoCoverInfo>)
    fun showLoadError(errorMsg: String)
    fun showErrorToast(errorMsg: String)
    fun showWarning(errorMsg: String)
    fun onRestoreDone(count: Int)
    fun onRecycleDone(count: Int)
}
