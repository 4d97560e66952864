/*
 * Presenter for the code book screen: it loads, deletes, backs up and restores CodeInfo entries
 * and reports the outcomes through the attached CodeBookView. The repository and the backup
 * manager are resolved from Koin when the presenter is constructed. Load and delete go through the
 * repository, and a successful delete triggers a fresh load. Backup reads the WebDav credentials
 * from PreferenceStore before it calls the backup manager. View callbacks go through view?., so a
 * result that arrives after the view detaches causes no call.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import com.cydaza.ironbox.R
import com.cydaza.ironbox.mvp.model.bean.CodeInfo
import io.reactivex.functions.Consumer
import io.reactivex.functions.Action
import io.reactivex.schedulers.Schedulers
import unnamed.lifeOnMain
import org.koin.java.KoinJavaComponent

class CodeBookPresenter : BasePresenter<CodeBookView>() {

    // 备份管理者
    private val backupManager: BackupManager = KoinJavaComponent.get(BackupManagerImpl::class.java)

    /**
     * Runs parallel to menuIcons: index 0 is backup and index 1 is restore.
     */
    val menuTitles = arrayOf("备份至WebDav", "恢复备份")

    val menuIcons = intArrayOf(R.drawable.ic_backup, R.drawable.ic_restore)

    // 是否正在恢复备份
    var restoring = false

    // 普通用户限制提示的计时器是否已启动（CodeBookFragment 读写）
    private var noticeTimerStarted = false

    fun isNoticeTimerStarted(): Boolean = noticeTimerStarted

    fun setNoticeTimerStarted(started: Boolean) {
        noticeTimerStarted = started
    }

    private val codeInfoRepository: CodeInfoRepository = KoinJavaComponent.get(CodeInfoRepository::class.java)

    /**
     * 加载密码本: one snapshot of the code_info table, delivered on the main thread.
     */
    fun loadCodeInfoList() {
        // Returns early when no view is attached. The view must also be a LifecycleOwner, or the
        // cast throws.
        val v = view ?: return
        codeInfoRepository.getCodeInfoSnapshot().toObservable()
            .subscribeOn(Schedulers.io())
            .lifeOnMain(v as LifecycleOwner)
            .subscribe({ view?.onCodeListLoaded(it) },
                { view?.onLoadError(it.message ?: "加载密码本未成功，请重试") })
    }

    /**
     * 删除密码: removes the entries by id, reports the count and reloads the list.
     */
    fun deleteCodeInfos(codeInfoList: List<CodeInfo>) {
        val v = view ?: return
        // The completable carries no count, so toSingleDefault reports the size of the requested
        // list once the deletion completes.
        codeInfoRepository.deleteCodeInfos(codeInfoList)
            .toSingleDefault(codeInfoList.size).toObservable()
            .lifeOnMain(v as LifecycleOwner)
            .subscribe({
                view?.onRecordsDeleted(it)
                // Reloading after the delete refreshes the view with the repository's current
                // contents.
                loadCodeInfoList()
            }, { view?.onSaveError(it.message ?: "删除未成功，请重试") })
    }

    /**
     * 备份至WebDav
     * @param codeInfoList 要备份的数据
     */
    fun backupToWebDav(codeInfoList: List<CodeInfo>) {

        val username = PreferenceStore.webdavUsername
        val password = PreferenceStore.webdavPassword

        // 用户尚未进行WebDav配置时，提示必须先完成配置
        if (username == "" || password == "") {
            view?.onBackupError("您尚未配置WebDav，请前往WebDav配置页面进行配置")
            return
        }

        val observable = backupManager.backup(codeInfoList, username, password)
            .subscribeOn(Schedulers.io())

        // The backup observable is only subscribed when a view is attached at this moment.
        view?.let {

            observable.lifeOnMain(it as LifecycleOwner)
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(aBoolean: Boolean) {
                        // A false result with no exception is still reported to the view as a
                        // failure.
                        if (aBoolean) {
                            view?.onBackupSuccess()
                        } else {
                            view?.onBackupError("备份未成功，请检查配置后稍后重试")
                        }
                    }
                }, object : Consumer<Throwable> {
                    override fun accept(e: Throwable?) {
                        view?.onBackupError(e?.message ?: "备份未成功，请检查配置后稍后重试")
                    }
                })

        }

    }

    /**
     * 观察备份状态
     */
    fun observeBackupState() {

        // Each call registers another callback with backupManager. On success, the view receives a
        // copy of the data made by ListCopies.copyList.
        backupManager.registerCallback(object : ResultCallback<List<CodeInfo>, String> {

            override fun onFailed(error: String) {
                view?.showRestoreError(error)
            }

            override fun onSuccess(data: List<CodeInfo>) {
                view?.onCodeListLoaded(ListCopies.copyList(data))
            }
        })
    }

    /**
     * 恢复备份
     * @param codeInfo 要恢复的数据
     */
    fun restoreBackup(codeInfo: List<CodeInfo>) {

        // 恢复数据
        val completable = backupManager.restore(codeInfo)

        // When restore returns null, nothing is subscribed and the view gets no callback.
        completable?.let {
            it.subscribe(object : Action {
                override fun run() {
                    // Success reports the number of entries passed in, not a count from the backup
                    // manager.
                    view?.onRestoreSuccess(codeInfo.size)
                }
            }, object : Consumer<Throwable> {
                override fun accept(throwable: Throwable) {
                    throwable.printStackTrace()
                    view?.onSaveError(throwable.message ?: "操作失败，请重试")
                }
            })
        }
    }
}
