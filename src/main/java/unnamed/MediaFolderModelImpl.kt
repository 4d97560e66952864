/*
 * Serves the media folder data source as RxJava observables that list, fill, rename and recycle
 * folders on disk. Each public method wraps one ObservableOnSubscribe class, subscribes it on the
 * IO scheduler and delivers its result on the Android main thread. File work goes through
 * MediaFolders for type directories, moving, renaming and key derivation. RecycleBinHelper records
 * where recycled folders went. Each subscriber calls onNext once, with a list, a count or a
 * success flag.
 */
package unnamed

import android.content.Context
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.FileUtils
import com.cydaza.ironbox.mvp.model.bean.MediaFolderCoverInfo
import com.cydaza.ironbox.mvp.model.bean.MediaFolderSortType
import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import java.io.File
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers

class MediaFolderModelImpl : MediaFolderDataSource {

    /**
     * Gathers folder covers for each requested media type, pairing the type at index i with the
     * default resource id at index i, then optionally sorts the combined list.
     */
    class FolderLoadOnSubscribe(
        private val mediaTypes: List<MediaFolderType>, private val defaultResIds: IntArray,
        private val context: Context,
        private val errorResId: Int,
        private val sortType: MediaFolderSortType?
    ) :
        ObservableOnSubscribe<List<MediaFolderCoverInfo>> {

        /**
         * Sorts ascending by the declaration order of MediaFolderType; both items must be
         * non-null.
         */
        class AudioFirstComparator : Comparator<MediaFolderCoverInfo?> {
            override fun compare(o1: MediaFolderCoverInfo?, o2: MediaFolderCoverInfo?): Int {
                return o1!!.mediaFolderType.ordinal - o2!!.mediaFolderType.ordinal
            }
        }

        /**
         * Reverses the ordinal difference, so the last-declared MediaFolderType comes first.
         */
        class VideoFirstComparator : Comparator<MediaFolderCoverInfo?> {
            override fun compare(o1: MediaFolderCoverInfo?, o2: MediaFolderCoverInfo?): Int {
                return o2!!.mediaFolderType.ordinal - o1!!.mediaFolderType.ordinal
            }
        }

        /**
         * Uses String.compareTo, so ordering is case-sensitive by UTF-16 code unit; a null first
         * item or name compares equal, and a null second name is treated as empty.
         */
        class DictionaryOrderComparator : Comparator<MediaFolderCoverInfo?> {
            override fun compare(o1: MediaFolderCoverInfo?, o2: MediaFolderCoverInfo?): Int {
                return o1?.name?.compareTo(o2?.name ?: "") ?: 0
            }
        }

        /**
         * Descending by fileCount: for counts 3 and 7 it returns 7 - 3 = 4, so the 7-file folder
         * comes first; a null second item yields 0 and a null first counts as zero files.
         */
        class MoreFilesFirstComparator : Comparator<MediaFolderCoverInfo?> {
            override fun compare(o1: MediaFolderCoverInfo?, o2: MediaFolderCoverInfo?): Int {
                return if (o2 != null) o2.fileCount - (o1?.fileCount ?: 0) else 0
            }
        }

        /**
         * Ascending by fileCount: a null first item yields 0 and a null second counts as zero
         * files.
         */
        class LessFilesFirstComparator : Comparator<MediaFolderCoverInfo?> {
            override fun compare(o1: MediaFolderCoverInfo?, o2: MediaFolderCoverInfo?): Int {
                return if (o1 != null) o1.fileCount - (o2?.fileCount ?: 0) else 0
            }
        }

        override fun subscribe(emitter: ObservableEmitter<List<MediaFolderCoverInfo>>) {
            val folderCoverInfoList: MutableList<MediaFolderCoverInfo> = ArrayList()
            val mediaTypeLength = mediaTypes.size
            // Each type needs a matching entry at the same index in defaultResIds. With no types
            // or too few ids, an empty list is emitted.
            if (mediaTypeLength <= 0 || mediaTypeLength > defaultResIds.size) {
                emitter.onNext(folderCoverInfoList)
                return
            }
            // Covers are appended type by type, so without sorting the list keeps the mediaTypes
            // order.
            for (i in 0 until mediaTypeLength) {
                val coverList =
                    MediaFolders.listFolderCovers(mediaTypes[i], context, defaultResIds[i], errorResId)
                folderCoverInfoList.addAll(coverList)
            }

            // A null sort type, or one not listed below, leaves the list in load order.
            if (null != sortType) {
                when (sortType) {

                    // 根据 MediaFolderType 的实现顺序排列
                    MediaFolderSortType.AUDIO_FIRST ->
                        folderCoverInfoList.sortWith(AudioFirstComparator())
                    MediaFolderSortType.VIDEO_FIRST ->
                        folderCoverInfoList.sortWith(VideoFirstComparator())
                    MediaFolderSortType.DICTIONARY_ORDER ->
                        folderCoverInfoList.sortWith(DictionaryOrderComparator())
                    MediaFolderSortType.COUNT_MORE_FIRST ->
                        folderCoverInfoList.sortWith(MoreFilesFirstComparator())
                    MediaFolderSortType.COUNT_LESS_FIRST ->
                        folderCoverInfoList.sortWith(LessFilesFirstComparator())
                    else -> {
                    }

                }

            }
            emitter.onNext(folderCoverInfoList)
        }
    }

