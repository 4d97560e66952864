/*
 * Loads the local media folders from the injected data source and hands them to the view, or sends
 * the error message to the view instead. A result for exactly two media types gets one extra audio
 * cover entry at its end.
 */
package unnamed

import com.cydaza.ironbox.R
import android.content.Context
import com.cydaza.ironbox.mvp.model.bean.MediaFolderCoverInfo
import com.cydaza.ironbox.mvp.model.bean.MediaFolderSortType
import com.cydaza.ironbox.mvp.model.bean.MediaFolderType
import org.koin.java.KoinJavaComponent

class HomeFolderPresenter : BasePresenter<MediaFolderView>() {

    val model: MediaFolderDataSource = KoinJavaComponent.get(MediaFolderModelImpl::class.java)

    /**
     * Parallel to sortIconIds: label i goes with icon i, five entries each.
     */
    val sortLabels = arrayOf(
        "管理", "音频优先",
        "视频优先", "字典序优先", "文件数优先"
    )

    val sortIconIds = intArrayOf(
        R.mipmap.sort_folder,
        R.mipmap.sort_music,
        R.mipmap.sort_video,
        R.mipmap.sort_a,
        R.mipmap.sort_account
    )

    fun loadMediaFolders(mediaTypes: List<MediaFolderType>, context: Context, defaultResIds:IntArray, errorResId: Int,
                         sortType: MediaFolderSortType?) {
        model.getLocalMediaFolderList(mediaTypes, context, defaultResIds, errorResId, sortType)
            .subscribe({
                val list = it.toMutableList()
                // Applies only when exactly two media types are requested, not for one or three.
                if (mediaTypes.size == 2) {
                    // 添加“所有音频”项
                    val allMusicCoverInfo = MediaFolderCoverInfo(
                        BitmapUtils.loadBitmap(
                            context,
                            R.mipmap.all_media_fodler_art_all_merge
                        ),
                        "",
                        -1,
                        MediaFolderType.AUDIO
                    )

                    // Appended after the loaded folders, so it always comes last in the list.
                    list.add(allMusicCoverInfo)
                }
                // If no view is attached, the list is dropped.
                getView()?.showMediaFolders(list)
            }) {
                // A null throwable or message becomes the text "error".
                getView()?.showError(it?.message ?: "error")
            }
    }
}
