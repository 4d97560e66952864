/*
 * Forwards video-cover actions (load a folder, restore, move to the recycle bin) to a repository
 * and reports each outcome to the attached view. Every view call uses a safe call, so a result
 * that arrives after the view is detached is dropped. collectVideoPaths makes no repository call;
 * it only turns covers into their video paths.
 */
package unnamed

import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import com.cydaza.ironbox.mvp.model.bean.VideoCoverInfo
import org.koin.java.KoinJavaComponent

class RestoreVideoCoverPresenter : BasePresenter<VideoCoverView>() {
    /**
     * The repository is looked up from Koin once, when the presenter is constructed, and is used
     * only through the VideoCoverDataSource type.
     */
    private val repository: VideoCoverDataSource =
        KoinJavaComponent.get(VideoCoverRepository::class.java)

    var dirName: String = ""

    fun loadCoversFromDir(videoDirName: String) {
        repository.loadVideoCovers(videoDirName)
            .subscribe({ videoCoverInfoList ->
                view?.showVideos(videoCoverInfoList)
            }, { error ->
                error?.printStackTrace()
                // An error with no message is still reported, using the fixed text "error".
                view?.showLoadError(error?.message ?: "error")
            })
    }

    /**
     * An empty list shows an error and makes no repository call. On success the view gets the
     * count emitted by exportVideoFiles.
     */
    fun restoreCovers(fileList: MutableList<VideoCoverInfo>) {
        if (fileList.isEmpty()) {
            this.view?.showErrorToast("还原内容不可为空")
            return
        }

        repository.exportVideoFiles(fileList)
            .subscribe({ count ->
                this.view?.onRestoreDone(count)
            }, { throwable ->
                this.view?.showErrorToast(
                    throwable?.localizedMessage ?: "error"
                )
            })
    }

    /**
     * Unlike restoreCovers, an empty list returns without telling the view. A failure with no
     * message sends the view an empty warning.
     */
    fun recycleCovers(fileList: MutableList<VideoCoverInfo>, type: MediaFolderType) {
        if (fileList.isEmpty()) {
            return
        }

        repository.moveVideoFilesToRecycleBin(fileList, type)
            .subscribe({ count ->
                this.view?.onRecycleDone(count)
            }, { throwable ->
                this.view?.showWarning(
                    throwable?.message
                        ?: ""
                )
            })
    }

    /**
     * The list keeps the covers' order, with one path per cover. An empty input gives an empty
     * list.
     */
    fun collectVideoPaths(fileList: MutableList<VideoCoverInfo>): ArrayList<String> {
        val restoreList = ArrayList<String>()
        if (fileList.isNotEmpty()) {
            for (data in fileList) {
                restoreList.add(data.videoPath)
            }
        }
        return restoreList
    }
}
