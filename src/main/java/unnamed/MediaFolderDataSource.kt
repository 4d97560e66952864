package unnamed

import android.content.Context
import com.cydaza.ironbox.mvp.model.bean.MediaFolderCoverInfo
import com.cydaza.ironbox.mvp.model.bean.MediaFolderSortType
import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import io.reactivex.Observable

interface MediaFolderDataSource {

    /**
     * Emits cover info for local media folders of the given types; sortType defaults to null.
     */
    fun getLocalMediaFolderList(mediaTypes: List<MediaFolderType>,
                                context: Context,
                                defaultResIds: IntArray,
                                errorResId: Int, sortType: MediaFolderSortType? = null
    ): Observable<List<MediaFolderCoverInfo>>

    /**
     * Emits a single Int result; encrypt defaults to false.
     */
    fun moveFilesToLocalMediaFolderList(paths: ArrayList<String>, dirName: String, folderType: MediaFolderType, encrypt: Boolean = false): Observable<Int>

    /**
     * Renames the hidden folder [oldName] of [folderType]; emits whether it worked.
     */
    fun renameFolder(oldName: String, newName: String, folderType: MediaFolderType): Observable<Boolean>

    /**
     * Moves whole hidden folders to the recycle bin and records them there; emits how many moved.
     */
    fun recycleFolders(folderNameCollection: List<MediaFolderCoverInfo>, folderType: MediaFolderType): Observable<Int>

}
