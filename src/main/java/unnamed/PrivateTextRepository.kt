/*
 * Keeps private text items in a local store, and backs them up to and restores them from a WebDAV
 * server. A backup serializes the given items with Gson, using JsonTypeAdapter for
 * PrivateTextType, encrypts the JSON with AES, stages it in a temp file and uploads it. A restore
 * reverses that path and inserts the decoded items into the store. Local reads and writes run the
 * store's reactive calls on the io scheduler and report to callbacks on the Android main thread.
 * Backup, restore and listing each get their WebDAV client from SardineFactory and use one folder
 * under PreferenceStore.webdavServerHost.
 */
package unnamed

import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.TimeUtils
import com.cydaza.ironbox.mvp.model.bean.BackupAllPrivateText
import com.cydaza.ironbox.mvp.model.bean.PrivateTextItem
import com.cydaza.ironbox.mvp.model.bean.PrivateTextType
import io.reactivex.ObservableEmitter
import java.io.File
import java.io.InputStream
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.disposables.Disposable
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import com.google.gson.GsonBuilder
import com.thegrizzlylabs.sardineandroid.DavResource

class PrivateTextRepository: PrivateTextDataSource, PrivateTextEditDataSource {
    /**
     * The store is built on first access, not when the repository is constructed.
     */
    private val dao by lazy { PrivateTextStore() }

    /*
    * 加密备份私密文本并上传到 WebDAV
    * */
    override fun backupItems(list: List<PrivateTextItem>, userName: String, pass: String): Observable<Boolean> {
        return Observable.create { emitter ->
            val sardine = SardineFactory.create()
            // When the factory returns no client, the observer gets false and no upload is tried.
            when (sardine) {
                null -> {
                    LogUtils.e("获取到null的 Sardine")
                    emitter.onNext(false)
                }
                else -> {
                    // The folder path is appended straight onto the host, so the stored host has
                    // to end with a slash for the URL to be well formed.
                    val dir: String = PreferenceStore.webdavServerHost + "EctopicSpace/PrivateNote/"
                    LogUtils.d(dir)
                    // PUT makes no folders: the app's folder and its PrivateNote folder first
                    for (d in listOf(dir.removeSuffix("PrivateNote/"), dir)) if (!sardine.exists(d)) sardine.createDirectory(d)
                    // The backup wraps the items together with a platform tag and the current time
                    // in milliseconds.
                    val backup: BackupAllPrivateText = BackupAllPrivateText(list.toMutableList(), "android", System.currentTimeMillis())
                    //序列化
                    val adapter = JsonTypeAdapter()
                    val builder = GsonBuilder()
                    // restoreBackup repeats this adapter registration, and the two must stay in
                    // step so that PrivateTextType values read back the way they were written.
                    builder.registerTypeAdapter(PrivateTextType::class.java, adapter)
                    val build = builder.create()
                    val toJson = build.toJson(backup)

                    // The key and algorithm must match the ones restoreBackup uses, or the file
                    // cannot be decrypted on restore.
                    val encryptedContent =
                            EncryptUtils.encryptAES(
                                    ConvertUtils.string2Bytes(toJson),
                                    MediaFolders.deriveKey(),
                                    MediaFolders.getCipherAlgorithm(), null)
                    // Hyphens stand in for colons in the time, so the file name holds no colons.
                    val dateTime = TimeUtils.millis2String(System.currentTimeMillis(), "yyyy-MM-dd HH-mm-ss")

                    val fileName = "private_text_" + dateTime + ".json"
                    // The encrypted bytes are staged in a .temp folder under the root directory
                    // because sardine.put is given a File here.
                    val tempFilePath = MediaFolders.getRootDirPath() + ".temp/" + fileName
                    com.blankj.utilcode.util.FileUtils.createOrExistsFile(tempFilePath)
                    // With append set to false, an earlier file of the same name is overwritten.
                    // Only a successful write leads to an upload.
                    if (FileIOUtils.writeFileFromBytesByChannel(
                                    tempFilePath,
                                    encryptedContent,
                                    false, true)
                    ) {
                        val tempFile: File = File(tempFilePath)

                        sardine.put(dir + fileName, tempFile, "application/x-www-form-urlencoded");
                        emitter.onNext(true)
                        // The temp file is deleted after the upload call returns and after true
                        // has been emitted.
                        FileUtils.delete(tempFilePath)
                    } else {
                        // A failed local write reports false and nothing is uploaded.
                        emitter.onNext(false)
                    }
                }
            }
        }
    }

