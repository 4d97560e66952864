/*
 * Un-hides images one at a time through MediaFolders.exportFile, then emits a single success
 * count.
 */
package unnamed

import com.blankj.utilcode.util.FileUtils
import com.cydaza.ironbox.mvp.model.bean.ImageFile
import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableEmitter

/**
 * Counts only the files whose export succeeded; an empty list emits 0.
 */
class ImageExportOnSubscribe(private val fileList: List<ImageFile>) : ObservableOnSubscribe<Int> {
    override fun subscribe(emitter: ObservableEmitter<Int>) {
        var result = 0
        fileList.forEach {
            // The export receives the file's name and the image folder type. A false return leaves
            // the count unchanged: 3 files with one failure emit 2.
            if (MediaFolders.exportFile(it.path, FileUtils.getFileName(it.file), MediaFolderType.IMAGE)) {
                result++
            }
        }
        emitter.onNext(result)
    }

}
