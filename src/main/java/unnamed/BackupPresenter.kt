/*
 * Presenter that fetches backups and restores one through PrivateTextRepository on the io
 * scheduler. Outcomes go to the attached BackupView on the main thread.
 */
package unnamed

import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import org.koin.java.KoinJavaComponent
import com.thegrizzlylabs.sardineandroid.DavResource

class BackupPresenter : BasePresenter<BackupView>() {

    /**
     * Resolved from Koin when the presenter is constructed, so PrivateTextRepository must already
     * be registered.
     */
    private val repository: PrivateTextRepository =
        KoinJavaComponent.get(PrivateTextRepository::class.java)

    fun loadBackupList() {
        val source = repository.listBackups()
            .subscribeOn(Schedulers.io())
        // Only deliver results while a view is attached
        if (getView() != null) {
            source.observeOn(AndroidSchedulers.mainThread())
                .subscribe({ dataList ->
                    getView()?.showBackupList(dataList)
                }, {
                    // Uses the error's message when it has one, otherwise a fixed fallback text.
                    getView()?.showLoadError(it?.message ?: "获取私密文本备份未成功，请验证配置稍后重试")
                })
        }
    }

    fun restoreBackup(restoreInfo: DavResource) {
        val source = repository.restoreBackup(restoreInfo)
            .subscribeOn(Schedulers.io())
        if (getView() != null) {
            source.observeOn(AndroidSchedulers.mainThread())
                .subscribe({ isSuccess ->
                    if (isSuccess) getView()?.showRestoreSuccess()
                    else getView()?.showRestoreError("私密文本备份恢复未成功，请验证配置稍后重试")
                }, {
                    getView()?.showRestoreError(it?.message ?: "私密文本备份恢复未成功，请验证配置稍后重试")
                })
        }
    }

}
