package unnamed

import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import com.cydaza.ironbox.mvp.model.bean.VideoCoverInfo
import io.reactivex.Observable

/**
 * Hidden videos: list one hidden folder with cover frames, un-hide videos, or send them to the
 * recycle bin. Implemented by [VideoCoverRepository].
 */
interface VideoCoverDataSource {
    /** Lists the hidden folder [videoDirName], newest first, each with a cover frame. */
    fun loadVideoCovers(videoDirName: String): Observable<MutableList<VideoCoverInfo>>

    /** Un-hides the videos; emits how many were moved out. */
    fun exportVideoFiles(fileList: MutableList<VideoCoverInfo>): Observable<Int>

    /** Moves the videos to the recycle bin; emits how many were moved. */
    fun moveVideoFilesToRecycleBin(fileList: MutableList<VideoCoverInfo>, type: MediaFolderType): Observable<Int>
}
