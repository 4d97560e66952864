package unnamed

import com.cydaza.ironbox.mvp.model.bean.ImageFile
import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import io.reactivex.Observable

/**
 * Hidden images: list one hidden folder, un-hide images, or send them to the recycle bin.
 * Implemented by [ImageFileRepository].
 */
interface ImageFileDataSource {
    /** Lists the hidden folder [imgDirName], newest first, with a date header per day. */
    fun loadImageFiles(imgDirName: String): Observable<List<ImageFile>>

    /** Un-hides the images; emits how many were moved out. */
    fun exportImages(fileList: List<ImageFile>): Observable<Int>

    /** Moves the images to the recycle bin; emits how many were moved. */
    fun moveImagesToRecycleBin(fileList: List<ImageFile>, type: MediaFolderType): Observable<Int>
}