    /*
     * 从 WebDAV 下载备份文件，解密后写回数据库
     * */
    override fun restoreBackup(restoreInfo: DavResource): Observable<Boolean> {
        // Downloads the chosen backup, decrypts it with the same key as backupItems, and inserts its
        // items into the local store.
        return Observable.create { emitter ->
            val sardine = SardineFactory.create()
            when (sardine) {
                null -> {
                    emitter.onNext(false)
                }
                else -> {
                    var dir: String = PreferenceStore.webdavServerHost
                    var percentEncode = restoreInfo.href.path
                    // When the host already ends in /dav/ and the resource path starts with /dav/,
                    // the first five characters of the path are cut so the segment is not doubled:
                    // a host ending in .../dav/ plus the path /dav/folder/a.json gives
                    // .../dav/folder/a.json.
                    if (dir.endsWith("/dav/")
                            && restoreInfo.href.path.startsWith("/dav/")) {
                        percentEncode = percentEncode.substring(5)
                    }
                    dir += percentEncode

                    val fileInputStream: InputStream = sardine.get(dir);
                    val aesContent = ConvertUtils.inputStream2Bytes(fileInputStream)
                    val decryptedContent = EncryptUtils.decryptAES(
                            aesContent,
                            MediaFolders.deriveKey(),
                            MediaFolders.getCipherAlgorithm(), null)
                    // The stream is closed only after its bytes have been read and decrypted.
                    fileInputStream.close()

                    val json = ConvertUtils.bytes2String(decryptedContent)
                    val adapter = JsonTypeAdapter()
                    val builder = GsonBuilder()
                    builder.registerTypeAdapter(PrivateTextType::class.java, adapter)
                    val build = builder.create()
                    // Parsed with the same adapter setup as backupItems, so PrivateTextType fields
                    // are decoded the way they were written.
                    val backupAllPrivateText = build.fromJson(json, BackupAllPrivateText::class.java)
                    // The insert runs on the io scheduler, and its outcome, not the download's,
                    // decides between true and false. If insertAll returns null, nothing is
                    // emitted.
                    dao.insertAll(backupAllPrivateText.privateTextTable)
                            ?.subscribeOn(Schedulers.io())
                            ?.subscribe(
                                    { emitter.onNext(true) },
                                    { emitter.onNext(false) }
                            )
                }
            }
        }
    }


    override fun loadItems(callback: ResultCallback<MutableList<PrivateTextItem>, String>, descending: Boolean, type: PrivateTextType?) {
        dao.getAllItems()
                ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(
                        {
                            // Either branch yields a new mutable list, so the sort below never
                            // touches the list the store returned.
                            val result: MutableList<PrivateTextItem> =
                                    if (it.isEmpty()) {
                                        mutableListOf()
                                    } else {
                                        it.toMutableList()
                                    }
                            // The comparators parse each item's time string to milliseconds before
                            // comparing.
                            if (descending) {
                                result.sortWith(TimeDescComparator)
                            } else {
                                result.sortWith(TimeAscComparator)
                            }
                            if (type != null) {
                                // sortWith is stable, so this second pass moves items of the given
                                // type to the front and keeps the time order inside each group:
                                // with type T, [A(other, newest), B(T), C(other)] becomes [B, A,
                                // C].
                                result.sortWith(Comparator<PrivateTextItem> { a, b ->
                                    comparePrimary(a.type, b.type, type)
                                })
                            }
                            callback.onSuccess(result)
                        },
                        {
                            it.printStackTrace()
                            // A failure without a message reaches the callback as an empty string.
                            callback.onFailed(it.message ?: "")
                        }
                )
    }

    override fun listBackups(): Observable<MutableList<DavResource>> {
        // BackupFileLister runs again for every subscriber, so each subscription lists the server
        // afresh.
        return Observable.create(BackupFileLister)
    }