    /**
     * Moves each existing file into the named folder under its type directory, optionally
     * encrypting it in place, and emits how many files succeeded.
     */
    class MoveIntoFolderOnSubscribe(
        private val paths: ArrayList<String>, private val dirName: String,
        private val folderType: MediaFolderType, private val encrypt: Boolean
    ) : ObservableOnSubscribe<Int> {
        override fun subscribe(emitter: ObservableEmitter<Int>) {
            var count = 0
            for (path in paths) {
                // Paths that are not regular files are skipped and not counted.
                if (FileUtils.isFile(path)) {
                    val fileName = FileUtils.getFileName(path)
                    if (MediaFolders.moveIntoTypeFolder(dirName, path, fileName, folderType)) {
                        // 文件加密
                        if (encrypt) {
                            // check if the dir name ends with File.separator
                            var tempName = dirName
                            // The full path is typeDir + dirName + separator + fileName, so the
                            // separator is added only when dirName lacks one.
                            if (!tempName.endsWith(File.separator)) {
                                tempName = "$dirName${File.separator}"
                            }
                            val fullFilePath = MediaFolders.getTypeDirPath(folderType) + tempName + fileName
                            // Reads the moved file fully into memory, AES-encrypts it with the
                            // derived key, the cipher algorithm and a null IV argument, then
                            // overwrites the same path.
                            val encryptFile = FileIOUtils.writeFileFromBytesByChannel(
                                fullFilePath, EncryptUtils.encryptAES(
                                    FileIOUtils.readFile2BytesByChannel(fullFilePath)
                                    , MediaFolders.deriveKey(), MediaFolders.getCipherAlgorithm(), null
                                ), false, true
                            )
                            // A file that moved but failed to encrypt stays in the folder but is
                            // not counted.
                            if (!encryptFile) {
                                continue
                            }
                        }
                        count++
                    }
                }
            }
            emitter.onNext(count)
        }
    }

    /**
     * Delegates the rename to MediaFolders and emits its boolean result.
     */
    class RenameFolderOnSubscribe(
        private val oldName: String, private val newName: String,
        private val folderType: MediaFolderType
    ) : ObservableOnSubscribe<Boolean> {

        override fun subscribe(emitter: ObservableEmitter<Boolean>) {
            val renameState =
                MediaFolders.renameFolder(oldName, newName, folderType)
            emitter.onNext(renameState)
        }
    }

