package unnamed

import com.cydaza.ironbox.mvp.model.bean.CodeInfo
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

/**
 * The password book for presenters (list, add/edit, delete, restore from a backup). Work runs on
 * the IO scheduler; callers choose the thread they observe on. Koin registers it as a single.
 */
class CodeInfoRepository(private val repositorySource: CodeInfoSource) {

    /** Every entry, emitted again whenever the book changes. */
    fun loadCodeInfoList(): Flowable<List<CodeInfo>> = repositorySource.getAll()

    /** The entries as they are now (one emission), e.g. for a backup. */
    fun getCodeInfoSnapshot(): Single<List<CodeInfo>> = repositorySource.getAll().firstOrError()

    /** Adds the entry when its id is 0, else updates the row with its id. */
    fun saveCodeInfo(codeInfo: CodeInfo): Completable =
        if (codeInfo.Id == 0L) repositorySource.insert(codeInfo) else repositorySource.update(codeInfo)

    fun deleteCodeInfos(list: List<CodeInfo>): Completable =
        if (list.isEmpty()) Completable.complete() else repositorySource.deleteByIds(list.map { it.Id })

    /** Writes restored entries back; an entry whose id already exists replaces that row. */
    fun restoreCodeInfos(list: List<CodeInfo>): Completable =
        if (list.isEmpty()) Completable.complete() else repositorySource.insertAll(list)
}
