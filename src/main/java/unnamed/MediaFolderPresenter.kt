/*
 * Presenter for the folder management screen: it builds menu labels from selection counts, picks
 * placeholder icon ids per media type, remembers the chosen media types, and forwards folder load,
 * rename and recycle requests to a repository fetched from Koin. Each repository call is
 * subscribed here and its result or error message goes to view, which is skipped when null.
 * updateMediaTypes must run before getMediaTypeList, since the list it returns is a lateinit
 * field.
 */
package unnamed

import com.cydaza.ironbox.R
import android.content.Context
import com.cydaza.ironbox.mvp.model.bean.MediaFolderCoverInfo
import com.cydaza.ironbox.mvp.model.bean.MediaFolderSortType
import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import org.koin.java.KoinJavaComponent

class MediaFolderPresenter : BasePresenter<FolderManageView>() {

    private val repository: MediaFolderDataSource = KoinJavaComponent.get(MediaFolderModelImpl::class.java)
    private lateinit var mediaFolderResIdArray: IntArray
    private var selectedMediaTypes: MutableList<MediaFolderType> = mutableListOf()
    private lateinit var mediaTypeList: List<MediaFolderType>

    /**
     * Labels are new folder, select all, select none, rename and folder info. Example: 1 of 5
     * picked gives all four with select all; 3 of 3 gives new folder and select none; a total of 0
     * or a negative count gives new folder only.
     */
    fun buildMenuItems(selectedCount: Int, totalCount: Int): Array<String> {
        return if (totalCount == 0) {
            arrayOf("新建文件夹")
        } else if (selectedCount == 0 && selectedCount < totalCount) {
            arrayOf("新建文件夹", "全选")
        } else if (selectedCount == 1 && selectedCount < totalCount) {
            arrayOf("新建文件夹", "全选", "重命名", "文件夹信息")
        } else if (selectedCount == 1 && selectedCount >= totalCount) {
            arrayOf("新建文件夹", "全不选", "重命名", "文件夹信息")
        } else if (2 <= selectedCount && selectedCount < totalCount) {
            arrayOf("新建文件夹", "全选")
        } else if (selectedCount > 1 && selectedCount >= totalCount) {
            arrayOf("新建文件夹", "全不选")
        } else {
            arrayOf("新建文件夹")
        }
    }

    /**
     * With no type or an unmatched one the result is three default folder icons; AUDI0_VIDEO
     * yields two ids, audio then video. The result is also kept in mediaFolderResIdArray.
     */
    fun getMediaFolderResIds(mediaFolderType: MediaFolderType? = null): IntArray {
        mediaFolderResIdArray = intArrayOf(R.drawable.ic_default_folder, R.drawable.ic_default_folder, R.drawable.ic_default_folder)
        mediaFolderType?.let {
            when (it) {
                MediaFolderType.IMAGE -> mediaFolderResIdArray = intArrayOf(R.drawable.ic_default_image)
                MediaFolderType.VIDEO -> mediaFolderResIdArray = intArrayOf(R.drawable.ic_default_video)
                MediaFolderType.AUDIO -> mediaFolderResIdArray = intArrayOf(R.drawable.ic_default_audio)
                MediaFolderType.AUDI0_VIDEO -> mediaFolderResIdArray = intArrayOf(R.drawable.ic_default_audio, R.drawable.ic_default_video)
                else -> {
                }
            }
        }
        return mediaFolderResIdArray
    }

    fun getMediaTypeList(): List<MediaFolderType> {
        return mediaTypeList
    }

    /**
     * Only a call that meets an empty list fills it; later calls return the same types whatever
     * type is passed. A type outside the four cases leaves the list empty, so the next call can
     * still fill it.
     */
    fun updateMediaTypes(type: MediaFolderType): List<MediaFolderType> {
        if (selectedMediaTypes.isEmpty()) {
            selectedMediaTypes = mutableListOf()
            when (type) {
                MediaFolderType.IMAGE -> {
                    selectedMediaTypes.add(MediaFolderType.IMAGE)
                }
                MediaFolderType.VIDEO -> {
                    selectedMediaTypes.add(MediaFolderType.VIDEO)
                }
                MediaFolderType.AUDIO -> {
                    selectedMediaTypes.add(MediaFolderType.AUDIO)
                }
                MediaFolderType.AUDI0_VIDEO -> {
                    selectedMediaTypes.add(MediaFolderType.AUDIO)
                    selectedMediaTypes.add(MediaFolderType.VIDEO)
                }
                else -> {
                }
            }
        }
        // A read-only copy, so callers can't change selectedMediaTypes through it.
        mediaTypeList = selectedMediaTypes.toList()
        return mediaTypeList
    }

    fun recycleFolders(mediaFolderCoverInfoCollection: Collection<MediaFolderCoverInfo>, folderType: MediaFolderType) {
        // An empty collection returns before any repository call, so neither view callback fires.
        if (mediaFolderCoverInfoCollection.isEmpty()) {
            return
        }
        repository.recycleFolders(ArrayList(mediaFolderCoverInfoCollection), folderType).subscribe({ count -> view?.onMovedToRecycleBin(count) }) { throwable -> view?.onMoveError(throwable?.message ?: "error") }
    }

    fun loadFolderCovers(mediaTypes: List<MediaFolderType>, context: Context, defaultResIds: IntArray, errorResId: Int, sortType: MediaFolderSortType?) {
        repository.getLocalMediaFolderList(mediaTypes, context, defaultResIds, errorResId, sortType).subscribe({ list -> view?.onFolderCoversLoaded(list.toMutableList()) }) { throwable -> view?.onLoadError(throwable?.message ?: "error") }
    }

    fun renameFolder(oldName: String, newName: String, folderType: MediaFolderType) {
        // The success value is not read; any completion just tells the view the folders changed.
        repository.renameFolder(oldName, newName, folderType).subscribe({ success -> view?.onFoldersChanged() }) { throwable -> view?.onRenameError(throwable?.message ?: "error") }
    }
}
