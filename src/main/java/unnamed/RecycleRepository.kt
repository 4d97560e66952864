package unnamed

import com.cydaza.ironbox.mvp.model.bean.RecycleFileInfo

/**
 * The recycle bin as the recycle-bin screen sees it. Implemented by [RecycleBin], which Koin
 * registers under that class.
 */
interface RecycleRepository {
    /**
     * Delivers the bin's records on the main thread, and again after every change to them
     * (records added, deleted or restored), until loadFiles is called again.
     */
    fun loadFiles(callback: ResultCallback<List<RecycleFileInfo>, String>)

    /** Deletes the files for good and drops their records. */
    fun deleteFiles(callback: Callback, files: MutableList<RecycleFileInfo>)

    /** Moves the files back to where they came from and drops their records. */
    fun restoreFiles(callback: Callback, files: MutableList<RecycleFileInfo>)
}
