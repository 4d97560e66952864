/*
 * Loads and restores password-book backups through the BackupManager obtained from Koin, and
 * passes the results to the attached BackupRestoreView. Each call subscribes only if a view is
 * attached, and that view must be a LifecycleOwner or the cast throws.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import io.reactivex.schedulers.Schedulers
import unnamed.lifeOnMain
import org.koin.java.KoinJavaComponent
import com.thegrizzlylabs.sardineandroid.DavResource

class PasswordBackupPresenter : BasePresenter<BackupRestoreView>() {
    private val backupManager: BackupManager = KoinJavaComponent.get(BackupManagerImpl::class.java)

    fun loadPasswordBackups() {
        val o = backupManager.getPasswordBackups()
            .subscribeOn(Schedulers.io())
        getView()?.let { view ->
            o.lifeOnMain(view as LifecycleOwner)
                .subscribe({ passwordBackups ->
                    getView()?.showBackupList(passwordBackups)
                }, {
                    // Callbacks re-read getView(), so a result is dropped whenever it returns null
                    // at that moment; an error with no message falls back to fixed text.
                    getView()?.showLoadError(it?.message ?: "获取密码本备份未成功，请验证配置稍后重试")
                })
        }
    }

    fun restorePasswordBackup(restoreInfo: DavResource) {
        val o = backupManager.restorePasswordBackup(restoreInfo)
            .subscribeOn(Schedulers.io())
        getView()?.let { view ->
            o.lifeOnMain(view as LifecycleOwner)
                .subscribe({
                    // A false result is reported through the same error path as a failure.
                    if (it) {
                        getView()?.onRestoreSuccess()
                    } else getView()?.showRestoreError("密码本备份恢复未成功，请验证配置稍后重试")
                }, {
                    getView()?.showRestoreError(it?.message ?: "密码本备份恢复未成功，请验证配置稍后重试")
                })
        }
    }
}