    override fun queryById(id: Long, callback: ResultCallback<PrivateTextItem, String>) {
        dao.getItemById(id)
                ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(
                        {
                            // A null item reaches neither callback.
                            if (it != null) {
                                callback.onSuccess(it)
                            }
                        },
                        {
                            it.printStackTrace()
                            // An error without a message is only printed, and the callback is not
                            // called.
                            if (it.message != null) {
                                callback.onFailed(it.message!!)
                            }
                        }
                )
    }

    override fun deleteItems(callback: Callback?, vararg items: PrivateTextItem): Disposable? {
        // The returned Disposable lets the caller cancel the delete. It is null when the store
        // returns no Completable.
        return dao.deleteItems(*items)
                ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(
                        { callback?.onSuccess() },
                        { it.printStackTrace(); callback?.onFailed() }
                )
    }

    override fun saveItem(privateTextItem: PrivateTextItem, isAdd: Boolean, callback: Callback?): Disposable? {
        // An item counts as new only when its id is 0 and isAdd is set. Every other case goes to
        // updateItem.
        var resultObs: Completable?
        if (privateTextItem.Id == 0L && isAdd) {
            // Insert new item.
            resultObs = dao.insertItems(privateTextItem)
        } else {
            // Update old item.
            resultObs = dao.updateItem(privateTextItem)
        }
        // Insert and update share this one subscription, so the callback is told of both outcomes
        // in the same way.
        return resultObs?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe(
                        { callback?.onSuccess() },
                        { it.printStackTrace(); callback?.onFailed() }
                )
    }

    object TimeDescComparator : Comparator<PrivateTextItem> {
        override fun compare(a: PrivateTextItem?, b: PrivateTextItem?): Int {
            // Compares b to a, so later times sort first.
            return TimeUtils.string2Millis(b?.time).compareTo(TimeUtils.string2Millis(a?.time))
        }
    }

    object TimeAscComparator : Comparator<PrivateTextItem> {
        override fun compare(a: PrivateTextItem?, b: PrivateTextItem?): Int {
            // Compares a to b, so earlier times sort first.
            return TimeUtils.string2Millis(a?.time).compareTo(TimeUtils.string2Millis(b?.time))
        }
    }


    internal object BackupFileLister : ObservableOnSubscribe<MutableList<DavResource>> {
        /**
         * Lists the backup folder, keeps only .json entries and emits them newest first. Without a
         * client, it emits an empty list.
         */
        override fun subscribe(emitter: ObservableEmitter<MutableList<DavResource>>) {
            val sardine = SardineFactory.create()
            var newList: MutableList<DavResource> = mutableListOf()
            if (sardine != null) {
                val dir: String = PreferenceStore.webdavServerHost + "EctopicSpace/PrivateNote/"
                newList = mutableListOf()
                val list: MutableList<DavResource> = sardine.list(dir)
                for (b in list) {
                    val percentEncode = b.href.path
                    // Keeping only names that end in .json drops other files and any folder
                    // entries, since their paths do not end that way.
                    if (percentEncode.endsWith(".json")) {
                        newList.add(b)
                    }
                }
                if (newList.isNotEmpty()) {
                    // Only the first entry's modified date is checked. If it is null, the listed
                    // order is reversed instead of sorted by date.
                    if (newList[0].modified != null) {
                        newList.sortWith(ModifiedDateComparator)
                    } else {
                        newList.reverse()
                    }
                }
            }
            emitter.onNext(newList)
        }

        // 按修改时间从新到旧排序
        private object ModifiedDateComparator : Comparator<DavResource> {
            override fun compare(a: DavResource, b: DavResource): Int {
                return when {
                    // The later time comes first: when a is newer than b, this returns -1 and a
                    // sorts before b.
                    b.modified.time < a.modified.time -> -1
                    b.modified.time == a.modified.time -> 0
                    else -> 1
                }
            }
        }
    }

    // primaryType 类型的条目排在前面
    fun comparePrimary(a: PrivateTextType, b: PrivateTextType, primaryType: PrivateTextType): Int {
        if (a == b) {
            return 0
        } else if (a == primaryType) {
            return -1
        } else if (b == primaryType) {
            return 1
        } else {
            return 0
        }
    }
}
