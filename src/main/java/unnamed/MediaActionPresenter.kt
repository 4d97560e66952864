/*
 * Presenter that loads media folders and moves files into a folder through a MediaFolderDataSource
 * taken from Koin, then passes each outcome to the attached view. Neither call picks a scheduler,
 * so threading follows whatever the data source's observables set. The view is reached with a safe
 * call, so results that arrive while no view is attached are dropped.
 */
package unnamed

import android.content.Context
import com.cydaza.ironbox.mvp.model.bean.MediaFolderSortType
import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import org.koin.java.KoinJavaComponent

class MediaActionPresenter : BasePresenter<MediaFolderView>() {

    var paths: ArrayList<String> = ArrayList()

    //用户选取的媒体类型
    lateinit var selectedType: MediaFolderType

    //数据的加载方式
    private val folderRepo: MediaFolderDataSource = KoinJavaComponent.get(MediaFolderModelImpl::class.java)
    fun loadCoverInfo(mediaTypes: List<MediaFolderType>,
                      context: Context,
                      defaultResIds: IntArray,
                      errorResId: Int,
                      sortType: MediaFolderSortType?) {
        folderRepo.getLocalMediaFolderList(mediaTypes, context, defaultResIds, errorResId, sortType)
                .subscribe({
                    view?.showMediaFolders(it.toMutableList())
                }, {
                    // A failure without a message is shown as the literal text "error".
                    view?.showError(it?.message ?: "error")
                })
    }


    fun moveFilesToFolder(paths: ArrayList<String>, dirName: String, folderType: MediaFolderType) {
        // An empty path list or an empty folder name stops here, before the repository is called.
        if (paths.size == 0 || dirName == "") {
            view?.showMessage("隐藏保护内容不可为空")
            return
        }
        folderRepo.moveFilesToLocalMediaFolderList(paths, dirName, folderType)
                .subscribe({
                    view?.showSuccessCount(it)
                }, {
                    view?.showMessage(it?.message ?: "error")
                })
    }
}
