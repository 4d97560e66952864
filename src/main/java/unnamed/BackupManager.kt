package unnamed

import com.cydaza.ironbox.mvp.model.bean.CodeInfo
import com.thegrizzlylabs.sardineandroid.DavResource
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * WebDAV backup of the password book, the code-book counterpart of
 * PrivateTextRepository's note backup. Implemented by BackupManagerImpl.
 */
interface BackupManager {
    /** Uploads the entries as one encrypted JSON file; emits whether it was stored. */
    fun backup(codeInfoList: List<CodeInfo>, userName: String, password: String): Observable<Boolean>

    /** Hears of restored entries (onSuccess, the rows now stored) and of restore failures (onFailed). */
    fun registerCallback(callback: ResultCallback<List<CodeInfo>, String>)

    /** Writes the entries into the password book (same id: replaced; others kept). */
    fun restore(codeInfoList: List<CodeInfo>): Completable?

    /** The password-book backups on the WebDAV server, newest first. */
    fun getPasswordBackups(): Observable<List<DavResource>>

    /** Downloads, decrypts and restores one backup; emits whether it worked. */
    fun restorePasswordBackup(record: DavResource): Observable<Boolean>
}
