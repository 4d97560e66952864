/*
 * Video data source whose three operations each run on the io scheduler and deliver a single
 * result on the main thread: a list of cover entries for a folder, or a count of files moved to
 * the recycle bin or exported. Covers are built newest first with one MediaMetadataRetriever
 * reused for every file, each carrying a scaled early frame with the duration drawn on it. None of
 * the observables calls onComplete, so subscribers get one onNext or an onError.
 */
package unnamed

import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaMetadataRetriever
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.TimeUtils
import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import com.cydaza.ironbox.mvp.model.bean.VideoCoverInfo
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import com.blankj.utilcode.util.ImageUtils

class VideoCoverRepository : VideoCoverDataSource {

    /**
     * 通过视频所在路径加载视频封面
     */
    override fun loadVideoCovers(videoDirName: String): Observable<MutableList<VideoCoverInfo>> {
        return Observable.create<MutableList<VideoCoverInfo>> { subscriber ->
            val rawVideoFileList = MediaFolders.listVideoFilesIn(videoDirName)
            val coverList = mutableListOf<VideoCoverInfo>()
            // An empty folder still emits an empty list.
            if (rawVideoFileList.isNotEmpty()) {
                //按修改时间从新到旧排序
                rawVideoFileList.sortWith(NewestFirstComparator.NEWEST_FIRST)
                // One retriever serves all files and is released in finally; an exception from
                // setDataSource ends the whole load with onError after the release.
                val mediaMetadataRetriever = MediaMetadataRetriever()
                val videoDateFormat = TimeUtils.getSafeDateFormat("yyyy年MM月dd日")
                try {
                    rawVideoFileList.forEach { videoFile ->
                        val fileLen = videoFile.length()
                        // Zero-length files are skipped: setDataSource cannot open them.
                        if (fileLen == 0L) {
                            return@forEach
                        }
                        val videoFilePath = videoFile.absolutePath
                        mediaMetadataRetriever.setDataSource(videoFilePath)
                        // A missing duration counts as 0 before formatting.
                        val duration = (mediaMetadataRetriever.extractMetadata(
                                MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLong() ?: 0L)
                        val durationText = formatDuration(duration)
                        // Time is in microseconds, so 1 with OPTION_CLOSEST asks for the frame
                        // nearest the start; a null frame leaves the entry without a cover.
                        var coverThumbnail = mediaMetadataRetriever.getFrameAtTime(
                                1L, MediaMetadataRetriever.OPTION_CLOSEST)
                        coverThumbnail?.let {
                            // The frame is stretched to 140 by 100 dp in pixels regardless of
                            // aspect ratio, then the duration text is drawn in white at 16 dp,
                            // offset 0,0.
                            coverThumbnail = Bitmap.createScaledBitmap(it,
                                    ConvertUtils.dp2px(140f),
                                    ConvertUtils.dp2px(100f),
                                    false)
                            coverThumbnail = ImageUtils.addTextWatermark(coverThumbnail!!,
                                    durationText,
                                    ConvertUtils.dp2px(16f).toFloat(),
                                    Color.WHITE,
                                    0f,
                                    0f,
                                    true)
                        }
                        // The date uses the year-month-day pattern built above from the file's
                        // last-modified time.
                        coverList.add(VideoCoverInfo(videoFile.name,
                                TimeUtils.millis2String(videoFile.lastModified(), videoDateFormat),
                                FileUtils.getSize(videoFile),
                                durationText,
                                videoFilePath,
                                coverThumbnail))
                    }
                } finally {
                    mediaMetadataRetriever.release()
                }
            }
            subscriber.onNext(coverList)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    override fun moveVideoFilesToRecycleBin(fileList: MutableList<VideoCoverInfo>,
                                  type: MediaFolderType): Observable<Int> {
        return Observable.create<Int> { emitter ->
            RecycleBinHelper.recordRecycledVideoFiles(fileList)
            // Only moves that return true are counted; three files with one failed move emit 2.
            val validCount = fileList.count {
                MediaFolders.moveToRecycleBin(
                        MediaFolderType.VIDEO, it.videoPath, it.fileName)
            }
            emitter.onNext(validCount)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Each file is exported under the name taken from its own path, and only successful exports
     * are counted, so two files with one failure emit 1.
     */
    override fun exportVideoFiles(fileList: MutableList<VideoCoverInfo>): Observable<Int> =
            Observable.create<Int> { emitter ->
                val validCount = fileList.count { info ->
                    MediaFolders.exportFile(info.videoPath,
                            FileUtils.getFileName(info.videoPath),
                            MediaFolderType.VIDEO
                    )
                }
                emitter.onNext(validCount)
            }.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
}
