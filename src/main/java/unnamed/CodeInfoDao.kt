package unnamed

import com.cydaza.ironbox.mvp.model.bean.CodeInfo
import io.reactivex.Completable
import io.reactivex.Flowable

/**
 * Room DAO of the password book, table code_info (primary key id_code_info); Room's generated
 * implementation is [CodeInfoDaoImpl]. Writes run when their Completable is subscribed.
 */
interface CodeInfoDao {
    /** Inserts the entries; an entry whose id already exists replaces that row. */
    fun insertAll(codeInfo: List<CodeInfo>): Completable

    fun update(codeInfo: CodeInfo): Completable

    /** Every entry, emitted again whenever the table changes. */
    fun getAll(): Flowable<List<CodeInfo>>

    /** Inserts the entries; an entry whose id already exists replaces that row. */
    fun insertMany(vararg codeInfo: CodeInfo): Completable

    fun deleteByIds(infoList: List<Long>): Completable
}
