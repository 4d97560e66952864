/*
 * Lists the image files in one folder, newest first, and emits a single list in which each day's
 * files follow a date-only header entry. The work runs inside subscribe, so it happens on
 * whichever scheduler the subscription uses. Names that fail the image test and zero-length files
 * are skipped, and an empty listing emits an empty list.
 */
package unnamed

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.TimeUtils
import com.cydaza.ironbox.mvp.model.bean.ImageFile
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableEmitter

class ImageFileLoader(private val imgDirName: String) : ObservableOnSubscribe<List<ImageFile>> {

    override fun subscribe(emitter: ObservableEmitter<List<ImageFile>>) {
        val imageFiles = ArrayList<ImageFile>()
        val imgFiles = MediaFolders.listImageFilesIn(imgDirName)

        if (imgFiles.isNotEmpty()) {
            // Newest-first order keeps each day's files together, so comparing against lastDate
            // alone is enough to start a new header when the day changes.
            imgFiles.sortWith(LastModifiedComparator)
            val format = TimeUtils.getSafeDateFormat("yyyy年MM月dd日")
            // Section header entries carry only the date
            // Header entries have empty path and size and a null file. Each date's header comes
            // before its first shown file.
            var lastDate = ""
            for (file in imgFiles) {
                if (MediaFileTypes.isImageFile(file.name)) {
                    if (file.length() > 0) {
                        val date = TimeUtils.millis2String(file.lastModified())
                        val path = file.absolutePath
                        val size = FileUtils.getSize(file)
                        val imageFile = ImageFile(date, path, size, file)
                        // day keeps only the date at day precision, unlike date above, so files
                        // from the same day share one header.
                        val day = TimeUtils.millis2String(file.lastModified(), format)
                        // E.g. files from two days give a header for the later day, its files,
                        // then a header for the earlier day and its files.
                        if (lastDate != day) {
                            imageFiles.add(ImageFile(day, "", "", null))
                            lastDate = day
                        }
                        imageFiles.add(imageFile)
                    }
                }
            }
        }
        emitter.onNext(imageFiles)
    }
}
