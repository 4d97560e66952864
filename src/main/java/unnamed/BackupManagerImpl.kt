package unnamed

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.cydaza.ironbox.application.App
import com.cydaza.ironbox.mvp.model.bean.BackupAllCodeInfo
import com.cydaza.ironbox.mvp.model.bean.CodeInfo
import com.google.gson.Gson
import com.thegrizzlylabs.sardineandroid.DavResource
import com.thegrizzlylabs.sardineandroid.Sardine
import io.reactivex.Completable
import io.reactivex.Observable
import java.io.File
import java.net.URI
import org.koin.java.KoinJavaComponent

/**
 * Password-book backup on the user's WebDAV server, modelled on PrivateTextRepository's note
 * backup: the entries go into a BackupAllCodeInfo, to JSON with Gson, AES-encrypted with
 * MediaFolders.deriveKey()/getCipherAlgorithm(), and are PUT as
 * <server>/EctopicSpace/CodeBook/code_book_<yyyy-MM-dd_HH-mm-ss>.json.
 * The calls block; callers subscribe on the io scheduler.
 */
class BackupManagerImpl : BackupManager {

    @Volatile
    private var callback: ResultCallback<List<CodeInfo>, String>? = null

    override fun registerCallback(callback: ResultCallback<List<CodeInfo>, String>) {
        this.callback = callback
    }

    override fun backup(codeInfoList: List<CodeInfo>, userName: String, password: String): Observable<Boolean> {
        return Observable.create { emitter ->
            val sardine = SardineFactory.create()
            if (sardine == null) {
                LogUtils.e("WebDAV is not configured")
                emitter.onNext(false)
                emitter.onComplete()
                return@create
            }
            val dir = ensureBackupDir(sardine)
            val backup = BackupAllCodeInfo(codeInfoList, "android", System.currentTimeMillis())
            val encrypted = EncryptUtils.encryptAES(
                ConvertUtils.string2Bytes(Gson().toJson(backup)),
                MediaFolders.deriveKey(),
                MediaFolders.getCipherAlgorithm(), null
            )
            if (encrypted == null) {
                emitter.onNext(false)
                emitter.onComplete()
                return@create
            }
            val fileName = FILE_PREFIX +
                TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd_HH-mm-ss") + FILE_SUFFIX
            // put uploads a File, so the encrypted bytes are staged in the cache directory.
            val temp = File.createTempFile("code_book", ".tmp", App.getContext().cacheDir)
            try {
                temp.writeBytes(encrypted)
                sardine.put(dir + fileName, temp, "application/octet-stream")
            } finally {
                temp.delete()
            }
            emitter.onNext(true)
            emitter.onComplete()
        }
    }

    override fun restore(codeInfoList: List<CodeInfo>): Completable? {
        return KoinJavaComponent.get(CodeInfoRepository::class.java).restoreCodeInfos(codeInfoList)
    }

    override fun getPasswordBackups(): Observable<List<DavResource>> {
        return Observable.create { emitter ->
            val sardine = SardineFactory.create()
            val backups = mutableListOf<DavResource>()
            if (sardine != null) {
                val dir = backupDir()
                if (sardine.exists(dir)) {
                    for (resource in sardine.list(dir)) {
                        if (!resource.isDirectory && resource.path.endsWith(FILE_SUFFIX)) backups.add(resource)
                    }
                }
                // Newest first; entries without a date go last.
                backups.sortByDescending { it.modified?.time ?: Long.MIN_VALUE }
            }
            emitter.onNext(backups)
            emitter.onComplete()
        }
    }

    override fun restorePasswordBackup(record: DavResource): Observable<Boolean> {
        return Observable.create { emitter ->
            val sardine = SardineFactory.create()
            if (sardine == null) {
                emitter.onNext(false)
                emitter.onComplete()
                return@create
            }
            try {
                // The href is server-absolute (or a full URL), so it is resolved against the
                // server address rather than appended to it.
                val url = URI(WebDavManager.serverRoot()).resolve(record.href).toString()
                val bytes = sardine.get(url).use { ConvertUtils.inputStream2Bytes(it) }
                val json = ConvertUtils.bytes2String(
                    EncryptUtils.decryptAES(bytes, MediaFolders.deriveKey(), MediaFolders.getCipherAlgorithm(), null)
                )
                val backup = Gson().fromJson(json, BackupAllCodeInfo::class.java)
                val entries = backup?.codeTable ?: emptyList()
                restore(entries)?.blockingAwait()
                callback?.onSuccess(entries)
                emitter.onNext(true)
                emitter.onComplete()
            } catch (e: Exception) {
                callback?.onFailed(e.message ?: "")
                throw e
            }
        }
    }

    /** <server>/EctopicSpace/CodeBook/ */
    private fun backupDir(): String = WebDavManager.serverRoot() + APP_DIR + BOOK_DIR

    /** The backup folder, created (with the app folder) when the server lacks it. */
    private fun ensureBackupDir(sardine: Sardine): String {
        val appDir = WebDavManager.serverRoot() + APP_DIR
        if (!sardine.exists(appDir)) sardine.createDirectory(appDir)
        val dir = backupDir()
        if (!sardine.exists(dir)) sardine.createDirectory(dir)
        return dir
    }

    companion object {
        private const val APP_DIR = "EctopicSpace/"
        private const val BOOK_DIR = "CodeBook/"
        private const val FILE_PREFIX = "code_book_"
        private const val FILE_SUFFIX = ".json"
    }
}
