package unnamed

import com.cydaza.ironbox.mvp.model.bean.RecycleFileInfo

/**
 * Delete takes ids only; restore needs the full file records.
 */
interface RecycleFileModel {

    fun getRecycleFiles() : AsyncSource<List<RecycleFileInfo>>

    fun deleteFiles(ids: List<Long>): AsyncCompletion  //批量删除

    fun restoreFiles(deletedFiles: List<RecycleFileInfo>): AsyncCompletion   //批量恢复
}
