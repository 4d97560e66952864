/*
 * Wraps every CodeInfoDao call in a Flowable or Completable that subscribes on Schedulers.io().
 */
package unnamed

import com.cydaza.ironbox.mvp.model.bean.CodeInfo
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers

/**
 * The password book's local source: [CodeInfoDao] with its work moved to the IO scheduler.
 */
class CodeInfoSource(private val codeInfoDao: CodeInfoDao) {

    /**
     * subscribeOn only moves where the DAO work starts; emissions still arrive on an IO thread
     * unless the caller adds observeOn.
     */
    fun getAll(): Flowable<List<CodeInfo>> = codeInfoDao.getAll().subscribeOn(Schedulers.io())

    /**
     * A single entry is stored through the DAO's insertMany.
     */
    fun insert(codeInfo: CodeInfo): Completable = codeInfoDao.insertMany(codeInfo).subscribeOn(Schedulers.io())

    fun insertAll(codeInfo: List<CodeInfo>): Completable = codeInfoDao.insertAll(codeInfo).subscribeOn(Schedulers.io())

    fun update(codeInfo: CodeInfo): Completable = codeInfoDao.update(codeInfo).subscribeOn(Schedulers.io())

    fun deleteByIds(ids: List<Long>): Completable = codeInfoDao.deleteByIds(ids).subscribeOn(Schedulers.io())
}