    /**
     * Moves each folder from its type directory into the recycled-folders directory, then records
     * every source and destination path with RecycleBinHelper.
     */
    class RecycleFoldersOnSubscribe(private val folderNames: List<MediaFolderCoverInfo>) :
        ObservableOnSubscribe<Int> {
        override fun subscribe(emitter: ObservableEmitter<Int>) {
            // 拼装路径
            val folderNameList =
                ArrayList<String?>()

            for (i in folderNames) {
                folderNameList.add(i.name)
            }
            var successCount = 0
            // 移动的路径
            val fromPaths = ArrayList<String>()
            // 移动到的路径
            val toPaths = ArrayList<String>()
            // If the recycle directory cannot be created, nothing moves, the path lists stay empty
            // and 0 is emitted, while the recorder still receives all folder items.
            if (FileUtils.createOrExistsDir(MediaFolders.getRecycledFoldersDirPath())) {
                val builderPathFrom =
                    StringBuilder()
                val builderPathTo =
                    StringBuilder()
                for (item in folderNames) {
                    // Paths are plain concatenations of directory path and folder name, with no
                    // separator added here.
                    builderPathFrom.append(MediaFolders.getTypeDirPath(item.mediaFolderType))
                    builderPathFrom.append(item.name)
                    val filePathFrom = builderPathFrom.toString()
                    builderPathTo.append(MediaFolders.getRecycledFoldersDirPath())
                    builderPathTo.append(item.name)
                    val filePathTo = builderPathTo.toString()
                    // 路径移动操作
                    val moveSuccess = FileUtils.move(filePathFrom, filePathTo)
                    if (moveSuccess) {
                        successCount++
                    }
                    // Both paths are recorded even when the move fails, so fromPaths and toPaths
                    // stay index-aligned with folderNames.
                    fromPaths.add(filePathFrom)
                    toPaths.add(filePathTo)
                    // Clearing is required; otherwise each path would carry the previous
                    // iteration's text.
                    builderPathTo.clear()
                    builderPathFrom.clear()
                }
            }

            RecycleBinHelper.recordRecycledFolders(
                folderNames.toList(), fromPaths,
                toPaths
            )
            emitter.onNext(successCount)
        }
    }

    /**
     * @param mediaTypes    需要加载的媒体类的
     * @param defaultResIds 默认 新建文件夹处的显示资源图片
     * @return 列出的媒体文件夹
     */
    override fun getLocalMediaFolderList(
        mediaTypes: List<MediaFolderType>,
        context: Context,
        defaultResIds: IntArray,
        errorResId: Int,
        mediaFolderSortType: MediaFolderSortType?
    ): Observable<List<MediaFolderCoverInfo>> {
        // Loading runs on the IO scheduler and the list is delivered on the main thread; the other
        // three methods use the same scheduling.
        return Observable.create(
            FolderLoadOnSubscribe(mediaTypes, defaultResIds, context, errorResId, mediaFolderSortType)
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * @param paths      文件 path
     * @param encrypt    是否加密分类文件
     * @param folderType 文件夹类型
     * @return 成功迁移的总文件数量
     */
    override fun moveFilesToLocalMediaFolderList(
        paths: ArrayList<String>, dirName: String, folderType: MediaFolderType,
        encrypt: Boolean
    ): Observable<Int> {
        return Observable.create(MoveIntoFolderOnSubscribe(paths, dirName, folderType, encrypt))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun renameFolder(
        oldName: String,
        newName: String,
        folderType: MediaFolderType
    ): Observable<Boolean> {
        return Observable.create(RenameFolderOnSubscribe(oldName, newName, folderType))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * @param folderNameCollection 文件夹名称集合
     * @return 回收的文件夹总数目
     */
    override fun recycleFolders(
        folderNameCollection: List<MediaFolderCoverInfo>,
        folderType: MediaFolderType
    ): Observable<Int> {
        return Observable.create(RecycleFoldersOnSubscribe(folderNameCollection))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }
}
