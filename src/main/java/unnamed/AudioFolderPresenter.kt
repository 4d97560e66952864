/*
 * Passes restore, move and load requests for audio files from the view to a repository obtained
 * from Koin, and reports each asynchronous result or error back to the attached view, if there is
 * one. currentDirName is only held here for callers.
 */
package unnamed

import com.cydaza.ironbox.mvp.model.bean.AudioFileInfo
import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import org.koin.java.KoinJavaComponent

class AudioFolderPresenter : BasePresenter<AudioListView?>() {
    /**
     * Looked up from Koin once, when the presenter is created.
     */
    private val repository: AudioFileDataSource = KoinJavaComponent.get(
        AudioFileRepository::class.java)

    /**
     * 当前查看的目录名
     */
    var currentDirName = ""

    /**
     * An empty list only shows a message; otherwise the count emitted by the repository goes to
     * onRestoreDone, and failures show their localized message or "error".
     */
    fun restore(fileList: List<AudioFileInfo>) {
        if (fileList.isEmpty()) {
            getView()?.showMessage("还原内容不可为空")
        } else {
            repository.exportAudioFiles(fileList).subscribe(
                { count: Int -> getView()?.onRestoreDone(count) },
                { throwable: Throwable? ->
                    getView()?.showMessage(throwable?.localizedMessage ?: "error")
                })
        }
    }

    /**
     * @param type 要移动到的地方
     */
    fun moveFiles(fileList: List<AudioFileInfo>, type: MediaFolderType) {
        // Unlike restore, an empty list returns without telling the view.
        if (fileList.isEmpty()) {
            return
        }
        // Failures go to showRecycleError, with an empty string when the throwable has no message.
        repository.moveAudioFilesToRecycleBin(fileList, type).subscribe({ count: Int ->
            getView()?.onRecycleDone(count)
        }
        ) { throwable: Throwable? ->
            getView()?.showRecycleError(throwable?.message ?: "")
        }
    }

    fun loadAudioFiles(audioDirName: String) {
        repository.loadAudioFiles(audioDirName).subscribe(
            {
                // A null result is dropped without notifying the view.
                if (it != null) {
                    getView()?.showAudioFiles(it.toMutableList())
                }
            }
        ) { throwable: Throwable? ->
            if (throwable != null) {
                // Load errors go to showLoadError, with fixed text when the throwable has no
                // message.
                getView()?.showLoadError(
                    throwable.message ?: "抱歉 , 获取音频信息失败~")
            }
        }
    }

    /**
     * Keeps input order; an empty input yields a new, empty list.
     */
    fun extractPaths(fileList: List<AudioFileInfo>): ArrayList<String> {
        val pathList = ArrayList<String>()
        if (!fileList.isEmpty()) {
            for (info in fileList) {
                pathList.add(info.audioPath)
            }
        }
        return pathList
    }
}
