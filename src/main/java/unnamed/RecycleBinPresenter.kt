/*
 * Drives the recycle-bin screen: it loads, deletes and restores files through a repository
 * resolved from Koin, and passes results or errors to the attached view. It also builds the menu
 * entries and the audio details the screen shows. The view is nullable, so a callback that arrives
 * with no view attached does nothing.
 */
package unnamed

import android.media.MediaMetadataRetriever
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.cydaza.ironbox.mvp.model.bean.AudioFileInfo
import com.cydaza.ironbox.mvp.model.bean.RecycleFileInfo
import org.koin.java.KoinJavaComponent

class RecycleBinPresenter : BasePresenter<RecycleBinView>(){

    /**
     * The instance is looked up by the RecycleBin class, which must be assignable to
     * RecycleRepository.
     */
    private val recycleRepository: RecycleRepository =
        KoinJavaComponent.get(RecycleBin::class.java)

    // Menu entries depend on how many of the files are selected
    fun getMenuItems(selectSize: Int, totalSize: Int): Array<String> {
        return if (totalSize == 0) {
            arrayOf("回收站详情")
        } else if (selectSize == 0 && selectSize < totalSize) {
            arrayOf("回收站详情", "全选", "清空所有")
        } else if (selectSize in 1 until totalSize) {
            arrayOf("回收站详情", "全选", "清空所有", "还原")
        } else if (selectSize >= 1 && selectSize >= totalSize) {
            arrayOf("回收站详情", "全不选", "清空所有", "还原")
        } else {
            arrayOf("回收站详情")
        }
    }

    fun loadRecycleFiles() {
        recycleRepository.loadFiles(object : ResultCallback<List<RecycleFileInfo>, String> {
            override fun onSuccess(data: List<RecycleFileInfo>) {
                view?.showRecycleFiles(ListCopies.copyList(data))
            }

            override fun onFailed(errorMsg: String) {
                view?.showError(errorMsg)
            }

        })
    }

    fun deleteRecycleFiles(selectedFileList: MutableList<RecycleFileInfo>) {
        // An empty selection returns before the repository is called, so no callback fires.
        if (selectedFileList.isEmpty()) return
        recycleRepository.deleteFiles(object : Callback {
            override fun onFailed() {
                view?.showError("Error : DELETE LOCAL RECYCLE ")
            }

            override fun onSuccess() {

            }
        }, selectedFileList)
    }

    fun restoreRecycleFiles(selectedFileList: MutableList<RecycleFileInfo>) {
        if (selectedFileList.isEmpty()) return
        recycleRepository.restoreFiles(object : Callback {
            override fun onFailed() {
                view?.showError("Error: RESTORE LOCAL RECYCLE ")
            }

            // Only restore reports success to the view; deleteRecycleFiles does nothing on
            // success.
            override fun onSuccess() {
                view?.onRestoreSuccess()
            }
        }, selectedFileList)
    }

    fun buildAudioFileInfo(fileInfo: RecycleFileInfo): AudioFileInfo {
        val mmr = MediaMetadataRetriever()
        // The retriever is released in finally even when setDataSource throws; the exception still
        // reaches the caller.
        val durationStr = try {
            mmr.setDataSource(fileInfo.recycleFilePath)
            mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
        } finally {
            mmr.release()
        }
        // A missing duration becomes 0, but a non-numeric string would throw
        // NumberFormatException.
        val duration = durationStr?.toLong() ?: 0L
        LogUtils.d(duration)
        val recordDate = TimeUtils.millis2String(fileInfo.recycleTime)
        val filename = fileInfo.fileName
        val recordTime = TimeUtils.millis2String(fileInfo.recycleTime)
        val durationText = formatDuration(duration)
        val path = fileInfo.recycleFilePath
        return AudioFileInfo(recordDate, filename, recordTime, durationText, path)
    
    }
}
