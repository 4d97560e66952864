/*
 * Records the given images as recycled, then moves each one into the image recycle bin by its path
 * and file name, and emits how many moves succeeded.
 */
package unnamed

import com.blankj.utilcode.util.FileUtils
import com.cydaza.ironbox.mvp.model.bean.ImageFile
import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableEmitter

class ImageRecycleOnSubscribe(private val fileList: List<ImageFile>) : ObservableOnSubscribe<Int> {

    override fun subscribe(emitter: ObservableEmitter<Int>) {
        // The record covers the whole list and is written before any move is tried.
        RecycleBinHelper.recordRecycledImageFiles(fileList)
        var result = 0
        fileList.forEach {
            if (MediaFolders.moveToRecycleBin(MediaFolderType.IMAGE, it.path, FileUtils.getFileName(it.file))) {
                result++
            }
        }
        emitter.onNext(result)
    }

}
