package unnamed

import com.blankj.utilcode.util.FileUtils
import com.cydaza.ironbox.mvp.model.bean.RecycleFileInfo
import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File

/**
 * The recycle bin over its Room DAO ([RecycleFileDao], table recycle_file_info). The files
 * themselves are moved by [MediaFolders]; this class keeps the records, and moves or deletes the
 * files when the user restores or empties the bin.
 */
class RecycleBin(private val recycleFileInfoDao: RecycleFileDao) : RecycleRepository {

    private var loadDisposable: Disposable? = null

    /**
     * Records files that were (or are being) moved into the bin, and returns once they are
     * written. The write runs on an IO thread (Room refuses the main thread), also when the caller
     * is the database's first open rebuilding the records. An empty list writes nothing.
     */
    fun addRecycleFiles(files: List<RecycleFileInfo>) {
        if (files.isEmpty()) return
        // The DAO's insert is INSERT OR REPLACE of whole records.
        recycleFileInfoDao.insertFiles(files).subscribeOn(Schedulers.io()).blockingAwait()
    }

    override fun loadFiles(callback: ResultCallback<List<RecycleFileInfo>, String>) {
        loadDisposable?.dispose()
        loadDisposable = recycleFileInfoDao.getRecycleFiles()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { callback.onSuccess(it) },
                { callback.onFailed(it.message ?: "获取回收站文件失败") }
            )
    }

    override fun deleteFiles(callback: Callback, files: MutableList<RecycleFileInfo>) {
        val records = files.toList()
        Completable.fromAction {
            // A record is dropped only once its file is gone (or was already missing).
            val deleted = records.filter { FileUtils.delete(it.recycleFilePath) || !File(it.recycleFilePath).exists() }
            if (deleted.isNotEmpty()) {
                recycleFileInfoDao.deleteFiles(deleted.map { it.Id }).blockingAwait()
            }
            if (deleted.size < records.size) throw IllegalStateException("some files could not be deleted")
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.onSuccess() }, { callback.onFailed() })
    }

    override fun restoreFiles(callback: Callback, files: MutableList<RecycleFileInfo>) {
        val records = files.toList()
        Completable.fromAction {
            val restored = records.filter { moveBack(it) }
            if (restored.isNotEmpty()) {
                recycleFileInfoDao.deleteFiles(restored.map { it.Id }).blockingAwait()
            }
            if (restored.size < records.size) throw IllegalStateException("some files could not be restored")
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ callback.onSuccess() }, { callback.onFailed() })
    }

    /** Moves one recycled file or folder back to its original path (replacing nothing). */
    private fun moveBack(info: RecycleFileInfo): Boolean {
        val from = File(info.recycleFilePath)
        val to = File(info.originFilePath)
        if (!from.exists() || to.exists()) return false
        to.parentFile?.let { FileUtils.createOrExistsDir(it) }
        return from.renameTo(to) || FileUtils.move(from, to)
    }
}
