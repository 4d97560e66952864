package unnamed

import com.cydaza.ironbox.mvp.model.bean.RecycleFileInfo
import io.reactivex.Completable
import io.reactivex.Flowable

/**
 * Delete takes ids only; restore needs the full file records.
 */
interface RecycleFileModel {

    fun getRecycleFiles() : Flowable<List<RecycleFileInfo>>

    fun deleteFiles(ids: List<Long>): Completable  //批量删除

    fun restoreFiles(deletedFiles: List<RecycleFileInfo>): Completable   //批量恢复
}
