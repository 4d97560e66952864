package unnamed

import com.cydaza.ironbox.mvp.model.bean.MultiFileInfo
import io.reactivex.Observable

/**
 * The private file cabinet: the files hidden by [MediaFolders.moveFilesToOther]. Implemented by
 * [MultiFileDataSourceImpl]. Each call does its work when subscribed, on the subscriber's thread.
 */
interface MultiFileDataSource {
    /** Emits the hidden files, newest first. */
    fun getLocalMultiFileList(): Observable<MutableList<MultiFileInfo>>

    /** Puts the files back at the root of external storage; emits how many were restored. */
    fun decryptMultiFileList(fileList: List<MultiFileInfo>): Observable<Int>

    /** Overwrites the files with random bytes, then deletes them; emits how many were destroyed. */
    fun deleteLocalMultiFileList(fileList: List<MultiFileInfo>): Observable<Int>
}
