package unnamed

import com.cydaza.ironbox.mvp.model.bean.RecycleFileInfo
import io.reactivex.Completable
import io.reactivex.Flowable

/**
 * Delete takes ids only; insert needs the full file records.
 */
interface RecycleFileDao {

    fun getRecycleFiles() : Flowable<List<RecycleFileInfo>>

    fun deleteFiles(ids: List<Long>): Completable  //批量删除

    fun insertFiles(files: List<RecycleFileInfo>): Completable   //批量插入
}
