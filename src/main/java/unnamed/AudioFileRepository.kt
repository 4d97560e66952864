/*
 * Runs three audio-file jobs away from the main thread: listing one folder's audio as date-grouped
 * entries, exporting a list of files, and moving a list to the recycle bin. Each public method
 * wraps an ObservableOnSubscribe in Observable.create. It subscribes the work on the io scheduler
 * and delivers results on the Android main thread. The export and recycle jobs each emit one count
 * of the files whose MediaFolders call returned true, and the loader emits one list. The loader
 * sorts files newest first so that files from the same day sit together, which lets it insert one
 * header entry per day.
 */
package unnamed

import android.media.MediaMetadataRetriever
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.TimeUtils
import com.cydaza.ironbox.mvp.model.bean.AudioFileInfo
import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import java.io.File
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Collections

class AudioFileRepository : AudioFileDataSource {

    override fun moveAudioFilesToRecycleBin(fileList: List<AudioFileInfo>, type: MediaFolderType): Observable<Int> {
        return Observable.create(AudioRecycleOnSubscribe(fileList))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun loadAudioFiles(audioDirName: String): Observable<List<AudioFileInfo>> {
        return Observable.create(AudioFileLoader(audioDirName))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    override fun exportAudioFiles(fileList: List<AudioFileInfo>): Observable<Int> {
        return Observable.create(AudioExportOnSubscribe(fileList))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * 统计从指定路径集合导出的音频文件数量。
     */
    class AudioExportOnSubscribe(private val fileList: List<AudioFileInfo>) : ObservableOnSubscribe<Int> {
        /**
         * Exports each file under its own file name to the AUDIO folder type and emits how many
         * exports returned true; for example, three files with one failed export emit 2.
         */
        override fun subscribe(emitter: ObservableEmitter<Int>) {
            var exportedCount = 0
            for (audioFileInfo in fileList) {
                val audioPath = audioFileInfo.audioPath
                val audioFileName = FileUtils.getFileName(audioPath)
                val success = MediaFolders.exportFile(audioPath, audioFileName, MediaFolderType.AUDIO)
                if (success) exportedCount++
            }
            emitter.onNext(exportedCount)
        }
    }

    /**
     * 统计从音频类型目录删除的文件数量。
     */
    class AudioRecycleOnSubscribe(private val fileList: List<AudioFileInfo>) : ObservableOnSubscribe<Int> {
        override fun subscribe(emitter: ObservableEmitter<Int>) {
            // RecycleBinHelper receives the full list before any move is attempted, whatever the
            // per-file results turn out to be.
            RecycleBinHelper.recordRecycledAudioFiles(fileList)

            var deletedCount = 0
            for (audioFileInfo in fileList) {
                val fileName = audioFileInfo.fileName
                val audioPath = audioFileInfo.audioPath
                // The count only includes files whose move returned true, so it can be smaller
                // than fileList.size.
                val success = MediaFolders.moveToRecycleBin(MediaFolderType.AUDIO, audioPath, fileName)
                if (success) deletedCount++
            }
            emitter.onNext(deletedCount)
        }
    }

    /**
     * Builds the display list for one folder: a header entry for each calendar day, followed by
     * that day's audio files, newest first.
     */
    class AudioFileLoader(private val audioDirName: String) : ObservableOnSubscribe<List<AudioFileInfo>> {
        override fun subscribe(emitter: ObservableEmitter<List<AudioFileInfo>>) {
            val fileInfoList: MutableList<AudioFileInfo> = ArrayList()
            val rawAudioFileList = MediaFolders.listAudioFilesIn(audioDirName)
            if (rawAudioFileList.isNotEmpty()) {
                // Newest-first order keeps each day's files contiguous, and the header logic below
                // relies on that; unsorted input could give one day several headers.
                Collections.sort(rawAudioFileList, NewestFirstComparator.newestFirst)
                // One retriever is reused for every file and released in the finally block, even
                // when setDataSource throws partway through the loop.
                val retriever = MediaMetadataRetriever()
                val dateSdf = TimeUtils.getSafeDateFormat("yyyy年MM月dd日 HH时mm分")
                var lastRecordDate = ""
                try {
                    for (audio in rawAudioFileList) {
                        // Empty files are skipped before any name check or metadata read.
                        if (audio.totalSpace == 0L || audio.length() == 0L) continue

                        val audioFileName = audio.name
                        val isAudio = MediaFileTypes.isAudioFile(audioFileName)
                        if (!isAudio) continue

                        val dateTimeStr = TimeUtils.millis2String(audio.lastModified(), dateSdf)
                        // The format pattern has exactly one space, between the date part and the
                        // time part, so index 0 is the yyyy年MM月dd日 text and index 1 is the HH时mm分
                        // text.
                        val dateTimes = dateTimeStr.split(' ')
                        val recordDate = dateTimes[0]
                        val recordTime = dateTimes[1]
                        // When the day changes, a header entry is added that holds the date plus
                        // the Chinese weekday in its first field and empty strings in the other
                        // four.
                        if (lastRecordDate != recordDate) {
                            lastRecordDate = recordDate
                            val thisAudioDate = recordDate + "  " + TimeUtils.getChineseWeek(audio.lastModified())
                            val fileInfo = AudioFileInfo(thisAudioDate, "", "", "", "")
                            fileInfoList.add(fileInfo)
                        }
                        retriever.setDataSource(audio.absolutePath)
                        val durationStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                        // The duration is in milliseconds, and a missing value becomes 0.
                        val duration = durationStr?.toLong() ?: 0L
                        val audioTotalTime = formatDuration(duration)
                        val fileName = audio.name
                        val audioPath = audio.absolutePath
                        val audioFileInfo = AudioFileInfo(recordDate, fileName, recordTime, audioTotalTime, audioPath)
                        fileInfoList.add(audioFileInfo)
                    }
                } finally {
                    retriever.release()
                }
            }
            emitter.onNext(fileInfoList)
        }

        // 按最后修改时间排序，最新的文件在前
        class NewestFirstComparator : Comparator<File> {
            override fun compare(a: File, b: File): Int {
                val first = b.lastModified()
                val second = a.lastModified()
                return if (first < second) -1
                else if (first == second) 0
                else 1
            }

            companion object {
                /**
                 * The comparator holds no state, so this one shared instance serves every sort.
                 */
                val newestFirst = NewestFirstComparator()
            }
        }
    }
}
